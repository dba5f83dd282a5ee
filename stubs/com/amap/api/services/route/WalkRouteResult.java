// Stand-in for AMap's SDK (renderer/native/navi not rebuilt).
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class WalkRouteResult extends RouteResult {
    private final List<WalkPath> paths;

    public WalkRouteResult(List<WalkPath> paths, LatLonPoint startPos, LatLonPoint targetPos) {
        super(startPos, targetPos);
        this.paths = paths;
    }

    public List<WalkPath> getPaths() {
        return paths;
    }
}
