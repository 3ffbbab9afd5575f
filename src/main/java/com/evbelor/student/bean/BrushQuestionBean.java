/*
 * Value holder that can travel as a Parcelable and be sorted by mastery. The four-argument
 * constructor leaves p_ab at 0.0 until setP_ab is called, so such entries sort ahead of any with a
 * positive p_ab.
 */
package com.evbelor.student.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A place in the brush queue: qid (-1 ad marker, -2 end of queue), answer record conn, ad id when
 * hasId, and the Bayesian p_ab.
 */
public class BrushQuestionBean implements Parcelable, Comparable<BrushQuestionBean> {

    private int qid;
    private int conn;
    private boolean hasId;
    private int adId;
    private float p_ab;

    public BrushQuestionBean() {
    }

    public BrushQuestionBean(int qid, int conn, boolean hasId, int adId) {
        this.qid = qid;
        this.conn = conn;
        this.hasId = hasId;
        this.adId = adId;
    }

    /**
     * Least mastered first: ascending p_ab.
     */
    @Override
    public int compareTo(BrushQuestionBean o) {
        // Float.compare puts 0.2 before 0.7, places NaN after every number and puts -0.0 before
        // 0.0.
        return Float.compare(p_ab, o.p_ab);
    }

    public int getQid() {
        return qid;
    }

    public void setQid(int qid) {
        this.qid = qid;
    }

    public int getConn() {
        return conn;
    }

    public void setConn(int conn) {
        this.conn = conn;
    }

    public boolean isHasId() {
        return hasId;
    }

    public void setHasId(boolean hasId) {
        this.hasId = hasId;
    }

    public int getAdId() {
        return adId;
    }

    public void setAdId(int adId) {
        this.adId = adId;
    }

    public float getP_ab() {
        return p_ab;
    }

    public void setP_ab(float p_ab) {
        this.p_ab = p_ab;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; reordering one side alone
     * shifts every later value.
     */
    protected BrushQuestionBean(Parcel in) {
        qid = in.readInt();
        conn = in.readInt();
        hasId = in.readByte() != 0;
        adId = in.readInt();
        p_ab = in.readFloat();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(qid);
        dest.writeInt(conn);
        // hasId travels as a byte, 1 for true and 0 for false, and any non-zero byte reads back as
        // true.
        dest.writeByte((byte) (hasId ? 1 : 0));
        dest.writeInt(adId);
        dest.writeFloat(p_ab);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable requires this static CREATOR; newArray only allocates the array, leaving every
     * slot null.
     */
    public static final Creator<BrushQuestionBean> CREATOR = new Creator<BrushQuestionBean>() {
        @Override
        public BrushQuestionBean createFromParcel(Parcel in) {
            return new BrushQuestionBean(in);
        }

        @Override
        public BrushQuestionBean[] newArray(int size) {
            return new BrushQuestionBean[size];
        }
    };
}
