/*
 * A route overlay for a cycling path: the constructor appends each step's polyline in step order,
 * so addToMap draws one continuous line from the first step to the last.
 */
package com.alibaba.weex.amap.util;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.RidePath;
import com.amap.api.services.route.RideStep;

public class RideRouteOverlay extends RouteOverlay {
    public RideRouteOverlay(Context context, AMap map, RidePath path, LatLonPoint start, LatLonPoint end) {
        super(context, map, start, end);
        for (RideStep step : path.getSteps()) addStep(step.getPolyline());
    }
}
