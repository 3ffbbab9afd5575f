/*
 * Private request fields with no accessors; deviceId starts null, subject at 30.
 */
package com.um.pub.bean;

public class DeviceRequestBean {

    private Integer deviceId;
    private String versionName;
    private String deviceType;
    private String androidVersion;
    private int subject = 30;
}
