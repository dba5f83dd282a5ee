/*
 * Robolectric tests of the ride-route screen that the amapNavi module's showRoute opens. They
 * cover the intent it builds, the drawn route, in-app riding navigation, waiting for a first fix
 * when no start is given, and links handed to other map apps. The static helpers build pages and
 * screens, feed simulated GPS fixes and read back lines, camera targets, visibilities and dialog
 * texts; WalkManagerActivityTest imports them too. Each test first resets the NaviManager and
 * AMapNavi singletons and grants location permission.
 */
package com.alibaba.weex.amap.module;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.*;
import android.location.*;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.weex.amap.util.*;
import com.amap.api.maps.*;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.*;
import com.cyvivan.electrombile.Weex.WXBaseActivity;
import com.prirebex.aipc.Bridge;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.*;
import java.util.concurrent.TimeUnit;

import static android.Manifest.permission.*;
import static com.prirebex.aipc.R.id.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RideRouteActivityTest {

    @Before
    public void reset() throws Exception {
        // Clears NaviManager's private static instance by reflection so each test starts with a
        // newly created manager.
        Field f = NaviManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        // AMapNavi is process-wide, and tests read its path and add listeners to it, so it is
        // destroyed before each test.
        AMapNavi.getInstance(RuntimeEnvironment.getApplication()).destroy();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
    }

    static JSONObject at(double lat, double lng) {
        return new JSONObject().fluentPut("latitude", lat).fluentPut("longitude", lng);
    }

    /** The intent amapNavi.showRoute(start, end 30.4/120.8, red theme) started from a page. */
    static Intent showRoute(JSONObject start) {
        // Opens a Weex page, calls showRoute on its instance and returns the intent the page then
        // started; a null start leaves the start extras out.
        WXBaseActivity page = Bridge.page("http://localhost/p.js").get();
        Bridge.call(Bridge.instanceOf(page), "amapNavi", "showRoute", start, at(30.4, 120.8), new JSONObject().fluentPut("themeColor", "#ff0000"));
        return shadowOf(page).getNextStartedActivity();
    }

    static RideRouteActivity ride(JSONObject start) {
        return Robolectric.buildActivity(RideRouteActivity.class, showRoute(start)).setup().get();
    }

    /**
     * After the simulated fix, 100 ms of main-looper time lets listeners posted to the main thread
     * receive it.
     */
    static void fix(double lat, double lng) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService("location")).simulateLocation(l);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    static String s(LatLng p) {
        return p.latitude + "," + p.longitude;
    }

    /** Line start, line end, camera target (1e-6). */
    static String route(AMap map) {
        // Reads the first polyline only, so a route must already be drawn or get(0) throws;
        // rounding the target to millionths makes 30.2/120.4 compare as 30200000,120400000.
        List<LatLng> p = map.getPolylines().get(0).getPoints();
        LatLng t = map.getCameraPosition().target;
        return s(p.get(0)) + " " + s(p.get(p.size() - 1)) + " " + Math.round(t.latitude * 1e6) + "," + Math.round(t.longitude * 1e6);
    }

    /**
     * Each view's visibility code is followed by a comma: 0 visible, 4 invisible, 8 gone.
     */
    static String vis(Activity a, int... ids) {
        String v = "";
        for (int id : ids) v += a.findViewById(id).getVisibility() + ",";
        return v;
    }

    /** The latest dialog's texts; taps tap. */
    static List<String> dialog(String tap) {
        // The first child of the dialog's content frame is taken as the option list, and every
        // child must be a TextView.
        ViewGroup list = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = (TextView) list.getChildAt(i);
            texts.add(t.getText().toString());
            // Every text is collected even after a click; a tap that matches nothing clicks
            // nothing.
            if (t.getText().toString().equals(tap)) t.performClick();
        }
        return texts;
    }

    /**
     * Adds a fake launchable activity for an intent addressed to each package, so the screen
     * treats that app as installed.
     */
    static void install(String... pkgs) {
        for (String pkg : pkgs) {
            ResolveInfo ri = new ResolveInfo();
            ri.activityInfo = new ActivityInfo();
            ri.activityInfo.packageName = pkg;
            ri.activityInfo.name = pkg + ".Main";
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent().setPackage(pkg), ri);
        }
    }

    /**
     * getNextStartedActivity consumes the intent, so successive calls each return the link their
     * own tap started.
     */
    static String chosen(Activity a, String item) {
        a.findViewById(more_navi).performClick();
        dialog(item);
        return shadowOf(a).getNextStartedActivity().getDataString();
    }

    @Test
    public void showRouteStartsRideRouteWithStartEndAndTheme() {
        Intent i = showRoute(at(30.0, 120.0));
        assertEquals(RideRouteActivity.class.getName(), i.getComponent().getClassName());
        // Extras are read with a default of 0, so a missing extra shows as 0.0 rather than
        // throwing.
        assertEquals("30.0,120.0 30.4,120.8 #ff0000", i.getDoubleExtra("startLatitude", 0) + "," + i.getDoubleExtra("startLongitude", 0)
                + " " + i.getDoubleExtra("endLatitude", 0) + "," + i.getDoubleExtra("endLongitude", 0) + " " + i.getStringExtra("themeColor"));
        assertFalse(showRoute(null).hasExtra("startLatitude")); // no start: device location
    }

    @Test
    public void rideRouteDrawnThenRideNaviSwapsViews() {
        RideRouteActivity a = ride(at(30.0, 120.0));
        AMap map = ((MapView) a.findViewById(route_map)).getMap();
        ShadowLooper.idleMainLooper();
        // The camera centres on the midpoint: (30.0+30.4)/2 = 30.2 and (120.0+120.8)/2 = 120.4.
        assertEquals("30.0,120.0 30.4,120.8 30200000,120400000", route(map));
        assertEquals(2, map.getMarkers().size());

        AMapNavi navi = AMapNavi.getInstance(a);
        int[] started = {0};
        navi.addAMapNaviListener(new RouteCalculateListener() {
            @Override
            public void onStartNavi(int type) {
                started[0] = type;
            }
        });
        a.findViewById(walk_navi).performClick(); // no fix yet: calculation fails
        ShadowLooper.idleMainLooper();
        assertEquals("路线规划失败，请开启定位后重试", ShadowToast.getTextOfLatestToast());
        // A failed plan keeps the toolbar and the route layout visible, with the navigation view
        // gone.
        assertEquals("0,0,8,", vis(a, toolBar, relative, navi_view));

        fix(31.0, 121.0);
        a.findViewById(walk_navi).performClick();
        ShadowLooper.idleMainLooper();
        // With a fix, navigation plans from the fix at 31.0/121.0, not from the route start, and
        // starts with type 1.
        assertEquals("AMapNaviPath{from 31.0,121.0 to 30.4,120.8}", navi.getNaviPath().toString());
        assertEquals(1, started[0]);
        assertEquals("4,8,0,", vis(a, toolBar, relative, navi_view));
        ((AMapNaviView) a.findViewById(navi_view)).getAMapNaviViewListener().onNaviCancel();
        assertEquals("0,0,8,", vis(a, toolBar, relative, navi_view));
    }

    @Test
    public void withoutStartSearchWaitsForFirstFix() {
        RideRouteActivity a = ride(new JSONObject());
        AMap map = ((MapView) a.findViewById(route_map)).getMap();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(0, map.getPolylines().size());
        assertEquals(1, map.getMarkers().size());
        a.findViewById(walk_navi).performClick(); // nothing to navigate from yet
        fix(31.0, 121.0);
        // The first fix becomes the start, so the midpoint of 31.0/121.0 and 30.4/120.8 is
        // 30.7/120.9.
        assertEquals("31.0,121.0 30.4,120.8 30700000,120900000", route(map));
    }

    @Test
    public void destroyedBeforeFirstFixStopsWaiting() {
        Robolectric.buildActivity(RideRouteActivity.class, showRoute(new JSONObject())).setup().pause().stop().destroy();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // A zero next-task time means nothing is left scheduled on the main looper after destroy.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void moreNaviHandsRideToInstalledMapApps() {
        RideRouteActivity a = ride(at(30.0, 120.0));
        a.findViewById(more_navi).performClick();
        assertEquals("[选择其他地图进行导航, 百度地图, 高德地图, 腾讯地图]", dialog("腾讯地图").toString());
        assertEquals("没有安装腾讯地图客户端，请先下载该地图应用", ShadowToast.getTextOfLatestToast());
        install("com.baidu.BaiduMap", "com.autonavi.minimap", "com.tencent.map");
        a.findViewById(more_navi).performClick();
        dialog("百度地图");
        assertEquals("请开启定位并打开定位权限", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());

        fix(31.0, 121.0);
        // The first link carries coordinates shifted away from 31.0/121.0 and 30.4/120.8; the
        // other two pass the destination unchanged.
        assertEquals("baidumap://map/direction?origin=name:我的位置|latlng:31.005822798590938,121.00656327847574"
                + "&destination=30.40582302694919,120.8065623966677&mode=riding&sy=0&index=0&target=1", chosen(a, "百度地图"));
        assertEquals("amapuri://openFeature?featureName=OnRideNavi&rideType=elebike&sourceApplication=SampleApp&lat=30.4&lon=120.8&dev=0",
                chosen(a, "高德地图"));
        assertEquals("qqmap://map/routeplan?type=bike&to=我的目的地&tocoord=30.4,120.8", chosen(a, "腾讯地图"));
    }
}
