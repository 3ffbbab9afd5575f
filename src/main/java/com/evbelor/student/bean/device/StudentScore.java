/*
 * Parcelable snapshot of a student's score record together with its list of KouFenList deduction
 * entries. writeToParcel flattens the scalar fields and then the list, and the protected
 * constructor, reached through CREATOR, reads them back in the same sequence, rebuilding each list
 * element via KouFenList.CREATOR. Getters and setters expose the fields directly with no checks.
 */
package com.evbelor.student.bean.device;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Description: 学员当前成绩
 */

public class StudentScore implements Parcelable {
    /**
     * These ints and the two Strings are declared together, but their Parcel order is the one in
     * writeToParcel, not this declaration order.
     */
    private int id, userCode, coachCode, deviceCode, examScore, trainMins, isFree, paid, subject;
    private String startTime, coachName;
    private List<KouFenList> kouFenList;

    public StudentScore() {
    }

    /**
     * Reads six ints, then startTime, two ints, coachName, subject and kouFenList, exactly as
     * writeToParcel writes them. A new field has to go in at the same position in both methods.
     */
    protected StudentScore(Parcel in) {
        id = in.readInt();
        userCode = in.readInt();
        coachCode = in.readInt();
        deviceCode = in.readInt();
        examScore = in.readInt();
        trainMins = in.readInt();
        startTime = in.readString();
        isFree = in.readInt();
        paid = in.readInt();
        coachName = in.readString();
        subject = in.readInt();
        // createTypedArrayList returns null when a null list was written, so kouFenList can be
        // null after unparcelling, not just empty.
        kouFenList = in.createTypedArrayList(KouFenList.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(userCode);
        dest.writeInt(coachCode);
        dest.writeInt(deviceCode);
        dest.writeInt(examScore);
        dest.writeInt(trainMins);
        dest.writeString(startTime);
        dest.writeInt(isFree);
        dest.writeInt(paid);
        dest.writeString(coachName);
        dest.writeInt(subject);
        // writeTypedList accepts a null list and marks it as such; each non-null element is
        // written through its own writeToParcel, so a change to KouFenList's layout changes this
        // stream too.
        dest.writeTypedList(kouFenList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<StudentScore> CREATOR = new Creator<StudentScore>() {
        @Override
        public StudentScore createFromParcel(Parcel in) {
            return new StudentScore(in);
        }

        @Override
        public StudentScore[] newArray(int size) {
            return new StudentScore[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUserCode() {
        return userCode;
    }

    public void setUserCode(int userCode) {
        this.userCode = userCode;
    }

    public int getCoachCode() {
        return coachCode;
    }

    public void setCoachCode(int coachCode) {
        this.coachCode = coachCode;
    }

    public int getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(int deviceCode) {
        this.deviceCode = deviceCode;
    }

    public int getExamScore() {
        return examScore;
    }

    public void setExamScore(int examScore) {
        this.examScore = examScore;
    }

    public int getTrainMins() {
        return trainMins;
    }

    public void setTrainMins(int trainMins) {
        this.trainMins = trainMins;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public int getIsFree() {
        return isFree;
    }

    public void setIsFree(int isFree) {
        this.isFree = isFree;
    }

    public int getPaid() {
        return paid;
    }

    public void setPaid(int paid) {
        this.paid = paid;
    }

    public String getCoachName() {
        return coachName;
    }

    public void setCoachName(String coachName) {
        this.coachName = coachName;
    }

    /**
     * Returns the stored list itself, so adding or removing entries through it alters this object.
     */
    public List<KouFenList> getKouFenList() {
        return kouFenList;
    }

    /**
     * Keeps the caller's list reference without copying; null is allowed and is carried through
     * parcelling as null.
     */
    public void setKouFenList(List<KouFenList> kouFenList) {
        this.kouFenList = kouFenList;
    }

    public int getSubject() {
        return subject;
    }

    public void setSubject(int subject) {
        this.subject = subject;
    }
}
