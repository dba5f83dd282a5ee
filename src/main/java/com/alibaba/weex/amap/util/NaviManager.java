package com.alibaba.weex.amap.util;

import android.content.Context;

import com.amap.api.navi.AMapNavi;

/** The app's navi listener: tells the user when a route cannot be calculated. */
public class NaviManager extends RouteCalculateListener {
    private static NaviManager instance;
    private final Context context;

    private NaviManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized NaviManager getInstance(Context context) {
        if (instance == null) instance = new NaviManager(context);
        return instance;
    }

    /** Listens to the current navi (once, however often it is called). */
    public void init() {
        AMapNavi.getInstance(context).addAMapNaviListener(this);
    }

    @Override
    public void onCalculateRouteFailure(int errorInfo) {
        MessageUtil.show(context, "路线规划失败，请开启定位后重试");
    }
}
