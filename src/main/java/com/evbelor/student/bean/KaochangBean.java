/*
 * Holds one exam site as a Parcelable with mutable fields and defines its natural order. compareTo
 * ranks sites by videoNum descending, so Collections.sort puts the site with the most videos
 * first. Parcelling writes and reads the six fields in one fixed order.
 */
package com.evbelor.student.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An exam site with route videos; sorted by number of videos, most first.
 */
public class KaochangBean implements Parcelable, Comparable<KaochangBean> {

    private int id;
    private String name;
    private int province;
    private int city;
    private int videoNum;
    private String imageUrl;

    public KaochangBean() {
    }

    /**
     * Compares o to this rather than this to o, which reverses the order. With this.videoNum 3 and
     * o.videoNum 7, Integer.compare(7, 3) is 1, so this sorts after o. Integer.compare avoids the
     * overflow a subtraction could hit. Equal counts return 0, so ties keep their input order
     * under a stable sort such as Collections.sort.
     */
    @Override
    public int compareTo(KaochangBean o) {
        return Integer.compare(o.videoNum, videoNum);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getProvince() {
        return province;
    }

    public void setProvince(int province) {
        this.province = province;
    }

    public int getCity() {
        return city;
    }

    public void setCity(int city) {
        this.city = city;
    }

    public int getVideoNum() {
        return videoNum;
    }

    public void setVideoNum(int videoNum) {
        this.videoNum = videoNum;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * Read order matches writeToParcel: int, String, int, int, int, String.
     */
    protected KaochangBean(Parcel in) {
        id = in.readInt();
        name = in.readString();
        province = in.readInt();
        city = in.readInt();
        videoNum = in.readInt();
        imageUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeInt(province);
        dest.writeInt(city);
        dest.writeInt(videoNum);
        dest.writeString(imageUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<KaochangBean> CREATOR = new Creator<KaochangBean>() {
        @Override
        public KaochangBean createFromParcel(Parcel in) {
            return new KaochangBean(in);
        }

        @Override
        public KaochangBean[] newArray(int size) {
            return new KaochangBean[size];
        }
    };
}
