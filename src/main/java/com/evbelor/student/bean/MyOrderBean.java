/*
 * Serializable order record made of private fields, each reached only through a matching getter
 * and setter pair with no checks or derived values. The fields are strings, int codes and flags,
 * long time values and two double amounts. Nothing is computed from them, so every value is
 * exactly what the last setter or the deserializer stored. Fields never set keep Java defaults:
 * null for strings and 0 for numbers.
 */
package com.evbelor.student.bean;

import java.io.Serializable;

public class MyOrderBean implements Serializable {
    /**
     * Accessor names follow bean conventions, so a property-based mapper sees this field as
     * exchangeEvidence; renaming the field or its accessor pair changes that key.
     */
    private String exchangeEvidence;

    public String getExchangeEvidence() {
        return exchangeEvidence;
    }

    public void setExchangeEvidence(String exchangeEvidence) {
        this.exchangeEvidence = exchangeEvidence;
    }

    private String orderTitle;

    public String getOrderTitle() {
        return orderTitle;
    }

    public void setOrderTitle(String orderTitle) {
        this.orderTitle = orderTitle;
    }

    /**
     * exchangeNum is a double, so amounts keep a fractional part, unlike cashNum below, which is
     * an int and holds whole numbers only.
     */
    private double exchangeNum;
    private int exchangeType;
    /**
     * expiredDate is held as text rather than as a long like the other time fields, so comparing
     * it with createTime or updateTime needs parsing first.
     */
    private String expiredDate;

    public double getExchangeNum() {
        return exchangeNum;
    }

    public void setExchangeNum(double exchangeNum) {
        this.exchangeNum = exchangeNum;
    }

    /**
     * exchangeType carries an integer code; this class gives its values no meaning and accepts any
     * int.
     */
    public int getExchangeType() {
        return exchangeType;
    }

    public void setExchangeType(int exchangeType) {
        this.exchangeType = exchangeType;
    }

    public String getExpiredDate() {
        return expiredDate;
    }

    public void setExpiredDate(String expiredDate) {
        this.expiredDate = expiredDate;
    }

    /**
     * Default Java serialization records these fields by name and type, so renaming or retyping
     * any of them changes the serialized form that earlier stored copies were written with.
     */
    private int acctCode;
    private int cashNum;
    private String comment;
    /**
     * confirmTime, createTime, exchangeTime and updateTime are long values; an unset one reads as
     * 0, which cannot be told apart from an explicit 0.
     */
    private long confirmTime;
    private String cover;
    private long createTime;
    private int divideType;
    /**
     * The property names are exactly drawCasyStatus and exchangeAccout as spelled, so any code or
     * data key that refers to them must use the same spelling.
     */
    private int drawCasyStatus;
    private String exchangeAccout;
    private int exchangeCode;
    private String exchangeMchId;
    private int exchangeSource;
    private int exchangeStatus;
    private long exchangeTime;
    /**
     * frozen is an int rather than a boolean, so any integer is accepted, not just two states.
     */
    private int frozen;
    private int fromSystem;
    private String item;
    private int orderType;
    private String outTradeNo;
    private int payMins;
    private String payOpenid;
    private int payWay;
    /**
     * prepaidAmount is a double like exchangeNum, and doubles can't hold every decimal fraction
     * exactly: for example, 0.1 + 0.2 gives 0.30000000000000004, so sums built from these fields
     * can drift.
     */
    private double prepaidAmount;
    /**
     * priceId and outTradeNo are strings, so leading zeros and non-digit characters are kept as
     * given.
     */
    private String priceId;
    private int relateCoachid;
    private int subject;
    private String tradeType;
    private int updateBy;
    private long updateTime;
    private int userCode;
    private String userName;

    /**
     * Each accessor below reads or writes its field directly, without copying or validation.
     */
    public int getAcctCode() {
        return acctCode;
    }

    public void setAcctCode(int acctCode) {
        this.acctCode = acctCode;
    }

    public int getCashNum() {
        return cashNum;
    }

    public void setCashNum(int cashNum) {
        this.cashNum = cashNum;
    }

    /**
     * comment accepts null, in which case getComment returns null rather than an empty string.
     */
    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public long getConfirmTime() {
        return confirmTime;
    }

    public void setConfirmTime(long confirmTime) {
        this.confirmTime = confirmTime;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getDivideType() {
        return divideType;
    }

    public void setDivideType(int divideType) {
        this.divideType = divideType;
    }

    public int getDrawCasyStatus() {
        return drawCasyStatus;
    }

    public void setDrawCasyStatus(int drawCasyStatus) {
        this.drawCasyStatus = drawCasyStatus;
    }

    public String getExchangeAccout() {
        return exchangeAccout;
    }

    public void setExchangeAccout(String exchangeAccout) {
        this.exchangeAccout = exchangeAccout;
    }

    public int getExchangeCode() {
        return exchangeCode;
    }

    public void setExchangeCode(int exchangeCode) {
        this.exchangeCode = exchangeCode;
    }

    public String getExchangeMchId() {
        return exchangeMchId;
    }

    public void setExchangeMchId(String exchangeMchId) {
        this.exchangeMchId = exchangeMchId;
    }

    public int getExchangeSource() {
        return exchangeSource;
    }

    public void setExchangeSource(int exchangeSource) {
        this.exchangeSource = exchangeSource;
    }

    public int getExchangeStatus() {
        return exchangeStatus;
    }

    public void setExchangeStatus(int exchangeStatus) {
        this.exchangeStatus = exchangeStatus;
    }

    public long getExchangeTime() {
        return exchangeTime;
    }

    public void setExchangeTime(long exchangeTime) {
        this.exchangeTime = exchangeTime;
    }

    public int getFromSystem() {
        return fromSystem;
    }

    public void setFromSystem(int fromSystem) {
        this.fromSystem = fromSystem;
    }

    public int getFrozen() {
        return frozen;
    }

    public void setFrozen(int frozen) {
        this.frozen = frozen;
    }

    public String getItem() {
        return item;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public String getOutTradeNo() {
        return outTradeNo;
    }

    public void setOutTradeNo(String outTradeNo) {
        this.outTradeNo = outTradeNo;
    }

    public int getPayMins() {
        return payMins;
    }

    public void setPayMins(int payMins) {
        this.payMins = payMins;
    }

    public String getPayOpenid() {
        return payOpenid;
    }

    public void setPayOpenid(String payOpenid) {
        this.payOpenid = payOpenid;
    }

    public int getPayWay() {
        return payWay;
    }

    public void setPayWay(int payWay) {
        this.payWay = payWay;
    }

    public double getPrepaidAmount() {
        return prepaidAmount;
    }

    public void setPrepaidAmount(double prepaidAmount) {
        this.prepaidAmount = prepaidAmount;
    }

    public String getPriceId() {
        return priceId;
    }

    public void setPriceId(String priceId) {
        this.priceId = priceId;
    }

    public int getRelateCoachid() {
        return relateCoachid;
    }

    public void setRelateCoachid(int relateCoachid) {
        this.relateCoachid = relateCoachid;
    }

    public int getSubject() {
        return subject;
    }

    public void setSubject(int subject) {
        this.subject = subject;
    }

    public String getTradeType() {
        return tradeType;
    }

    public void setTradeType(String tradeType) {
        this.tradeType = tradeType;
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

    /**
     * userCode is an int and userName is a String, and the class does not tie them together, so
     * setting one leaves the other as it was.
     */
    public int getUserCode() {
        return userCode;
    }

    public void setUserCode(int userCode) {
        this.userCode = userCode;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
