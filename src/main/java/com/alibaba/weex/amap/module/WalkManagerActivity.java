/*
 * Shows a walking route to a destination passed in the launching intent and offers three ways to
 * follow it. onCreate reads the start, end and optional toolbar colour from the intent extras,
 * marks the destination and starts an asynchronous walk-route search; onWalkRouteSearched then
 * draws the first path and zooms to it. The walk button calls startNavigation, which plans a
 * second route from the device's current fix with AMapNavi; onCalculateRouteSuccess swaps the map
 * panel for the navigation view, and onNaviCancel swaps it back. The other button opens a chooser
 * that hands the destination to an installed external map app through an intent. mapView and
 * naviView receive the activity's lifecycle calls, and onDestroy unregisters the navigation
 * listener.
 */
package com.alibaba.weex.amap.module;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.prirebex.aipc.R;
import com.alibaba.weex.amap.util.MapChooserDialog;
import com.alibaba.weex.amap.util.WalkRouteOverlay;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewListener;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.amap.api.services.route.WalkStep;
import com.autonavi.tbt.TrafficFacilityInfo;

import java.util.List;

/**
 * Serves as the listener for three sources: AMapNavi route and guidance events, AMapNaviView
 * button events, and RouteSearch results. Most callbacks are empty, and only the ones with bodies
 * change anything on screen.
 */
public class WalkManagerActivity extends Activity implements AMapNaviListener, AMapNaviViewListener, RouteSearch.OnRouteSearchListener {


    /**
     * Holds the route preview map. It is created in onCreate, and its aMap handle is the one read
     * for the device location by the locate button, startNavigation and the chooser.
     */
    private MapView mapView;
    private AMap aMap;
    /**
     * Hidden until a navigation route is calculated. onCalculateRouteSuccess shows it and
     * onNaviCancel hides it again.
     */
    private AMapNaviView naviView;
    /**
     * Stays null until startNavigation gets past its location check. onDestroy tests it for null
     * for this reason.
     */
    private AMapNavi navi;
    private RouteSearch routeSearch;


    /**
     * Set once in onCreate from the end extras, so the in-app navigation, the preview search and
     * every external map intent all target the same point.
     */
    private NaviLatLng endPoint;


    @TargetApi(22)
    private void initViews() {
        Toolbar toolBar = findViewById(R.id.toolBar);
        toolBar.setNavigationIcon(R.drawable.icon_back);
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WalkManagerActivity.this.finish();
            }
        });

        ImageView mapLocateIcon = findViewById(R.id.location);
        LinearLayout walkNaviLayout = findViewById(R.id.walk_navi);
        LinearLayout moreNaviLayout = findViewById(R.id.more_navi);

        mapLocateIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recenters on the last fix from the location layer without changing the zoom.
                // Before the first fix, getMyLocation returns null and the tap does nothing.
                Location location = aMap.getMyLocation();
                if (location != null) {
                    aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(location.getLatitude(), location.getLongitude())));
                }

            }
        });

        walkNaviLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startNavigation();
            }
        });

        moreNaviLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMapChooser();

            }
        });


    }


    /**
     * Reports true when the package manager resolves an activity for an intent limited to the
     * given package, and false when resolveActivity returns null. Each chooser item calls it
     * before building its intent.
     */
    public static boolean isAppInstalled(Context context, String packagename) {
        Intent intent = new Intent();
        intent.setPackage(packagename);
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (info != null) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Used by convertCoordinate as the multiplier inside its sine and cosine correction terms. The
     * field is public, static and non-final, so assigning it changes every later conversion.
     */
    public static double offsetFactor = 52.35987755982988;


    /**
     * Index 0 holds the converted latitude and index 1 the longitude, in the order of the
     * arguments. With both inputs 0, z is 0 and the result is {0.006, 0.0065}, so the fixed offsets
     * alone set the output.
     */
    public static double[] convertCoordinate(double gcjLat, double gcjLng) {
        // Treats longitude as x and latitude as y. z is the point's distance from the origin plus
        // a small sine term, and theta is its angle plus a small cosine term. The point is then
        // rebuilt from z and theta and shifted by the fixed offsets.
        double x = gcjLng, y = gcjLat;
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * offsetFactor);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * offsetFactor);
        double bd_lat = z * Math.sin(theta) + 0.006;
        double bd_lng = z * Math.cos(theta) + 0.0065;
        return new double[]{bd_lat, bd_lng};
    }


    private void startNavigation() {
        // Navigation starts from the device's current fix, not from the start extras used by the
        // preview search. With no fix yet, the method returns and nothing happens.
        Location location = aMap.getMyLocation();
        if (location == null) return;
        NaviLatLng startPoint = new NaviLatLng(location.getLatitude(), location.getLongitude());
        // Each call fetches the application-wide AMapNavi instance using the application context,
        // so the navigator does not hold a reference to this activity.
        navi = AMapNavi.getInstance(getApplicationContext());
        // The listener is registered before the route is calculated, so onCalculateRouteSuccess
        // reaches this activity. It is registered once however often this runs, and removed in
        // onDestroy.
        navi.removeAMapNaviListener(this);
        navi.addAMapNaviListener(this);
        navi.calculateWalkRoute(startPoint, endPoint);
    }


    /**
     * Builds a sheet with three items, one per external map app. Each item checks that its package
     * is installed, and shows a toast and launches nothing when it is not.
     */
    private void showMapChooser() {
        new MapChooserDialog(this)
                .builder()
                .setTitle("选择其他地图进行导航")
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .addSheetItem("百度地图", MapChooserDialog.ButtonColor.Blue, new MapChooserDialog.ItemClickListener() {
                    @Override
                    public void onItemClick(int i) {

                        if (isAppInstalled(WalkManagerActivity.this, "com.baidu.BaiduMap")) {

                            double[] origin = new double[]{};
                            // A missing fix ends the Baidu item with a toast before any intent is
                            // built, so the empty origin array is never read.
                            Location location = aMap.getMyLocation();
                            if (location != null) {
                                origin = convertCoordinate(location.getLatitude(), location.getLongitude());
                            } else {
                                Toast.makeText(WalkManagerActivity.this, "请开启定位并打开定位权限", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // Both ends are passed through convertCoordinate for this app, while
                            // the other two items send endPoint's raw latitude and longitude.
                            double[] point = convertCoordinate(endPoint.getLatitude(), endPoint.getLongitude());

                            Intent it = new Intent();
                            // Reads origin[0], origin[1] and point[0], point[1] in array order,
                            // which convertCoordinate fills as latitude then longitude.
                            it.setData(Uri.parse("baidumap://map/direction?origin=name:我的位置|latlng:" + origin[0] + "," + origin[1] + "&destination=" + point[0] + "," + point[1] + "&mode=walking&sy=0&index=0&target=1"));
                            // Limiting the intent to the checked package means only the app
                            // confirmed by isAppInstalled can receive it.
                            it.setPackage("com.baidu.BaiduMap");
                            startActivity(it);
                        } else {
                            Toast.makeText(WalkManagerActivity.this, "没有安装百度地图客户端，请先下载该地图应用", Toast.LENGTH_SHORT).show();
                        }

                    }
                }).addSheetItem("高德地图", MapChooserDialog.ButtonColor.Blue, new MapChooserDialog.ItemClickListener() {
            @Override
            public void onItemClick(int i) {

                if (isAppInstalled(WalkManagerActivity.this, "com.autonavi.minimap")) {
                    // Sends only the destination, so the receiving app chooses the starting point
                    // itself.
                    Intent intent = new Intent("android.intent.action.VIEW", android.net.Uri.parse("androidamap://route?" +
                            "sourceApplication=智能电单车&" +
                            "dlat=" + endPoint.getLatitude() + "&" +
                            "dlon=" + endPoint.getLongitude() + "&" +
                            "dev=0&t=2"));
                    intent.addCategory("android.intent.category.DEFAULT");
                    startActivity(intent);
                } else {
                    Toast.makeText(WalkManagerActivity.this, "没有安装高德地图客户端，请先下载该地图应用", Toast.LENGTH_SHORT).show();
                }
            }
        }).addSheetItem("腾讯地图", MapChooserDialog.ButtonColor.Blue, new MapChooserDialog.ItemClickListener() {
            @Override
            public void onItemClick(int i) {
                if (isAppInstalled(WalkManagerActivity.this, "com.tencent.map")) {

                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    intent.addCategory("android.intent.category.DEFAULT");
                    // The destination goes in as latitude, then longitude, separated by a comma,
                    // taken directly from endPoint.
                    String url = "qqmap://map/routeplan?type=walk&" + "to=我的目的地&" + "tocoord=" + endPoint.getLatitude() + "," + endPoint.getLongitude();
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                } else {
                    Toast.makeText(WalkManagerActivity.this, "没有安装腾讯地图客户端，请先下载该地图应用", Toast.LENGTH_SHORT).show();
                }
            }
        }).show();
    }

    /**
     * The empty AMapNaviListener callbacks from here on are left as no-ops, so guidance text,
     * arrival, reroutes and route failures change nothing in this activity.
     */
    @Override
    public void onInitNaviSuccess() {

    }

    @Override
    public void onStartNavi(int i) {

    }

    @Override
    public void onTrafficStatusUpdate() {

    }

    @Override
    public void onLocationChange(AMapNaviLocation aMapNaviLocation) {

    }

    @Override
    public void onGetNavigationText(int i, String s) {


    }

    @Override
    public void onEndEmulatorNavi() {

    }

    @Override
    public void onArriveDestination() {

    }

    /**
     * A failed calculateWalkRoute ends here silently, so the map panel stays visible and no
     * message is shown.
     */
    @Override
    public void onCalculateRouteFailure(int errorInfo) {

    }

    @Override
    public void onReCalculateRouteForYaw() {

    }

    @Override
    public void onReCalculateRouteForTrafficJam() {

    }


    @Override
    public void onArrivedWayPoint(int wayID) {

    }

    @Override
    public void onGpsOpenStatus(boolean enabled) {

    }

    @Override
    public void onNaviInfoUpdate(NaviInfo naviInfo) {

    }

    @Override
    public void updateCameraInfo(AMapNaviCameraInfo[] aMapNaviCameraInfos) {

    }

    @Override
    public void onServiceAreaUpdate(AMapServiceAreaInfo[] amapServiceAreaInfos) {

    }

    @Override
    public void showCross(AMapNaviCross aMapNaviCross) {

    }

    @Override
    public void hideCross() {

    }

    @Override
    public void showModeCross(AMapModelCross aMapModelCross) {

    }

    @Override
    public void hideModeCross() {

    }

    @Override
    public void showLaneInfo(AMapLaneInfo[] aMapLaneInfos, byte[] bytes, byte[] bytes1) {

    }

    @Override
    public void hideLaneInfo() {

    }

    /**
     * Only runs after startNavigation has assigned navi and registered this listener, so navi is
     * non-null here. Swaps the route panel for the navigation view and starts navigation;
     * onNaviCancel swaps them back.
     */
    @Override
    public void onCalculateRouteSuccess(int[] ints) {
        Log.d("route", navi.getNaviPath().toString());
        // Hides the R.id.relative container that holds the preview map and buttons, so the
        // navigation view fills the screen.
        findViewById(R.id.relative).setVisibility(View.GONE);
        naviView.setVisibility(View.VISIBLE);
        navi.startNavi(1);
    }

    @Override
    public void notifyParallelRoad(int type) {

        // Only the values 0, 1 and 2 produce a toast and a log line, and each returns at once. Any
        // other type falls through and does nothing.
        if (type == 0) {
            Toast.makeText(this, "当前在主辅路过渡", Toast.LENGTH_SHORT).show();
            Log.d("wlx", "当前在主辅路过渡");
            return;
        }
        if (type == 1) {
            Toast.makeText(this, "当前在主路", Toast.LENGTH_SHORT).show();
            Log.d("wlx", "当前在主路");
            return;
        }
        if (type == 2) {
            Toast.makeText(this, "当前在辅路", Toast.LENGTH_SHORT).show();
            Log.d("wlx", "当前在辅路");
            return;
        }
    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo aMapNaviTrafficFacilityInfo) {

    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] aMapNaviTrafficFacilityInfos) {

    }

    @Override
    public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo aimLessModeCongestionInfo) {

    }

    @Override
    public void updateAimlessModeStatistics(AimLessModeStat aimLessModeStatistics) {

    }

    @Override
    public void OnUpdateTrafficFacility(TrafficFacilityInfo trafficFacilityInfo) {

    }

    /**
     * This is the only navigation failure callback here that gives feedback, and it does so with a
     * short toast.
     */
    @Override
    public void onInitNaviFailure() {
        Toast.makeText(this, "init navi Failed", Toast.LENGTH_SHORT).show();
    }

    @Override
    @Deprecated
    public void onNaviInfoUpdated(AMapNaviInfo aMapNaviInfo) {

    }

    @Override
    public void onNaviTurnClick() {

    }

    @Override
    public void onNextRoadClick() {

    }

    @Override
    public void onScanViewButtonClick() {

    }

    @Override
    public void onLockMap(boolean b) {

    }

    /**
     * Only logs. The second line warns against setting a map-loaded listener on the navigation
     * view's map.
     */
    @Override
    public void onNaviViewLoaded() {
        Log.d("wlx", "导航页面加载成功");
        Log.d("wlx", "请不要使用AMapNaviView.getMap().setOnMapLoadedListener();会overwrite导航SDK内部画线逻辑");
    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int errorCode) {
        // Clearing the map removes its overlays, including the destination marker added in
        // onCreate, before the route overlay is drawn.
        mapView.getMap().clear();
        // Among the failures, only 3000 to 3003 show a message, and other codes leave the cleared
        // map with no feedback.
        if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
            // A successful search with a null result, null paths or an empty path list leaves the
            // map cleared and draws nothing.
            if (walkRouteResult != null && walkRouteResult.getPaths() != null) {
                if (walkRouteResult.getPaths().size() > 0) {
                    // Only the first returned path is drawn. Any alternative paths are ignored.
                    final WalkPath walkPath = walkRouteResult.getPaths().get(0);
                    WalkRouteOverlay walkRouteOverlay = new WalkRouteOverlay(
                            this, mapView.getMap(), walkPath,
                            walkRouteResult.getStartPos(),
                            walkRouteResult.getTargetPos());
                    walkRouteOverlay.removeFromMap();
                    walkRouteOverlay.addToMap();

                    LatLngBounds.Builder builder = new LatLngBounds.Builder();
                    // Builds the bounds from every point of every step's polyline and skips steps
                    // whose polyline is null or empty. The camera then frames the whole drawn
                    // route, not just its two ends.
                    for (WalkStep step : walkPath.getSteps()) {
                        List<LatLonPoint> latLonPoints = step.getPolyline();
                        if (latLonPoints != null && !latLonPoints.isEmpty()) {
                            for (int i = 0; i < latLonPoints.size(); i++) {
                                LatLonPoint ll = latLonPoints.get(i);
                                builder.include(new LatLng(ll.getLatitude(), ll.getLongitude()));
                            }
                        }
                    }

                    walkRouteOverlay.zoomToSpan(builder.build());
                }
            }
        } else if (errorCode == 3003) {
            Toast.makeText(getApplicationContext(), "距离过长,步行导航规划失败！", Toast.LENGTH_LONG).show();
        } else if (errorCode == 3002) {
            Toast.makeText(getApplicationContext(), "道路不连通,步行导航规划失败！", Toast.LENGTH_LONG).show();
        } else if (errorCode == 3001) {
            Toast.makeText(getApplicationContext(), "规划点附近无道路,步行导航规划失败！", Toast.LENGTH_LONG).show();
        } else if (errorCode == AMapException.CODE_AMAP_ROUTE_OUT_OF_SERVICE) {
            Toast.makeText(getApplicationContext(), "规划点不在中国陆地范围内,步行导航规划失败！", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

    }


    @Override
    public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int i) {

    }

    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

    }

    @Override
    public void onPlayRing(int i) {

    }

    @Override
    public void onNaviMapMode(int i) {

    }

    /**
     * Reverses onCalculateRouteSuccess by showing the preview panel and hiding the navigation
     * view, so the route can be started again.
     */
    @Override
    public void onNaviCancel() {
        findViewById(R.id.relative).setVisibility(View.VISIBLE);
        naviView.setVisibility(View.GONE);
    }

    /**
     * Returns false and takes no action of its own.
     */
    @Override
    public boolean onNaviBackClick() {
        return false;
    }

    @Override
    public void onNaviSetting() {

    }

    @Override
    public void onGetNavigationText(String s) {

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navi);
        Intent intent = getIntent();
        // Missing extras default to 0, so an intent without end coordinates places endPoint, the
        // marker and the search target at latitude 0, longitude 0.
        double startLat = intent.getDoubleExtra("startLatitude", 0);
        double startLon = intent.getDoubleExtra("startLongitude", 0);
        double endLat = intent.getDoubleExtra("endLatitude", 0);
        double endLon = intent.getDoubleExtra("endLongitude", 0);
        String themeColor = intent.getStringExtra("themeColor");
        endPoint = new NaviLatLng(endLat, endLon);
        // The colour is applied only when the extra is present. Color.parseColor throws
        // IllegalArgumentException for a string it cannot parse.
        if (themeColor != null) {
            Toolbar toolBar = findViewById(R.id.toolBar);
            toolBar.setBackgroundColor(Color.parseColor(themeColor));
        }
        //渲染地图
        mapView = findViewById(R.id.mapview);
        // The MapView must receive onCreate with the saved state before the map is used. onResume,
        // onPause and onDestroy forward the rest of the lifecycle.
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        aMap.setMyLocationEnabled(true);//定位蓝点
        MyLocationStyle style = aMap.getMyLocationStyle();
        style.radiusFillColor(Color.argb(50, 80, 122, 255));
        style.strokeWidth(0);
        // The location dot follows the device without moving the camera, so the view opened on the
        // destination stays put.
        style.myLocationType(MyLocationStyle.LOCATION_TYPE_FOLLOW_NO_CENTER);
        aMap.setMyLocationStyle(style);

        LatLng destination = new LatLng(endPoint.getLatitude(), endPoint.getLongitude());
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(destination));

        Bitmap endIconOrigin = BitmapFactory.decodeResource(getResources(), R.drawable.amap_end);
        // Scales the marker icon to a fixed 30 by 60 pixel size whatever its source size. For
        // example, a 60 by 120 source gives factors of 0.5 and 0.5.
        float scaleWidth = 30.0f / endIconOrigin.getWidth();
        float scaleHeight = 60.0f / endIconOrigin.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap endIcon = Bitmap.createBitmap(endIconOrigin, 0, 0, endIconOrigin.getWidth(), endIconOrigin.getHeight(), matrix, true);

        aMap.addMarker(new MarkerOptions().position(destination).icon(BitmapDescriptorFactory.fromBitmap(endIcon)));
        //初始化视图
        initViews();
        //导航搜索
        routeSearch = new RouteSearch(this);
        routeSearch.setRouteSearchListener(this);
        // The preview route uses the start extras, while startNavigation uses the live location,
        // so the drawn path and the navigated path can begin at different points.
        RouteSearch.FromAndTo from2to = new RouteSearch.FromAndTo(new LatLonPoint(startLat, startLon), new LatLonPoint(endLat, endLon));
        RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(from2to);
        // The result arrives later in onWalkRouteSearched. That callback is registered on the line
        // above the search, so no result can arrive before a listener is set.
        routeSearch.calculateWalkRouteAsyn(query);
        //导航渲染
        naviView = findViewById(R.id.navi_view);
        // naviView gets the same lifecycle forwarding as mapView, even while it is hidden.
        naviView.onCreate(savedInstanceState);
        naviView.setAMapNaviViewListener(this);

    }


    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        naviView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        naviView.onPause();
    }

    @Override
    protected void onDestroy() {
        // Releases both views. The navigation listener is removed only if startNavigation assigned
        // navi; otherwise nothing was ever registered.
        super.onDestroy();
        mapView.onDestroy();
        naviView.onDestroy();
        if (navi != null) {
            navi.removeAMapNaviListener(this);
        }
    }

}
