/*
 * Parcelable record of one exam with a newest-first order: compareTo ranks a larger ctime first.
 * The Parcel constructor reads the ten fields back in the order writeToParcel writes them, so an
 * instance passed between components arrives intact.
 */
package com.evbelor.student.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A simulated exam of um_k1_exam; ctime and costTime in ms; newest first when sorted.
 */
public class ExamBean implements Parcelable, Comparable<ExamBean> {

    private int id;
    private int userId;
    private int subject;
    private int total;
    private int score;
    private int undo;
    /**
     * ctime and costTime are longs, so millisecond values beyond the int range fit.
     */
    private long ctime;
    private long costTime;
    private int upload;
    private int questionBank;

    public ExamBean() {
    }

    @Override
    public int compareTo(ExamBean o) {
        // The arguments are swapped. For this.ctime 2000 and o.ctime 1000 the call is
        // Long.compare(1000, 2000), which gives -1, so this exam sorts before the older one. Equal
        // ctimes give 0 and keep their relative order under a stable sort such as
        // Collections.sort.
        return Long.compare(o.ctime, ctime);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getSubject() {
        return subject;
    }

    public void setSubject(int subject) {
        this.subject = subject;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getUndo() {
        return undo;
    }

    public void setUndo(int undo) {
        this.undo = undo;
    }

    public long getCtime() {
        return ctime;
    }

    public void setCtime(long ctime) {
        this.ctime = ctime;
    }

    public long getCostTime() {
        return costTime;
    }

    public void setCostTime(long costTime) {
        this.costTime = costTime;
    }

    public void setUpload(int upload) {
        this.upload = upload;
    }

    public void setQuestionBank(int questionBank) {
        this.questionBank = questionBank;
    }

    /**
     * Each read must match writeToParcel's sequence of six ints, two longs and two ints. Reading a
     * long where an int was written would shift every later field.
     */
    protected ExamBean(Parcel in) {
        id = in.readInt();
        userId = in.readInt();
        subject = in.readInt();
        total = in.readInt();
        score = in.readInt();
        undo = in.readInt();
        ctime = in.readLong();
        costTime = in.readLong();
        upload = in.readInt();
        questionBank = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(userId);
        dest.writeInt(subject);
        dest.writeInt(total);
        dest.writeInt(score);
        dest.writeInt(undo);
        dest.writeLong(ctime);
        dest.writeLong(costTime);
        dest.writeInt(upload);
        dest.writeInt(questionBank);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Required by Parcelable to rebuild instances; newArray returns an array of nulls.
     */
    public static final Creator<ExamBean> CREATOR = new Creator<ExamBean>() {
        @Override
        public ExamBean createFromParcel(Parcel in) {
            return new ExamBean(in);
        }

        @Override
        public ExamBean[] newArray(int size) {
            return new ExamBean[size];
        }
    };
}
