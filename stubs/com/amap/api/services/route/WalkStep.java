// Stand-in for AMap's SDK (renderer/native/navi not rebuilt).
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

/**
 * Holds only the polyline; AMap's step also carries the instruction, road, distance and duration.
 */
public class WalkStep {
    private final List<LatLonPoint> polyline;

    public WalkStep(List<LatLonPoint> polyline) {
        this.polyline = polyline;
    }

    public List<LatLonPoint> getPolyline() {
        return polyline;
    }
}
