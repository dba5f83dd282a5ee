// Stand-in for AMap's SDK (renderer/native/navi not rebuilt): keeps the markers, lines and camera it is given;
// my-location comes from Android's LocationManager.
package com.amap.api.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AMap {

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);
        View getInfoContents(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    private final LocationManager locationManager;
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428));
    private OnMyLocationChangeListener myLocationChangeListener;
    private Location lastFix;

    private final LocationListener locationListener = location -> {
        lastFix = location;
        if (myLocationChangeListener != null) myLocationChangeListener.onMyLocationChange(location);
    };

    AMap(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline line = new Polyline(options, polylines);
        polylines.add(line);
        return line;
    }

    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    public List<Polyline> getPolylines() {
        return new ArrayList<>(polylines);
    }

    public void clear() {
        markers.clear();
        polylines.clear();
    }

    public void moveCamera(CameraUpdate update) {
        camera = new CameraPosition(update.target);
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    /**
     * This stub drops this listener and the ones given to the next three setters, so taps, marker
     * clicks and info windows are never reported. AMap calls them on user interaction.
     */
    public void setOnMapClickListener(OnMapClickListener listener) {
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        myLocationChangeListener = listener;
    }

    /**
     * This stub returns a new default style on each call, and setMyLocationStyle ignores its
     * argument, so a style that was set never reads back. AMap keeps the style that was set.
     */
    public MyLocationStyle getMyLocationStyle() {
        return new MyLocationStyle();
    }

    public void setMyLocationStyle(MyLocationStyle style) {
    }

    /** On: listens to every location provider (but passive, which repeats the others) on the main looper; off: stops. */
    public void setMyLocationEnabled(boolean enabled) {
        locationManager.removeUpdates(locationListener);
        for (String provider : enabled ? locationManager.getAllProviders() : Collections.<String>emptyList()) {
            if (LocationManager.PASSIVE_PROVIDER.equals(provider)) continue;
            try {
                locationManager.requestLocationUpdates(provider, 0, 0, locationListener, Looper.getMainLooper());
            } catch (SecurityException | IllegalArgumentException e) {
                // no permission for, or no such, provider: listen to the others
            }
        }
    }

    /** The last fix seen, else the newest last known location of any provider, else null. */
    public Location getMyLocation() {
        return lastFix != null ? lastFix : lastKnownLocation(locationManager);
    }

    public static Location lastKnownLocation(LocationManager lm) {
        Location best = null;
        for (String provider : lm.getAllProviders()) {
            try {
                Location l = lm.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) best = l;
            } catch (SecurityException | IllegalArgumentException e) {
                // skip this provider
            }
        }
        return best;
    }
}
