/*
 * Holds one purchasable package: flags, prices and minutes for three subject groups, an amount
 * paid and a listed amount, links, status, validity and a few platform and device fields. Every
 * member is a field or a plain getter or setter, so values stay exactly as set and numeric
 * primitives read 0 when never set. It implements Serializable, so an instance can go through Java
 * serialization as a whole.
 */
package com.evbelor.student.bean;

import java.io.Serializable;

/**
 * 首页套餐
 */

public class TaoCanBean implements Serializable{

    /**
     * description : 科目一科目四都买
     * id : 10000035
     * k14 : 1
     * k14Price : 5600.0
     * k2 : 1
     * k2Mins : 20
     * k2Price : 4600.0
     * k3 : 0
     * k3Mins : 0
     * k3Price : 0.0
     * limitTimes : 0
     * payAmount : 1.0
     * pkgImageLink :
     * pkgLink :
     * status : 1
     * videoIds : 14234,12496,14667,11560,13785,13091
     * smallImageLink :
     * amount : 10200.0
     * packageId : one_four
     * validDate : 60
     */

    private String description;
    /**
     * Kept as a String although the sample id is numeric, so compare ids with equals, not as
     * numbers.
     */
    private String id;
    /**
     * In the sample, k14 and k2 are 1 with non-zero prices while k3 is 0 with zero minutes and
     * price; no code here ties a flag to its price or minutes.
     */
    private int k14;
    private double k14Price;
    private int k2;
    private int k2Mins;
    private double k2Price;
    private int k3;
    private int k3Mins;
    private double k3Price;
    private int limitTimes;
    /**
     * The sample payAmount 1.0 differs from amount 10200.0; the two are set independently and
     * neither is derived from the other.
     */
    private double payAmount;
    private String pkgImageLink;
    private String pkgLink;
    private int status;
    /**
     * A single comma-separated string, six ids in the sample, rather than a list; callers split
     * it, and null or empty is stored unchanged.
     */
    private String videoIds;
    private String smallImageLink;
    /**
     * In the sample, 10200.0 equals k14Price 5600.0 plus k2Price 4600.0 plus k3Price 0.0, but
     * nothing here computes or enforces that sum, so whoever fills the bean must keep it
     * consistent.
     */
    private double amount;
    private String packageId;
    private int validDate;

    /**
     * Not in the sample above; as an int it reads 0 until set.
     */
    private int platform;
    private String additionParams;

    /**
     * Boxed Integer, unlike the other numeric fields, so it stays null rather than 0 when never
     * set; unboxing getPackageDeviceId() into an int then throws NullPointerException.
     */
    private Integer packageDeviceId;

    private String pubKaochang;

    private String subject;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getK14() {
        return k14;
    }

    public void setK14(int k14) {
        this.k14 = k14;
    }

    public double getK14Price() {
        return k14Price;
    }

    public void setK14Price(double k14Price) {
        this.k14Price = k14Price;
    }

    public int getK2() {
        return k2;
    }

    public void setK2(int k2) {
        this.k2 = k2;
    }

    public int getK2Mins() {
        return k2Mins;
    }

    public void setK2Mins(int k2Mins) {
        this.k2Mins = k2Mins;
    }

    public double getK2Price() {
        return k2Price;
    }

    public void setK2Price(double k2Price) {
        this.k2Price = k2Price;
    }

    public int getK3() {
        return k3;
    }

    public void setK3(int k3) {
        this.k3 = k3;
    }

    public int getK3Mins() {
        return k3Mins;
    }

    public void setK3Mins(int k3Mins) {
        this.k3Mins = k3Mins;
    }

    public double getK3Price() {
        return k3Price;
    }

    public void setK3Price(double k3Price) {
        this.k3Price = k3Price;
    }

    public int getLimitTimes() {
        return limitTimes;
    }

    public void setLimitTimes(int limitTimes) {
        this.limitTimes = limitTimes;
    }

    public double getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(double payAmount) {
        this.payAmount = payAmount;
    }

    public String getPkgImageLink() {
        return pkgImageLink;
    }

    public void setPkgImageLink(String pkgImageLink) {
        this.pkgImageLink = pkgImageLink;
    }

    public String getPkgLink() {
        return pkgLink;
    }

    public void setPkgLink(String pkgLink) {
        this.pkgLink = pkgLink;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getVideoIds() {
        return videoIds;
    }

    public void setVideoIds(String videoIds) {
        this.videoIds = videoIds;
    }

    public String getSmallImageLink() {
        return smallImageLink;
    }

    public void setSmallImageLink(String smallImageLink) {
        this.smallImageLink = smallImageLink;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getPackageId() {
        return packageId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public int getValidDate() {
        return validDate;
    }

    public void setValidDate(int validDate) {
        this.validDate = validDate;
    }

    public String getAdditionParams() {
        return additionParams;
    }

    public void setAdditionParams(String additionParams) {
        this.additionParams = additionParams;
    }

    public Integer getPackageDeviceId() {
        return packageDeviceId;
    }

    public void setPackageDeviceId(Integer packageDeviceId) {
        this.packageDeviceId = packageDeviceId;
    }

    public String getPubKaochang() {
        return pubKaochang;
    }

    public void setPubKaochang(String pubKaochang) {
        this.pubKaochang = pubKaochang;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }
}
