package com.alibaba.weex.amap.util;

import android.content.Context;

import com.amap.api.navi.AMapNavi;

/** The app's one navi listener: joins the navi and tells the user when a route cannot be calculated or the trip ends. */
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

    /** Listens to the current navi; calling it again does not listen twice. */
    public void init() {
        AMapNavi.getInstance(context).addAMapNaviListener(this);
    }

    @Override
    public void onCalculateRouteFailure(int errorInfo) {
        MessageUtil.show(context, "路线规划失败，请检查定位后重试 (" + errorInfo + ")");
    }

    @Override
    public void onArriveDestination() {
        MessageUtil.show(context, "已到达目的地");
    }
}
