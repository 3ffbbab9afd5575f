package com.evbelor.student.bean;

/**
 * A WeChat SDK answer handed from WXEntryActivity to the screens: type 1 auth, 2 share.
 */
public class WeiXinData {

    private int type;
    private int errCode;
    private String code;

    public WeiXinData(int type, int errCode, String code) {
        this.type = type;
        this.errCode = errCode;
        this.code = code;
    }

    public int getType() {
        return type;
    }

    public int getErrCode() {
        return errCode;
    }

    public String getCode() {
        return code;
    }
}
