/*
 * Serializable record of a score, a cost time and a time, held in public fields with no
 * validation.
 */
package com.evbelor.student.bean;

import java.io.Serializable;

public class ScoreBean implements Serializable {

    public int socre;
    public long costTime;
    public long time;

    public ScoreBean() {
    }

    public ScoreBean(int socre, long costTime, long time) {
        this.socre = socre;
        this.costTime = costTime;
        this.time = time;
    }
}
