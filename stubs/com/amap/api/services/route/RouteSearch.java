// Stand-in for AMap's SDK (renderer/native/navi not rebuilt): a path is the straight line from start to end
// in steps, posted to the main looper with 1000, or with 3000 and no result when a point lies outside China.
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

/**
 * Builds every route locally, with no network call, unlike AMap's RouteSearch, which asks its
 * route service and returns roads with distances and times.
 */
public class RouteSearch {
    private static final int STEPS = 4;

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int errorCode);
        void onDriveRouteSearched(DriveRouteResult result, int errorCode);
        void onWalkRouteSearched(WalkRouteResult result, int errorCode);
        void onRideRouteSearched(RideRouteResult result, int errorCode);
    }

    public static class FromAndTo {
        private final LatLonPoint from, to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }
    }

    public static class RideRouteQuery {
        private final FromAndTo fromAndTo;

        public RideRouteQuery(FromAndTo fromAndTo) {
            this.fromAndTo = fromAndTo;
        }

        /** The mode (a ride strategy) changes nothing here. */
        public RideRouteQuery(FromAndTo fromAndTo, int mode) {
            this(fromAndTo);
        }
    }

    public static class WalkRouteQuery {
        private final FromAndTo fromAndTo;

        public WalkRouteQuery(FromAndTo fromAndTo) {
            this.fromAndTo = fromAndTo;
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnRouteSearchListener listener;

    /**
     * The context is ignored in this stub.
     */
    public RouteSearch(Context context) {
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    public void calculateRideRouteAsyn(RideRouteQuery query) {
        final FromAndTo ft = query.fromAndTo;
        final List<RideStep> steps = straightLine(ft, RideStep::new);
        handler.post(() -> {
            if (listener != null) listener.onRideRouteSearched(steps == null ? null
                    : new RideRouteResult(Collections.singletonList(new RidePath(steps)), ft.from, ft.to), code(steps));
        });
    }

    public void calculateWalkRouteAsyn(WalkRouteQuery query) {
        final FromAndTo ft = query.fromAndTo;
        final List<WalkStep> steps = straightLine(ft, WalkStep::new);
        handler.post(() -> {
            if (listener != null) listener.onWalkRouteSearched(steps == null ? null
                    : new WalkRouteResult(Collections.singletonList(new WalkPath(steps)), ft.from, ft.to), code(steps));
        });
    }

    private static int code(List<?> steps) {
        return steps == null ? AMapException.CODE_AMAP_ROUTE_OUT_OF_SERVICE : AMapException.CODE_AMAP_SUCCESS;
    }

    /** Steps with two-point polylines along the line from start to end; null when a point is missing or outside China. */
    private static <S> List<S> straightLine(FromAndTo ft, Function<List<LatLonPoint>, S> step) {
        // Whether a point lies in the service area is judged only by a rectangle of latitude and
        // longitude, not by AMap's service.
        if (ft == null || !inChina(ft.from) || !inChina(ft.to)) return null;
        LatLonPoint a = ft.from, b = ft.to, prev = a;
        List<S> steps = new ArrayList<>();
        for (int i = 1; i <= STEPS; i++) {
            double f = (double) i / STEPS;
            LatLonPoint next = i == STEPS ? b : new LatLonPoint(a.getLatitude() + f * (b.getLatitude() - a.getLatitude()),
                    a.getLongitude() + f * (b.getLongitude() - a.getLongitude()));
            steps.add(step.apply(Arrays.asList(prev, next)));
            prev = next;
        }
        return steps;
    }

    private static boolean inChina(LatLonPoint p) {
        return p != null && p.getLatitude() >= 18 && p.getLatitude() <= 54 && p.getLongitude() >= 73 && p.getLongitude() <= 135;
    }
}
