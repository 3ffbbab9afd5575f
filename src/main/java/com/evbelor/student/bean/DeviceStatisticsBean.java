/*
 * Plain record of six int counters with getters and setters only. Three carry the k2 prefix and
 * three the k3 prefix, in the same shape: training times, pass times and koufen items.
 */
package com.evbelor.student.bean;

/**
 * Training statistics of subjects 2 and 3 from the exam devices.
 */
public class DeviceStatisticsBean {

    /**
     * All six counters default to 0, and nothing here relates pass times to training times. A rate
     * computed from them needs its own guard against a training count of zero.
     */
    private int k2TrainingTimes;
    private int k2PassTimes;
    private int k2KoufenItems;
    private int k3TrainingTimes;
    private int k3PassTimes;
    private int k3KoufenItems;

    public int getK2TrainingTimes() {
        return k2TrainingTimes;
    }

    public void setK2TrainingTimes(int k2TrainingTimes) {
        this.k2TrainingTimes = k2TrainingTimes;
    }

    public int getK2PassTimes() {
        return k2PassTimes;
    }

    public void setK2PassTimes(int k2PassTimes) {
        this.k2PassTimes = k2PassTimes;
    }

    public int getK2KoufenItems() {
        return k2KoufenItems;
    }

    public void setK2KoufenItems(int k2KoufenItems) {
        this.k2KoufenItems = k2KoufenItems;
    }

    public int getK3TrainingTimes() {
        return k3TrainingTimes;
    }

    public void setK3TrainingTimes(int k3TrainingTimes) {
        this.k3TrainingTimes = k3TrainingTimes;
    }

    public int getK3PassTimes() {
        return k3PassTimes;
    }

    public void setK3PassTimes(int k3PassTimes) {
        this.k3PassTimes = k3PassTimes;
    }

    public int getK3KoufenItems() {
        return k3KoufenItems;
    }

    public void setK3KoufenItems(int k3KoufenItems) {
        this.k3KoufenItems = k3KoufenItems;
    }
}
