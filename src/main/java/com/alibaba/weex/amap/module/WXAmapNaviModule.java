package com.alibaba.weex.amap.module;

import android.content.Intent;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

import java.util.HashMap;

/**
 * Weex module that exposes showRoute to JavaScript and opens RideRouteActivity.
 */
public class WXAmapNaviModule extends WXModule {

    @JSMethod
    public void showRoute(HashMap<String, Double> startLocation, HashMap<String, Double> endLocation, HashMap<String, String> options) {
        Intent intent = new Intent(mWXSDKInstance.getContext(), RideRouteActivity.class);
        // Map values are boxed Doubles. A missing key or start stores nothing, which getDoubleExtra
        // reads as 0.0, so an absent start falls back to device location.
        if (startLocation != null) {
            intent.putExtra("startLatitude", startLocation.get("latitude"));
            intent.putExtra("startLongitude", startLocation.get("longitude"));
        }
        intent.putExtra("endLatitude", endLocation.get("latitude"));
        intent.putExtra("endLongitude", endLocation.get("longitude"));
        if (options != null && options.containsKey("themeColor")) {
            intent.putExtra("themeColor", options.get("themeColor"));
        }
        mWXSDKInstance.getContext().startActivity(intent);
    }

}
