package com.alibaba.weex.amap.util;

import com.amap.api.navi.AMapNaviViewListener;

/** Navi view listener that ignores every event; subclasses override the ones they need. */
public class NaviViewListener implements AMapNaviViewListener {
    @Override public void onNaviSetting() {}
    @Override public void onNaviCancel() {}
    @Override public boolean onNaviBackClick() { return false; }
    @Override public void onNaviMapMode(int mode) {}
    @Override public void onNaviTurnClick() {}
    @Override public void onNextRoadClick() {}
    @Override public void onScanViewButtonClick() {}
    @Override public void onLockMap(boolean locked) {}
    @Override public void onNaviViewLoaded() {}
}
