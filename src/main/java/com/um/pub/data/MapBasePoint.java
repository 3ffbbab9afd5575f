package com.um.pub.data;

/** The map's base station and the provider it came from. */
public class MapBasePoint {
    private final BLH mapPoint;
    private final String stationProvider;

    public MapBasePoint(BLH mapPoint, String stationProvider) {
        this.mapPoint = mapPoint;
        this.stationProvider = stationProvider;
    }

    public BLH getMapPoint() {
        return mapPoint;
    }

    public String getStationProvider() {
        return stationProvider;
    }
}
