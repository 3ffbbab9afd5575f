/*
 * Plain holder of a video's strings and counters with a Parcelable round trip. writeToParcel emits
 * the four strings and then the five ints, and the protected Parcel constructor reads them back in
 * the same order through CREATOR.
 */
package com.evbelor.student.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A brush video of the backend's fast-learning feed, also kept as a favourite (um_k1_vod_fav).
 */
public class BrushVodDataBean implements Parcelable {

    /**
     * vod, cover, vcover and uuid stay null until set; Parcel's string methods carry a null
     * through and return it as null.
     */
    private String vod;
    private String cover;
    private String vcover;
    private String uuid;
    /**
     * These five ints default to 0 when the object is built with the no-argument constructor.
     */
    private int qid;
    private int cmtnums;
    private int favnums;
    private int zan;
    private int zanNums;

    public BrushVodDataBean() {
    }

    public String getVod() {
        return vod;
    }

    public void setVod(String vod) {
        this.vod = vod;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getVcover() {
        return vcover;
    }

    public void setVcover(String vcover) {
        this.vcover = vcover;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public int getQid() {
        return qid;
    }

    public void setQid(int qid) {
        this.qid = qid;
    }

    public int getCmtnums() {
        return cmtnums;
    }

    public void setCmtnums(int cmtnums) {
        this.cmtnums = cmtnums;
    }

    public int getFavnums() {
        return favnums;
    }

    public void setFavnums(int favnums) {
        this.favnums = favnums;
    }

    public int getZan() {
        return zan;
    }

    public void setZan(int zan) {
        this.zan = zan;
    }

    public int getZanNums() {
        return zanNums;
    }

    public void setZanNums(int zanNums) {
        this.zanNums = zanNums;
    }

    /**
     * The field order here must mirror writeToParcel: the strings vod, cover, vcover and uuid
     * first, then qid, cmtnums, favnums, zan and zanNums. A new field has to be added at the same
     * place on both sides.
     */
    protected BrushVodDataBean(Parcel in) {
        vod = in.readString();
        cover = in.readString();
        vcover = in.readString();
        uuid = in.readString();
        qid = in.readInt();
        cmtnums = in.readInt();
        favnums = in.readInt();
        zan = in.readInt();
        zanNums = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(vod);
        dest.writeString(cover);
        dest.writeString(vcover);
        dest.writeString(uuid);
        dest.writeInt(qid);
        dest.writeInt(cmtnums);
        dest.writeInt(favnums);
        dest.writeInt(zan);
        dest.writeInt(zanNums);
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Rebuilds instances for the Parcelable machinery; newArray returns an array of nulls of the
     * given size.
     */
    public static final Creator<BrushVodDataBean> CREATOR = new Creator<BrushVodDataBean>() {
        @Override
        public BrushVodDataBean createFromParcel(Parcel in) {
            return new BrushVodDataBean(in);
        }

        @Override
        public BrushVodDataBean[] newArray(int size) {
            return new BrushVodDataBean[size];
        }
    };
}
