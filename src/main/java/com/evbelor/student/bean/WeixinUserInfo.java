/*
 * Receives the profile WeChat returns for an authorised user. fastjson fills it through the
 * setters, matching JSON keys to these lowercase property names such as headimgurl.
 */
package com.evbelor.student.bean;

/**
 * WeChat's userinfo reply (sns/userinfo), filled by fastjson.
 */
public class WeixinUserInfo {

    private String openid;
    private String nickname;
    /**
     * sex is an int code from WeChat and stays 0 when it is never set.
     */
    private int sex;
    private String city;
    private String headimgurl;
    /**
     * unionid stays null when the reply has no such key.
     */
    private String unionid;

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }
}
