/*
 * Robolectric tests of the walking-route screen, opened by an explicit intent carrying start and
 * end extras. They check the drawn route, walking navigation from the current fix, and that
 * destroy detaches location updates and navigation starts. They also check the toasts for search
 * errors and parallel-road states, and the links handed to other map apps. The route, fix, dialog
 * and install helpers come from RideRouteActivityTest.
 */
package com.alibaba.weex.amap.module;

import android.content.Intent;
import android.location.LocationManager;

import com.alibaba.weex.amap.util.RouteCalculateListener;

import com.amap.api.maps.*;
import com.amap.api.navi.*;
import com.amap.api.navi.model.NaviLatLng;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import static android.Manifest.permission.*;
import static com.prirebex.aipc.R.id.*;
import static com.alibaba.weex.amap.module.RideRouteActivityTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WalkManagerActivityTest {

    @Before
    public void reset() {
        AMapNavi.getInstance(RuntimeEnvironment.getApplication()).destroy();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
    }

    /** The screen for a walk from start to 30.4/120.8, its search answered. */
    static ActivityController<WalkManagerActivity> walk(double lat, double lng) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), WalkManagerActivity.class)
                .putExtra("startLatitude", lat).putExtra("startLongitude", lng)
                .putExtra("endLatitude", 30.4).putExtra("endLongitude", 120.8);
        ActivityController<WalkManagerActivity> c = Robolectric.buildActivity(WalkManagerActivity.class, i).setup();
        // Idling lets the route search answer before the caller inspects the screen.
        ShadowLooper.idleMainLooper();
        return c;
    }

    @Test
    public void walkRouteDrawnThenWalkNaviFromMyLocationUntilDestroyed() {
        ActivityController<WalkManagerActivity> c = walk(30.0, 120.0);
        WalkManagerActivity a = c.get();
        AMap map = ((MapView) a.findViewById(mapview)).getMap();
        assertEquals("30.0,120.0 30.4,120.8 30200000,120400000", route(map));
        assertEquals(2, map.getMarkers().size());

        a.findViewById(walk_navi).performClick(); // no fix yet: nothing
        ShadowLooper.idleMainLooper();
        // Without a fix no walking route is calculated, so the shared navigator has no path.
        assertNull(AMapNavi.getInstance(a).getNaviPath());

        int[] started = {0};
        AMapNavi.getInstance(a).addAMapNaviListener(new RouteCalculateListener() {
            @Override
            public void onStartNavi(int type) {
                // The listener adds rather than assigns, so a start after destroy would push the
                // count above 1.
                started[0] += type;
            }
        });
        fix(31.0, 121.0);
        a.findViewById(walk_navi).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("AMapNaviPath{from 31.0,121.0 to 30.4,120.8}", AMapNavi.getInstance(a).getNaviPath().toString());
        // Only two views here: the route layout is gone (8) and the navigation view is visible
        // (0).
        assertEquals("8,0,", vis(a, relative, navi_view));
        assertEquals(1, started[0]);
        ((AMapNaviView) a.findViewById(navi_view)).getAMapNaviViewListener().onNaviCancel();
        assertEquals("0,8,", vis(a, relative, navi_view));

        c.pause().stop().destroy(); // neither my-location nor a later route reaches it
        assertTrue(shadowOf(a.getSystemService(LocationManager.class)).getLocationUpdateListeners().isEmpty());
        // A route calculated directly on the shared navigator must not start navigation on the
        // destroyed screen, so the count stays at 1.
        AMapNavi.getInstance(a).calculateWalkRoute(new NaviLatLng(31.0, 121.0), new NaviLatLng(30.4, 120.8));
        ShadowLooper.idleMainLooper();
        assertEquals(1, started[0]);
    }

    @Test
    public void searchErrorsAndParallelRoadShowMessages() {
        WalkManagerActivity a = walk(10.0, 100.0).get(); // outside China: 3000
        assertEquals("规划点不在中国陆地范围内,步行导航规划失败！", ShadowToast.getTextOfLatestToast());
        // Messages 0-2 belong to search codes 3001-3003 and messages 3-5 to parallel-road states
        // 0-2, paired by the loop index.
        String[] messages = {"规划点附近无道路,步行导航规划失败！", "道路不连通,步行导航规划失败！", "距离过长,步行导航规划失败！",
                "当前在主辅路过渡", "当前在主路", "当前在辅路"};
        for (int i = 0; i < 3; i++) {
            a.onWalkRouteSearched(null, 3001 + i);
            assertEquals(messages[i], ShadowToast.getTextOfLatestToast());
            a.notifyParallelRoad(i);
            assertEquals(messages[3 + i], ShadowToast.getTextOfLatestToast());
        }
        // State 3 and code 1001 show no toast, so the count is 1 + 3 × 2 = 7.
        a.notifyParallelRoad(3);
        a.onWalkRouteSearched(null, 1001);
        assertEquals(7, ShadowToast.shownToastCount());
    }

    @Test
    public void moreNaviHandsWalkToInstalledMapApps() {
        WalkManagerActivity a = walk(30.0, 120.0).get();
        a.findViewById(more_navi).performClick();
        assertEquals("[选择其他地图进行导航, 百度地图, 高德地图, 腾讯地图]", dialog("高德地图").toString());
        assertEquals("没有安装高德地图客户端，请先下载该地图应用", ShadowToast.getTextOfLatestToast());
        install("com.baidu.BaiduMap", "com.autonavi.minimap", "com.tencent.map");
        // The fix comes first because the first app's link needs the current location.
        fix(31.0, 121.0);
        assertEquals("baidumap://map/direction?origin=name:我的位置|latlng:31.005822798590938,121.00656327847574"
                + "&destination=30.40582302694919,120.8065623966677&mode=walking&sy=0&index=0&target=1", chosen(a, "百度地图"));
        // Besides the route link here, walking appears as mode=walking in the first link and
        // type=walk in the third.
        assertEquals("androidamap://route?sourceApplication=智能电单车&dlat=30.4&dlon=120.8&dev=0&t=2", chosen(a, "高德地图"));
        assertEquals("qqmap://map/routeplan?type=walk&to=我的目的地&tocoord=30.4,120.8", chosen(a, "腾讯地图"));
    }
}
