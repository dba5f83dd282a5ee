// Stand-in for AMap's SDK (renderer/native/navi not rebuilt): one per process; a route is the straight line
// from start to end, reported to every listener on the main looper.
package com.amap.api.navi;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMap;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.List;

public class AMapNavi {
    /** onCalculateRouteFailure's code when there is no start (no location fix). */
    public static final int ERROR_NO_START = 2;
    private static AMapNavi instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AMapNaviListener> listeners = new ArrayList<>();
    private AMapNaviPath path;
    private int lastRouteId;

    private AMapNavi(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AMapNavi getInstance(Context context) {
        if (instance == null) instance = new AMapNavi(context);
        return instance;
    }

    /** Drops this instance; the next getInstance makes a new one. */
    public void destroy() {
        synchronized (AMapNavi.class) {
            if (instance == this) instance = null;
        }
        listeners.clear();
    }

    public void addAMapNaviListener(AMapNaviListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void removeAMapNaviListener(AMapNaviListener listener) {
        listeners.remove(listener);
    }

    /** From the device's last known location to end. */
    public boolean calculateRideRoute(NaviLatLng end) {
        Location fix = AMap.lastKnownLocation((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
        return calculateWalkRoute(fix == null ? null : new NaviLatLng(fix.getLatitude(), fix.getLongitude()), end);
    }

    public boolean calculateWalkRoute(final NaviLatLng start, final NaviLatLng end) {
        final boolean ok = start != null && end != null;
        final int routeId = ++lastRouteId;
        handler.post(() -> {
            if (ok) path = new AMapNaviPath(start, end);
            for (AMapNaviListener l : new ArrayList<>(listeners)) {
                if (ok) l.onCalculateRouteSuccess(new int[]{routeId});
                else l.onCalculateRouteFailure(ERROR_NO_START);
            }
        });
        return ok;
    }

    /** Null until a route was calculated. */
    public AMapNaviPath getNaviPath() {
        return path;
    }

    public boolean startNavi(int naviType) {
        if (path == null) return false;
        for (AMapNaviListener l : new ArrayList<>(listeners)) l.onStartNavi(naviType);
        return true;
    }

    public void stopNavi() {
    }
}
