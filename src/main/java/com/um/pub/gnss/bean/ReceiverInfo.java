/*
 * Mutable bean holding a receiver's descriptive text fields together with an integer station ID;
 * the setters store values exactly as given, with no checks, and toString writes out all six
 * fields.
 */
package com.um.pub.gnss.bean;

public class ReceiverInfo {
    /**
     * Stays 0 until setStationID is called, so an unset ID looks the same as a real ID of 0.
     */
    private int stationID;

    private String recDescrip;

    private String recSn;

    private String recModel;

    private String version;

    private String rsn;

    public int getStationID() {
        return stationID;
    }

    public void setStationID(int stationID) {
        this.stationID = stationID;
    }

    public String getRecDescrip() {
        return recDescrip;
    }

    public void setRecDescrip(String recDescrip) {
        this.recDescrip = recDescrip;
    }

    public String getRecSn() {
        return recSn;
    }

    public void setRecSn(String recSn) {
        this.recSn = recSn;
    }

    public String getRecModel() {
        return recModel;
    }

    public void setRecModel(String recModel) {
        this.recModel = recModel;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getRsn() {
        return rsn;
    }

    public void setRsn(String rsn) {
        this.rsn = rsn;
    }

    @Override
    public String toString() {
        // Unset String fields print as the text null inside quotes, for example recSn='null',
        // because string concatenation turns a null reference into the word null.
        return "ReceiverInfo{" +
                "stationID=" + stationID +
                ", recDescrip='" + recDescrip + '\'' +
                ", recSn='" + recSn + '\'' +
                ", recModel='" + recModel + '\'' +
                ", version='" + version + '\'' +
                ", rsn='" + rsn + '\'' +
                '}';
    }

}
