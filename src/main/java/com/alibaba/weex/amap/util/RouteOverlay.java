package com.alibaba.weex.amap.util;

import android.content.Context;

import com.alibaba.weex.amap.AppResources;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

/** Draws a route on a map: start and end markers and one line through the route's points. */
public class RouteOverlay {
    private static final int LINE_COLOR = 0xff1e90ff;
    private static final int BOUNDS_PADDING = 50;

    private final AMap map;
    private final List<LatLonPoint> points;
    private final LatLonPoint start;
    private final LatLonPoint end;
    private final float lineWidth;
    private final List<Marker> markers = new ArrayList<>();
    private Polyline line;

    protected RouteOverlay(Context context, AMap map, List<LatLonPoint> points, LatLonPoint start, LatLonPoint end) {
        this.map = map;
        this.points = points;
        this.start = start;
        this.end = end;
        this.lineWidth = 6 * context.getResources().getDisplayMetrics().density;
    }

    public void addToMap() {
        removeFromMap();
        if (start != null) markers.add(map.addMarker(new MarkerOptions().position(CoordinateUtil.toLatLng(start))
                .icon(BitmapDescriptorFactory.fromResource(AppResources.Drawables.amap_start))));
        if (end != null) markers.add(map.addMarker(new MarkerOptions().position(CoordinateUtil.toLatLng(end))
                .icon(BitmapDescriptorFactory.fromResource(AppResources.Drawables.amap_end))));
        PolylineOptions options = new PolylineOptions().color(LINE_COLOR).width(lineWidth);
        for (LatLonPoint p : points) {
            List<LatLng> sofar = options.getPoints();
            LatLng ll = CoordinateUtil.toLatLng(p);
            LatLng last = sofar.isEmpty() ? null : sofar.get(sofar.size() - 1);
            if (last == null || last.latitude != ll.latitude || last.longitude != ll.longitude) options.add(ll);
        }
        line = map.addPolyline(options);
    }

    public void removeFromMap() {
        for (Marker m : markers) m.remove();
        markers.clear();
        if (line != null) line.remove();
        line = null;
    }

    public void zoomToSpan(LatLngBounds bounds) {
        map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, BOUNDS_PADDING));
    }
}
