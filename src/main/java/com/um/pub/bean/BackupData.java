/*
 * Mutable holder for a device id, area id, subject, a configuration string and an update time as a
 * long.
 */
package com.um.pub.bean;

public class BackupData {

    /**
     * Until a setter is called, the ints and the long read 0 and configContent reads null; the
     * setters store values as given, with no checks.
     */
    private int deviceId;
    private int areaId;
    private int subject;
    private String configContent;
    private long updateTime;

    public int getDeviceId() {
	return deviceId;
    }

    public void setDeviceId(int deviceId) {
	this.deviceId = deviceId;
    }

    public int getAreaId() {
	return areaId;
    }

    public void setAreaId(int areaId) {
	this.areaId = areaId;
    }

    public int getSubject() {
	return subject;
    }

    public void setSubject(int subject) {
	this.subject = subject;
    }

    public String getConfigContent() {
	return configContent;
    }

    public long getUpdateTime() {
	return updateTime;
    }

    public void setUpdateTime(long updateTime) {
	this.updateTime = updateTime;
    }

    public void setConfigContent(String configContent) {
	this.configContent = configContent;
    }
}
