/*
 * Holds one private string, mustACversion, null by default, with no accessors here.
 */
package com.um.pub.bean;

public class DeviceDetailBean {
    private String mustACversion = null;
}
