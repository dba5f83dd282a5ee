package com.alibaba.weex.amap.util;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

/** Converts search coordinates to map coordinates. */
public final class CoordinateUtil {
    private CoordinateUtil() {
    }

    /** Null for null. */
    public static LatLng toLatLng(LatLonPoint point) {
        return point == null ? null : new LatLng(point.getLatitude(), point.getLongitude());
    }
}
