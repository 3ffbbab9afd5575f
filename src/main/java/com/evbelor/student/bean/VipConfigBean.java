/*
 * Holds one VIP entry: a vip flag, an indate string and two ConfigBean values for before and after
 * buying; no method reads one field to change another.
 */
package com.evbelor.student.bean;

import java.io.Serializable;

public class VipConfigBean implements Serializable {

    /**
     * afterBuy : {"k14Mins":0,"limitK14":true}
     * beforeBuy : {"k14Mins":0,"limitK14":true}
     * indate : 0
     * vip : false
     */

    private boolean vip;
    private ConfigBean afterBuy;
    private ConfigBean beforeBuy;
    /**
     * A String even though the sample value is 0, so callers parse it themselves.
     */
    private String indate;

    public boolean isVip() {
        return vip;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    public ConfigBean getAfterBuy() {
        return afterBuy;
    }

    public void setAfterBuy(ConfigBean afterBuy) {
        this.afterBuy = afterBuy;
    }

    public ConfigBean getBeforeBuy() {
        return beforeBuy;
    }

    public void setBeforeBuy(ConfigBean beforeBuy) {
        this.beforeBuy = beforeBuy;
    }

    public String getIndate() {
        return indate;
    }

    public void setIndate(String indate) {
        this.indate = indate;
    }

}
