/*
 * Android Parcelable holder for one deduction entry, moved between components as a flat Parcel.
 * The protected constructor reads the ten fields in the same order writeToParcel writes them, and
 * CREATOR calls that constructor, which is how StudentScore rebuilds its list of these entries.
 */
package com.evbelor.student.bean.device;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Description: 扣分详情
 */

public class KouFenList implements Parcelable {
    private String actionName;
    private long createTime;
    /**
     * A double here, so fractional amounts survive the round trip; it is written with writeDouble
     * and read back with readDouble.
     */
    private double deductAmount;
    private String deductName;
    private String deductText;
    private int percentage;
    private int times;
    private int updateBy;
    private long updateTime;
    private int userCode;

    /**
     * No-argument constructor for building an instance through the setters; all fields start at 0
     * or null.
     */
    public KouFenList() {
    }

    /**
     * Field order must match writeToParcel one for one: a Parcel carries no field names, so
     * swapping or adding a read on one side only shifts every later value into the wrong field.
     */
    protected KouFenList(Parcel in) {
        actionName = in.readString();
        createTime = in.readLong();
        deductAmount = in.readDouble();
        deductName = in.readString();
        deductText = in.readString();
        percentage = in.readInt();
        times = in.readInt();
        updateBy = in.readInt();
        updateTime = in.readLong();
        userCode = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(actionName);
        dest.writeLong(createTime);
        dest.writeDouble(deductAmount);
        dest.writeString(deductName);
        dest.writeString(deductText);
        dest.writeInt(percentage);
        dest.writeInt(times);
        dest.writeInt(updateBy);
        dest.writeLong(updateTime);
        dest.writeInt(userCode);
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this public static field by the name CREATOR when unparcelling; newArray only
     * allocates an array of nulls of the requested size.
     */
    public static final Creator<KouFenList> CREATOR = new Creator<KouFenList>() {
        @Override
        public KouFenList createFromParcel(Parcel in) {
            return new KouFenList(in);
        }

        @Override
        public KouFenList[] newArray(int size) {
            return new KouFenList[size];
        }
    };

    public String getActionName() {
        return actionName;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public double getDeductAmount() {
        return deductAmount;
    }

    public void setDeductAmount(double deductAmount) {
        this.deductAmount = deductAmount;
    }

    public String getDeductName() {
        return deductName;
    }

    public void setDeductName(String deductName) {
        this.deductName = deductName;
    }

    public String getDeductText() {
        return deductText;
    }

    public void setDeductText(String deductText) {
        this.deductText = deductText;
    }

    public int getPercentage() {
        return percentage;
    }

    public void setPercentage(int percentage) {
        this.percentage = percentage;
    }

    public int getTimes() {
        return times;
    }

    public void setTimes(int times) {
        this.times = times;
    }

    public int getUpdateBy() {
        return updateBy;
    }

    public void setUpdateBy(int updateBy) {
        this.updateBy = updateBy;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public int getUserCode() {
        return userCode;
    }

    public void setUserCode(int userCode) {
        this.userCode = userCode;
    }
}
