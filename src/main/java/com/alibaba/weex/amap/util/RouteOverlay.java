/*
 * Collects route points from subclass constructors through addStep, then draws them on the map as
 * a start marker, an end marker and one polyline. addToMap and removeFromMap own the three map
 * objects. The point list keeps growing and is never cleared, so each redraw uses every step added
 * so far.
 */
package com.alibaba.weex.amap.util;

import android.content.Context;

import com.prirebex.aipc.R;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

/** Draws a route: start and end markers and one line through the points of all its steps. */
public class RouteOverlay {
    private final AMap map;
    private final List<LatLonPoint> points = new ArrayList<>();
    private final LatLonPoint start, end;
    private Marker startMarker, endMarker;
    /**
     * Non-null exactly while the overlay is on the map; removeFromMap uses it as that flag.
     */
    private Polyline line;

    protected RouteOverlay(Context context, AMap map, LatLonPoint start, LatLonPoint end) {
        this.map = map;
        this.start = start;
        this.end = end;
    }

    /** Adds a step's points to the line. */
    protected void addStep(List<LatLonPoint> polyline) {
        // A null step polyline adds nothing.
        if (polyline != null) points.addAll(polyline);
    }

    public void addToMap() {
        // Removing first keeps a second call from leaving duplicate markers and lines.
        removeFromMap();
        startMarker = map.addMarker(new MarkerOptions().position(CoordinateUtil.toLatLng(start))
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.amap_start)));
        endMarker = map.addMarker(new MarkerOptions().position(CoordinateUtil.toLatLng(end))
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.amap_end)));
        PolylineOptions options = new PolylineOptions().color(0xff1e90ff).width(18);
        for (LatLonPoint p : points) options.add(CoordinateUtil.toLatLng(p));
        line = map.addPolyline(options);
    }

    public void removeFromMap() {
        if (line == null) return;
        startMarker.remove();
        endMarker.remove();
        line.remove();
        line = null;
    }

    public void zoomToSpan(LatLngBounds bounds) {
        // Uses the bounds passed in, not the route's points, with 50 pixels of padding.
        map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 50));
    }
}
