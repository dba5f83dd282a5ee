// Stand-in for AMap's SDK (renderer/native/navi not rebuilt): the calculated navi route, a straight line.
package com.amap.api.navi.model;

import android.location.Location;

public class AMapNaviPath {
    private final NaviLatLng start, end;

    public AMapNaviPath(NaviLatLng start, NaviLatLng end) {
        this.start = start;
        this.end = end;
    }

    @Override
    public String toString() {
        float[] metres = new float[1];
        Location.distanceBetween(start.getLatitude(), start.getLongitude(), end.getLatitude(), end.getLongitude(), metres);
        return "AMapNaviPath{from " + start + " to " + end + ", " + Math.round(metres[0]) + " m}";
    }
}
