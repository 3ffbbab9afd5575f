/*
 * Holds one version record in public fields with no methods; fields start at 0 or null until
 * assigned.
 */
package com.evbelor.student.bean;

public class VersionData {

    /**
     * id : 2
     * version : 1
     * url :
     * forceUpgrade : 0
     * createTime : 1512576000000
     * desc :
     */

    public int id;
    public int version;
    public String url;
    public String versionName;
    public int forceUpgrade;
    public long createTime;
    public String desc;
    public String clientType;
}
