// Stand-in for AMap's SDK (renderer/native/navi not rebuilt): search without the server. The path is the straight line from start to
// end cut into steps, reported on the main looper with 1000, or with 3000 and no result when a point lies outside China.
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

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

        /** The mode picks among the server's ride strategies; there is one straight line here. */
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

    public RouteSearch(Context context) {
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    public void calculateRideRouteAsyn(RideRouteQuery query) {
        search(query.fromAndTo, true);
    }

    public void calculateWalkRouteAsyn(WalkRouteQuery query) {
        search(query.fromAndTo, false);
    }

    private void search(final FromAndTo ft, final boolean ride) {
        final List<List<LatLonPoint>> lines = straightLine(ft);
        final int code = lines == null ? AMapException.CODE_AMAP_ROUTE_OUT_OF_SERVICE : AMapException.CODE_AMAP_SUCCESS;
        handler.post(() -> {
            if (listener == null) return;
            if (ride) {
                List<RideStep> steps = new ArrayList<>();
                if (lines != null) for (List<LatLonPoint> line : lines) steps.add(new RideStep(line));
                listener.onRideRouteSearched(lines == null ? null
                        : new RideRouteResult(Collections.singletonList(new RidePath(steps)), ft.from, ft.to), code);
            } else {
                List<WalkStep> steps = new ArrayList<>();
                if (lines != null) for (List<LatLonPoint> line : lines) steps.add(new WalkStep(line));
                listener.onWalkRouteSearched(lines == null ? null
                        : new WalkRouteResult(Collections.singletonList(new WalkPath(steps)), ft.from, ft.to), code);
            }
        });
    }

    /** Each step's two-point polyline, start to end; null when a point is missing or outside China. */
    private static List<List<LatLonPoint>> straightLine(FromAndTo ft) {
        if (ft == null || !inChina(ft.from) || !inChina(ft.to)) return null;
        LatLonPoint a = ft.from, b = ft.to, prev = a;
        List<List<LatLonPoint>> lines = new ArrayList<>();
        for (int i = 1; i <= STEPS; i++) {
            double f = (double) i / STEPS;
            LatLonPoint next = i == STEPS ? b : new LatLonPoint(a.getLatitude() + f * (b.getLatitude() - a.getLatitude()),
                    a.getLongitude() + f * (b.getLongitude() - a.getLongitude()));
            List<LatLonPoint> line = new ArrayList<>();
            line.add(prev);
            line.add(next);
            lines.add(line);
            prev = next;
        }
        return lines;
    }

    private static boolean inChina(LatLonPoint p) {
        return p != null && p.getLatitude() >= 18 && p.getLatitude() <= 54 && p.getLongitude() >= 73 && p.getLongitude() <= 135;
    }
}
