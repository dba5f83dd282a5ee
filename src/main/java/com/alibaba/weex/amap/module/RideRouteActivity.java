/*
 * Shows a riding route between a start and an end point on an AMap map, and can hand the trip to
 * in-app navigation or to an external map app. onCreate reads the coordinates and an optional
 * toolbar colour from the launching Intent, wires the map and navigation listeners, places markers
 * and posts a route search. The start comes from the extras or, when they are zero, from the
 * device location, which onMyLocationChange keeps updating. onRideRouteSearched draws the first
 * returned path and zooms to it. The ride button asks AMapNavi for a route, and routeListener
 * swaps the map panel for the navigation view once it succeeds; cancelling swaps back.
 */
package com.alibaba.weex.amap.module;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.prirebex.aipc.R;
import com.alibaba.weex.amap.util.CoordinateUtil;
import com.alibaba.weex.amap.util.MapChooserDialog;
import com.alibaba.weex.amap.util.RideRouteOverlay;
import com.alibaba.weex.amap.util.RouteCalculateListener;
import com.alibaba.weex.amap.util.NaviViewListener;
import com.alibaba.weex.amap.util.NaviManager;
import com.alibaba.weex.amap.util.MessageUtil;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RidePath;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RideStep;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;

/**
 * Acts as its own map and route-search listener: initMap registers this instance for map clicks,
 * marker clicks, info windows, location changes and route results, though only location changes
 * and ride results do any work here.
 */
public class RideRouteActivity extends Activity implements AMap.InfoWindowAdapter, AMap.OnInfoWindowClickListener, AMap.OnMapClickListener, AMap.OnMarkerClickListener,
        AMap.OnMyLocationChangeListener, RouteSearch.OnRouteSearchListener {

    /**
     * Application context, used by startSearch for its MessageUtil message.
     */
    private Context context;
    private MapView mapView;
    private AMap aMap;
    /**
     * Stays null until a start extra or the first location fix supplies it; RouteSearchTask polls
     * for it, the ride button does nothing while it is null, and every later fix overwrites it.
     */
    private LatLonPoint startPoint;
    /**
     * This initial value is always replaced in onCreate by the end extras, which default to 0.0
     * each when missing.
     */
    private LatLonPoint endPoint = new LatLonPoint(39.995576, 116.481288);
    private Marker startMarker;
    /**
     * Only passed to startSearch, whose identity parameter is not read.
     */
    private final int ROUTE_TYPE_RIDE = 4;
    /**
     * Holds the last result that had at least one path; assigned only in onRideRouteSearched.
     */
    private RideRouteResult rideRouteResult;

    /**
     * Created before startSearch posts to it, so RouteSearchTask runs on the main thread;
     * onDestroy clears everything still queued.
     */
    private Handler handler;
    /**
     * Shared instance from getInstance, added as an AMapNavi listener next to routeListener.
     */
    protected NaviManager naviManager;
    private AMapNavi aMapNavi;
    private AMapNaviView naviView;
    /**
     * Hidden during navigation and shown again when navigation is cancelled.
     */
    private AppBarLayout toolBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must provide every id looked up below: toolBar, img_back, route_map,
        // navi_view, relative, location, walk_navi and more_navi.
        setContentView(R.layout.route_activity);
        Intent intent = getIntent();
        handler = new Handler();

        // Missing extras read as 0.0, so a start with a latitude or longitude of exactly 0 is
        // treated as absent further down.
        double startLatitude = intent.getDoubleExtra("startLatitude", 0.0);
        double startLongitude = intent.getDoubleExtra("startLongitude", 0.0);
        double endLatitude = intent.getDoubleExtra("endLatitude", 0.0);
        double endLongitude = intent.getDoubleExtra("endLongitude", 0.0);
        String themeColor = intent.getStringExtra("themeColor");
        toolBar = findViewById(R.id.toolBar);
        // Without the extra the toolbar keeps the background from the layout.
        if (themeColor != null) {
            toolBar.setBackgroundColor(Color.parseColor(themeColor));
        }

        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                RideRouteActivity.this.finish();
            }
        });

        context = this.getApplicationContext();

        /**
         * 获取地图控件引用
         */
        mapView = findViewById(R.id.route_map);

        /**
         * 设置，可在此添加amap.setOnMapLoadedListener回调，处理地图加载完成事件
         */
        mapView.onCreate(savedInstanceState);

        // Must exist before it is added as an AMapNavi listener further down.
        naviManager = NaviManager.getInstance(getApplicationContext());
        naviManager.init();

        // initMap must run first: bindViews and the start-point fallback both use aMap, and
        // RouteSearchTask needs the routeSearch it creates.
        initMap();
        bindViews();

        // Both values must be non-zero; for example 30.2 and 0.0 falls through to the device
        // location.
        if (startLatitude != 0 && startLongitude != 0) {
            startPoint = new LatLonPoint(startLatitude, startLongitude);
        } else {
            // This early there may be no fix yet; startPoint then stays null until
            // onMyLocationChange sets it.
            Location myLocation = aMap.getMyLocation();
            if (myLocation != null) {
                startPoint = new LatLonPoint(myLocation.getLatitude(), myLocation.getLongitude());
            }
        }

        // From here endPoint is never null; missing end extras give the point (0.0, 0.0).
        endPoint = new LatLonPoint(endLatitude, endLongitude);
        // Without a start yet, only the end marker is added, and onMyLocationChange adds the start
        // marker on the first fix.
        addMarkers();// 往地图上添加marker
        // The search is posted rather than run inline. RouteSearchTask keeps re-posting itself
        // until startPoint is known or onDestroy removes it.
        startSearch(ROUTE_TYPE_RIDE, 0);

        //路线上的工具
        if (aMapNavi == null) {
            // On a fresh activity the field is still null, so this always takes the shared
            // instance.
            aMapNavi = AMapNavi.getInstance(getApplicationContext());
        }
        // 添加监听回调，用于处理算路成功
        aMapNavi.addAMapNaviListener(naviManager);
        // routeListener is a field initializer, so it already exists when onCreate runs.
        aMapNavi.addAMapNaviListener(routeListener);

        naviView = findViewById(R.id.navi_view);
        // The navigation view needs the same lifecycle calls as the map; onResume, onPause and
        // onDestroy forward them.
        naviView.onCreate(savedInstanceState);

        // Cancelling reverses exactly the three visibility changes made by routeListener.
        naviView.setAMapNaviViewListener(new NaviViewListener() {
            @Override
            public void onNaviCancel() {
                super.onNaviCancel();
                findViewById(R.id.relative).setVisibility(View.VISIBLE);
                toolBar.setVisibility(View.VISIBLE);
                naviView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Reads toolBar, naviView and aMapNavi only when the callback fires, after onCreate has
     * assigned them.
     */
    final RouteCalculateListener routeListener = new RouteCalculateListener() {
        @Override
        public void onCalculateRouteSuccess(int[] ints) {
            super.onCalculateRouteSuccess(ints);
            // Hides the toolbar and route panel and shows the navigation view before navigation
            // starts.
            toolBar.setVisibility(View.INVISIBLE);
            findViewById(R.id.relative).setVisibility(View.GONE);
            naviView.setVisibility(View.VISIBLE);
            aMapNavi.startNavi(1);
        }
    };

    /**
     * 在地图上添加marker
     */
    private void addMarkers() {

        // The start marker is kept in a field so onMyLocationChange can tell whether one was
        // already placed.
        if (startPoint != null) {
            startMarker = (aMap.addMarker(new MarkerOptions().position(CoordinateUtil.toLatLng(startPoint)).icon(BitmapDescriptorFactory
                    .fromResource(R.drawable.amap_start))));
        }

        // The end marker is not kept; the aMap.clear in onRideRouteSearched removes it along with
        // the start marker.
        aMap.addMarker(new MarkerOptions().position(CoordinateUtil.toLatLng(endPoint)).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_marker)));

    }

    /**
     * 初始化AMap对象
     */
    private void initMap() {
        // Reuses the map if one was already obtained.
        if (aMap == null) {
            aMap = mapView.getMap();
        }

        aMap.setOnMapClickListener(this);// 对amap添加单击地图事件监听器
        aMap.setOnMarkerClickListener(this);// 对amap添加单击marker事件监听器
        aMap.setOnInfoWindowClickListener(this);// 对amap添加单击infowindow事件监听器
        aMap.setInfoWindowAdapter(this);// 对amap添加显示infowindow事件监听器
        aMap.setOnMyLocationChangeListener(this);

        // Results of calculateRideRouteAsyn come back to onRideRouteSearched through this
        // listener.
        routeSearch = new RouteSearch(this);
        routeSearch.setRouteSearchListener(this);
        // Turning on my-location starts the fixes that feed onMyLocationChange and getMyLocation.
        aMap.setMyLocationEnabled(true);

        // 自定义系统定位小蓝点
        MyLocationStyle myLocationStyle = aMap.getMyLocationStyle();
        myLocationStyle.radiusFillColor(Color.argb(50, 80, 122, 255));
        myLocationStyle.strokeWidth(0);
        // The dot follows the device without moving the camera; the location button recentres on
        // demand.
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_FOLLOW_NO_CENTER);
        aMap.setMyLocationStyle(myLocationStyle);
    }

    private void bindViews() {
        ImageView img_location = this.findViewById(R.id.location);
        final LinearLayout walkNav = this.findViewById(R.id.walk_navi);

        LinearLayout more_navi = this.findViewById(R.id.more_navi);
        img_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Location myLocation = aMap.getMyLocation();
                if (myLocation != null) {
                    // changeLatLng moves the centre and keeps the current zoom; with no fix yet
                    // the tap does nothing.
                    aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(myLocation.getLatitude(), myLocation.getLongitude())));
                }
            }
        });

        walkNav.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Before a start extra or the first fix, there is nothing to navigate from.
                if (endPoint == null || startPoint == null) return;

                // AMapNavi takes its own NaviLatLng type, so the services-side point is converted
                // here.
                NaviLatLng mEndPoint = new NaviLatLng(endPoint.getLatitude(), endPoint.getLongitude());
                // Only the destination is passed, so navigation starts from the current position.
                // The result arrives in routeListener.
                aMapNavi.calculateRideRoute(mEndPoint);
            }
        });

        more_navi.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                showMapChooser();
            }
        });

    }

    /**
     * Each of the three sheet items first checks with WalkManagerActivity.isAppInstalled for its
     * package and shows a toast when it is missing.
     */
    private void showMapChooser() {
        new MapChooserDialog(this).builder()
                .setTitle("选择其他地图进行导航")
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .addSheetItem("百度地图", MapChooserDialog.ButtonColor.Blue, new MapChooserDialog.ItemClickListener() {
                    @Override
                    public void onItemClick(int which) {
                        if (!WalkManagerActivity.isAppInstalled(RideRouteActivity.this, "com.baidu.BaiduMap")) {
                            Toast.makeText(RideRouteActivity.this, "没有安装百度地图客户端，请先下载该地图应用", Toast.LENGTH_SHORT).show();
                        } else {

                            // Placeholder only; it is either replaced by the converted location or
                            // the handler returns.
                            double[] position = {};
                            Location myLocation = aMap.getMyLocation();
                            if (myLocation != null) {
                                position = WalkManagerActivity.convertCoordinate(myLocation.getLatitude(), myLocation.getLongitude());
                            } else {
                                Toast.makeText(RideRouteActivity.this, "请开启定位并打开定位权限", Toast.LENGTH_SHORT).show();
                                return;
                            }

                            // This item passes both origin and destination through
                            // convertCoordinate, while the other two items use endPoint as it is.
                            double[] end = WalkManagerActivity.convertCoordinate(endPoint.getLatitude(), endPoint.getLongitude());
                            Intent intent = new Intent();
                            // The origin is the converted current location and the destination the
                            // converted end point, both as latitude then longitude.
                            intent.setData(Uri.parse("baidumap://map/direction?origin=name:我的位置|latlng:" + position[0] + "," + position[1] + "&destination=" + end[0] + "," + end[1] + "&mode=riding&sy=0&index=0&target=1"));
                            intent.setPackage("com.baidu.BaiduMap");
                            startActivity(intent);

                        }
                    }
                })
                .addSheetItem("高德地图", MapChooserDialog.ButtonColor.Blue, new MapChooserDialog.ItemClickListener() {
                    @Override
                    public void onItemClick(int which) {
                        if (!WalkManagerActivity.isAppInstalled(RideRouteActivity.this, "com.autonavi.minimap")) {
                            Toast.makeText(RideRouteActivity.this, "没有安装高德地图客户端，请先下载该地图应用", Toast.LENGTH_SHORT).show();
                        } else {
                            // Only the destination is sent, so the other app starts from its own
                            // location.
                            Intent intent = new Intent("android.intent.action.VIEW", android.net.Uri.parse("amapuri://openFeature?" + "featureName=OnRideNavi" +
                                    "&rideType=elebike" +
                                    "&sourceApplication=SampleApp" +
                                    "&lat=" + endPoint.getLatitude() +
                                    "&lon=" + endPoint.getLongitude() +
                                    "&dev=0" ));
                            intent.addCategory("android.intent.category.DEFAULT");
                            startActivity(intent);
                        }
                    }
                })
                .addSheetItem("腾讯地图", MapChooserDialog.ButtonColor.Blue, new MapChooserDialog.ItemClickListener() {
                    @Override
                    public void onItemClick(int which) {
                        if (!WalkManagerActivity.isAppInstalled(RideRouteActivity.this, "com.tencent.map")) {
                            Toast.makeText(RideRouteActivity.this, "没有安装腾讯地图客户端，请先下载该地图应用", Toast.LENGTH_SHORT).show();
                        } else {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            // Also carries only the destination, with latitude before longitude in
                            // tocoord.
                            intent.setData(Uri.parse("qqmap://map/routeplan?type=bike&to=我的目的地&tocoord=" + endPoint.getLatitude() + "," + endPoint.getLongitude()));

                            startActivity(intent);
                        }
                    }
                })
                .show();
    }

    /**
     * Created on the first search and reused by later ones.
     */
    private ProgressDialog progressDialog = null;// 搜索时进度条
    private RouteSearch routeSearch;

    /**
     * 显示进度框
     */
    private void showProgressDialog() {
        if (progressDialog == null)
            progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(false);
        // Cancelling hides the spinner but not the search; onRideRouteSearched still dismisses it.
        progressDialog.setCancelable(true);
        progressDialog.setMessage("正在搜索");
        progressDialog.show();
    }

    /**
     * 隐藏进度框
     */
    private void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * 开始搜索路径规划方案
     */
    public void startSearch(int identity, int i) {
        // The spinner stays up until onRideRouteSearched dismisses it.
        showProgressDialog();


        // The message does not stop the search; the task is posted either way.
        if (endPoint == null) {
            MessageUtil.show(context, "终点未设置");
        }

        if (handler != null) {
            // The handler is null only if this runs before onCreate assigns it.
            handler.post(new RouteSearchTask());
        }
    }


    /**
     * 开始骑行路线规划搜索
     */
    private class RouteSearchTask implements Runnable {

        @Override
        public void run() {
            // Polls every 50 ms; a first fix arriving after one second means about 20 re-posts.
            if (startPoint == null) {
                handler.postDelayed(this, 50);
            } else {
                final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(startPoint, endPoint);
                RouteSearch.RideRouteQuery query = new RouteSearch.RideRouteQuery(fromAndTo, 0);
                // Sends the start as it is at this moment; fixes arriving later do not change a
                // search already sent.
                routeSearch.calculateRideRouteAsyn(query);// 异步路径规划骑行模式查询
            }
        }

    }


    @Override
    public void onBusRouteSearched(BusRouteResult result, int errorCode) {

    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {

    }

    @Override
    public void onRideRouteSearched(RideRouteResult result, int errorCode) {
        // Runs for every outcome, so the spinner never outlasts the search.
        dismissProgressDialog();
        // Clearing first removes the earlier markers; on any failure the map is left without them.
        aMap.clear();// 清理地图上的所有覆盖物
        // Error codes and empty path lists end here without a message to the user.
        if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getPaths() != null) {
                if (result.getPaths().size() > 0) {
                    rideRouteResult = result;
                    // Only the first path is drawn, even when several are returned.
                    final RidePath ridePath = rideRouteResult.getPaths().get(0);
                    RideRouteOverlay rideRouteOverlay = new RideRouteOverlay(this, aMap, ridePath, rideRouteResult.getStartPos(), rideRouteResult.getTargetPos());
                    rideRouteOverlay.removeFromMap();
                    rideRouteOverlay.addToMap();
                    // Collects every polyline point of every step; two steps with 3 and 4 points
                    // give 7 includes.
                    LatLngBounds.Builder b = new LatLngBounds.Builder();
                    for (RideStep step : ridePath.getSteps()) {
                        for (LatLonPoint ll : step.getPolyline()) {
                            b.include(new LatLng(ll.getLatitude(), ll.getLongitude()));
                        }
                    }

                    // The view is fitted to those bounds rather than only to the start and end
                    // points.
                    rideRouteOverlay.zoomToSpan(b.build());

                } else if (result != null && result.getPaths() == null) {
                }

            }
        }

    }


    @Override
    public void onWalkRouteSearched(WalkRouteResult result, int errorCode) {

    }

    @Override
    public void onMapClick(LatLng latLng) {

    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning false leaves the default marker-click handling to the map.
        return false;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // With both adapter methods returning null the map uses its default info window.
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {

    }


    @Override
    public void onMyLocationChange(Location location) {

        // 定位回调监听
        if (location != null) {


            // Each fix moves startPoint, so a later search uses the newest position.
            startPoint = new LatLonPoint(location.getLatitude(), location.getLongitude());

        }

        // Adds the start marker on the first fix if addMarkers had no start; once it exists its
        // position is not updated here.
        if (startMarker == null) {
            startMarker = (aMap.addMarker(new MarkerOptions().position(CoordinateUtil.toLatLng(startPoint)).icon(BitmapDescriptorFactory
                    .fromResource(R.drawable.amap_start))));
        }


    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The map and navigation views follow the activity's resume and pause.
        mapView.onResume();
        naviView.onResume();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        naviView.onPause();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the map view restore its own state when onCreate receives the bundle.
        mapView.onSaveInstanceState(outState);
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        naviView.onDestroy();

        // A route search still waiting for the first fix stops here.
        handler.removeCallbacksAndMessages(null);
        // onCreate always assigns aMapNavi, so this guard matters only if onCreate failed early.
        if (aMapNavi != null) {
            aMapNavi.removeAMapNaviListener(routeListener);
            aMapNavi.stopNavi();
            aMapNavi.destroy();
        }

    }
}
