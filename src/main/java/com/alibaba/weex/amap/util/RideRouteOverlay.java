package com.alibaba.weex.amap.util;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.RidePath;
import com.amap.api.services.route.RideStep;

import java.util.ArrayList;
import java.util.List;

public class RideRouteOverlay extends RouteOverlay {
    public RideRouteOverlay(Context context, AMap map, RidePath path, LatLonPoint start, LatLonPoint end) {
        super(context, map, pointsOf(path), start, end);
    }

    private static List<LatLonPoint> pointsOf(RidePath path) {
        List<LatLonPoint> points = new ArrayList<>();
        for (RideStep step : path.getSteps()) {
            if (step.getPolyline() != null) points.addAll(step.getPolyline());
        }
        return points;
    }
}
