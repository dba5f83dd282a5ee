// Stand-in for AMap's SDK (renderer/native/navi not rebuilt): the calculated route, a straight line.
package com.amap.api.navi.model;

public class AMapNaviPath {
    private final NaviLatLng start, end;

    public AMapNaviPath(NaviLatLng start, NaviLatLng end) {
        this.start = start;
        this.end = end;
    }

    @Override
    public String toString() {
        return "AMapNaviPath{from " + start + " to " + end + "}";
    }
}
