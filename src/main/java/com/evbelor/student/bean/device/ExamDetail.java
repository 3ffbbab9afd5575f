/*
 * Serializable value holder for one detailed exam record: each private field is exposed through a
 * getter and setter pair that reads or assigns it directly, with no validation, conversion or
 * derived values, so unset fields keep Java defaults of 0 or null.
 */
package com.evbelor.student.bean.device;

import java.io.Serializable;

/**
 * Description: 考试详情
 */

public class ExamDetail implements Serializable {

    private String actionName;
    private int coachCode;
    /**
     * Both timestamps here are longs while examTime is a String, so one record carries times in
     * two forms, and this class never converts between them.
     */
    private long createTime;
    private int deductAmount;
    private String deductDesc;
    private int deductFrequency;
    private String deductName;
    private int deviceCode;
    private String examTime;
    private int id;
    /**
     * Held as an int rather than a boolean; no check limits it to 0 or 1, so any int is stored.
     */
    private int isFree;
    /**
     * Because the class is Serializable, a non-null object here must itself be serializable, or
     * writing an ExamDetail with Java serialization throws NotSerializableException.
     */
    private Koufen koufen;
    private int scoreCode;
    private int updateBy;
    private long updateTime;
    private int userCode;

    public String getActionName() {
        return actionName;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public int getCoachCode() {
        return coachCode;
    }

    public void setCoachCode(int coachCode) {
        this.coachCode = coachCode;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getDeductAmount() {
        return deductAmount;
    }

    public void setDeductAmount(int deductAmount) {
        this.deductAmount = deductAmount;
    }

    public String getDeductDesc() {
        return deductDesc;
    }

    public void setDeductDesc(String deductDesc) {
        this.deductDesc = deductDesc;
    }

    public int getDeductFrequency() {
        return deductFrequency;
    }

    public void setDeductFrequency(int deductFrequency) {
        this.deductFrequency = deductFrequency;
    }

    public String getDeductName() {
        return deductName;
    }

    public void setDeductName(String deductName) {
        this.deductName = deductName;
    }

    public int getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(int deviceCode) {
        this.deviceCode = deviceCode;
    }

    public String getExamTime() {
        return examTime;
    }

    public void setExamTime(String examTime) {
        this.examTime = examTime;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIsFree() {
        return isFree;
    }

    public void setIsFree(int isFree) {
        this.isFree = isFree;
    }

    public Koufen getKoufen() {
        return koufen;
    }

    /**
     * Stores the given reference without copying, so later changes to that object show through
     * this record.
     */
    public void setKoufen(Koufen koufen) {
        this.koufen = koufen;
    }

    public int getScoreCode() {
        return scoreCode;
    }

    public void setScoreCode(int scoreCode) {
        this.scoreCode = scoreCode;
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
