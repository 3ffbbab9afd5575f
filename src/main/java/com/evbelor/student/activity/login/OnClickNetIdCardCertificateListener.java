/*
 * Callback the login fragments use to start the network identity certification flow.
 */
package com.evbelor.student.activity.login;

public interface OnClickNetIdCardCertificateListener {
    /**
     * 实现此方法，打开网络身份证认证APP获取授权信息
     */
    void onClickNetIdCertificate();
}
