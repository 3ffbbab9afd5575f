package com.um.pub.gnss.listener;

import com.um.pub.gnss.bean.GnssLocation;
import com.um.pub.gnss.bean.GnssSatellite;

import java.util.List;

/**
 * Receives results as GnssLocation and GnssSatellite beans rather than the per-sentence values of
 * NMEAParserHandler.
 */
public interface NMEAParserListener {

    /**
     * 定位结果回调
     *
     * @param location
     */
    void onLocation(GnssLocation location);

    /**
     * 卫星信息回调
     *
     * @param satellites
     */
    void onSatellites(List<GnssSatellite> satellites);

    /**
     * 功率信息回调
     *
     * @param powers
     */
    void onPower(int powers);

}
