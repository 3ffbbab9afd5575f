/*
 * Describes one car as mutable fields and makes it Parcelable, so a single car or a list of cars
 * can be passed in Intents or Bundles. The no-argument constructor plus setters suit
 * reflection-based JSON mappers. The protected Parcel constructor and CREATOR rebuild an instance
 * from a parcel written by writeToParcel.
 */
package com.evbelor.student.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A car of the 3D watch: code 1 bound to a device, startExam 1 practising now.
 */
public class KanXueYouBean implements Parcelable {

    /**
     * Both flags default to 0, which is not the value 1 the class comment gives for bound or
     * practising, so an unset car reads as neither.
     */
    private int code;
    private int startExam;
    private int deviceId;
    private String userName;
    private String headerPic;
    private String carPicture;
    private int stuAmount;
    private String desc;

    public KanXueYouBean() {
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getStartExam() {
        return startExam;
    }

    public void setStartExam(int startExam) {
        this.startExam = startExam;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getHeaderPic() {
        return headerPic;
    }

    public void setHeaderPic(String headerPic) {
        this.headerPic = headerPic;
    }

    public String getCarPicture() {
        return carPicture;
    }

    public void setCarPicture(String carPicture) {
        this.carPicture = carPicture;
    }

    public int getStuAmount() {
        return stuAmount;
    }

    public void setStuAmount(int stuAmount) {
        this.stuAmount = stuAmount;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * The eight reads follow the write order in writeToParcel exactly: three ints, three Strings,
     * an int and a String. A mismatch need not fail loudly; it would put values into the wrong
     * fields.
     */
    protected KanXueYouBean(Parcel in) {
        code = in.readInt();
        startExam = in.readInt();
        deviceId = in.readInt();
        userName = in.readString();
        headerPic = in.readString();
        carPicture = in.readString();
        stuAmount = in.readInt();
        desc = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeInt(startExam);
        dest.writeInt(deviceId);
        dest.writeString(userName);
        dest.writeString(headerPic);
        dest.writeString(carPicture);
        dest.writeInt(stuAmount);
        dest.writeString(desc);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * CREATOR is the public static field Android looks up by name to unparcel this type, and
     * newArray lets typed arrays and lists of cars be unparcelled.
     */
    public static final Creator<KanXueYouBean> CREATOR = new Creator<KanXueYouBean>() {
        @Override
        public KanXueYouBean createFromParcel(Parcel in) {
            return new KanXueYouBean(in);
        }

        @Override
        public KanXueYouBean[] newArray(int size) {
            return new KanXueYouBean[size];
        }
    };
}
