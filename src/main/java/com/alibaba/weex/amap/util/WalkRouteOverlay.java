/*
 * A route overlay for a walking path: the constructor appends each step's polyline in step order,
 * giving addToMap one continuous line from the first step to the last.
 */
package com.alibaba.weex.amap.util;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkStep;

public class WalkRouteOverlay extends RouteOverlay {
    public WalkRouteOverlay(Context context, AMap map, WalkPath path, LatLonPoint start, LatLonPoint end) {
        super(context, map, start, end);
        for (WalkStep step : path.getSteps()) addStep(step.getPolyline());
    }
}
