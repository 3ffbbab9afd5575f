/*
 * Named percentage entry that sorts in descending percent order; name plays no part in comparison.
 */
package com.evbelor.student.bean;

import java.io.Serializable;

public class RadarChartData implements Comparable<RadarChartData>, Serializable {

    public RadarChartData() {
    }

    public RadarChartData(String name, int percent) {
        this.name = name;
        this.percent = percent;
    }

    /**
     * For example, 80 against 50 returns -1, placing 80 first; equal percents return 0.
     */
    @Override
    public int compareTo(RadarChartData o) {
        return this.percent < o.percent ? 1 : (this.percent == o.percent ? 0 : -1);
    }

    public String name;//知识点名称
    public int percent;//掌握程度
}
