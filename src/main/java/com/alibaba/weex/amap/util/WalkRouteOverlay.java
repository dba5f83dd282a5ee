package com.alibaba.weex.amap.util;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkStep;

import java.util.ArrayList;
import java.util.List;

public class WalkRouteOverlay extends RouteOverlay {
    public WalkRouteOverlay(Context context, AMap map, WalkPath path, LatLonPoint start, LatLonPoint end) {
        super(context, map, pointsOf(path), start, end);
    }

    private static List<LatLonPoint> pointsOf(WalkPath path) {
        List<LatLonPoint> points = new ArrayList<>();
        for (WalkStep step : path.getSteps()) {
            if (step.getPolyline() != null) points.addAll(step.getPolyline());
        }
        return points;
    }
}
