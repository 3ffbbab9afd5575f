/*
 * Groups six VipConfigBean entries under separate keys, each with its own getter and setter. Any
 * entry never set stays null, so callers must check before reading its members.
 */
package com.evbelor.student.bean;

import java.io.Serializable;

public class VipBean implements Serializable {

    /**
     * k14VIP : {"afterBuy":{"k14Mins":0,"limitK14":true},"beforeBuy":{"k14Mins":0,"limitK14":true},"indate":"0","vip":false}
     * k20VIP : {"afterBuy":{"k20Mins":0,"limitK20":true},"beforeBuy":{"k20Mins":0,"limitK20":true},"indate":"0","vip":false}
     * k30VIP : {"afterBuy":{"k30Mins":0,"limitK30":true},"beforeBuy":{"k30Mins":0,"limitK30":true},"indate":"0","vip":false}
     */

    private VipConfigBean k14VIP;
    private VipConfigBean k20VIP;
    private VipConfigBean k30VIP;
    /**
     * Not in the sample above, like k40VIP and light3DVIP; all six entries behave the same way.
     */
    private VipConfigBean k10VIP;

    public VipConfigBean getK14VIP() {
        return k14VIP;
    }

    public void setK14VIP(VipConfigBean k14VIP) {
        this.k14VIP = k14VIP;
    }

    public VipConfigBean getK20VIP() {
        return k20VIP;
    }

    public void setK20VIP(VipConfigBean k20VIP) {
        this.k20VIP = k20VIP;
    }

    public VipConfigBean getK30VIP() {
        return k30VIP;
    }

    public void setK30VIP(VipConfigBean k30VIP) {
        this.k30VIP = k30VIP;
    }

    public VipConfigBean getK10VIP() {
        return k10VIP;
    }

    public void setK10VIP(VipConfigBean k10VIP) {
        this.k10VIP = k10VIP;
    }


    /**
     * Declared apart from the other four entries, yet typed and accessed the same way.
     */
    private VipConfigBean k40VIP;

    private VipConfigBean light3DVIP;

    public VipConfigBean getK40VIP() {
        return k40VIP;
    }

    public void setK40VIP(VipConfigBean k40VIP) {
        this.k40VIP = k40VIP;
    }

    /**
     * Named unlike the kNN entries but holds the same VipConfigBean type.
     */
    public VipConfigBean getLight3DVIP() {
        return light3DVIP;
    }

    public void setLight3DVIP(VipConfigBean light3DVIP) {
        this.light3DVIP = light3DVIP;
    }
}
