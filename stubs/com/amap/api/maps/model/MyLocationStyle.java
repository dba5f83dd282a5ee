// Stand-in for AMap's SDK (renderer/native/navi not rebuilt): the my-location dot's look; nothing draws it here.
package com.amap.api.maps.model;

public class MyLocationStyle {
    public static final int LOCATION_TYPE_FOLLOW_NO_CENTER = 6;

    public MyLocationStyle radiusFillColor(int color) {
        return this;
    }

    public MyLocationStyle strokeWidth(float width) {
        return this;
    }

    public MyLocationStyle myLocationType(int type) {
        return this;
    }
}
