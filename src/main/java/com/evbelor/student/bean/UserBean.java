/*
 * Holds the user's profile, session token, school and VIP data as mutable fields, plus one derived
 * check. isSubjectVip combines the per-subject entry in vipObj with the shared k14Vip flag to
 * decide whether a subject counts as VIP.
 */
package com.evbelor.student.bean;

/**
 * The signed-in user as the backend sends it and the app stores it; userId -1 is the guest.
 */
public class UserBean {

    private int userId;
    private String nickname;
    private String headImgUrl;
    private String token;
    private String openid;
    private String phoneNum;
    private String realName;
    private int schoolId;
    private String schoolName;
    private int k14Vip;
    private VipBean vipObj;

    public UserBean() {
    }

    /**
     * Sets only the id, nickname and head image. The token, VIP data and the rest stay null or 0,
     * so isSubjectVip returns false for such a user.
     */
    public UserBean(int userId, String nickname, String headImgUrl) {
        this.userId = userId;
        this.nickname = nickname;
        this.headImgUrl = headImgUrl;
    }

    /**
     * Subjects 1 and 4 share the k14 purchase; each subject also counts its own VIP from vipObj.
     */
    public boolean isSubjectVip(int subject) {
        // vip stays null when vipObj is null or the subject is not 1 to 4, and that case falls
        // through to the k14Vip check.
        VipConfigBean vip = null;
        if (vipObj != null) {
            switch (subject) {
                case 1:
                    vip = vipObj.getK10VIP();
                    break;
                case 2:
                    vip = vipObj.getK20VIP();
                    break;
                case 3:
                    vip = vipObj.getK30VIP();
                    break;
                case 4:
                    vip = vipObj.getK40VIP();
                    break;
            }
        }
        // A per-subject VIP is checked first. A null entry from vipObj is treated like a non-VIP
        // one.
        if (vip != null && vip.isVip()) {
            return true;
        }
        // Only subjects 1 and 4 can be unlocked by k14Vip, and only when it is exactly 1. Subject
        // 4 with k14Vip 1 and no vipObj gives true, while subject 2 with k14Vip 1 gives false.
        return (subject == 1 || subject == 4) && k14Vip == 1;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public int getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(int schoolId) {
        this.schoolId = schoolId;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public int getK14Vip() {
        return k14Vip;
    }

    public void setK14Vip(int k14Vip) {
        this.k14Vip = k14Vip;
    }

    public VipBean getVipObj() {
        return vipObj;
    }

    public void setVipObj(VipBean vipObj) {
        this.vipObj = vipObj;
    }
}
