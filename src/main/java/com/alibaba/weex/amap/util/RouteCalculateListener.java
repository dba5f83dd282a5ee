/*
 * Implements the navigation listener with empty bodies throughout, so a subclass overrides only
 * the events it cares about and the rest are dropped. No method keeps state, so an instance
 * registered on the navigation has no effect by itself.
 */
package com.alibaba.weex.amap.util;

import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.*;
import com.autonavi.tbt.TrafficFacilityInfo;

/** Navi listener that ignores every event; subclasses override the ones they need. */
public class RouteCalculateListener implements AMapNaviListener {
    /**
     * Init success and failure both vanish here; override them to learn whether navigation can
     * start.
     */
    @Override public void onInitNaviFailure() {}
    @Override public void onInitNaviSuccess() {}
    @Override public void onStartNavi(int type) {}
    @Override public void onTrafficStatusUpdate() {}
    @Override public void onLocationChange(AMapNaviLocation location) {}
    @Override public void onGetNavigationText(int type, String text) {}
    @Override public void onGetNavigationText(String text) {}
    @Override public void onEndEmulatorNavi() {}
    @Override public void onArriveDestination() {}
    /**
     * The route ids of a successful plan are ignored unless overridden.
     */
    @Override public void onCalculateRouteSuccess(int[] routeIds) {}
    /**
     * NaviManager overrides this one to show a toast when route planning fails.
     */
    @Override public void onCalculateRouteFailure(int errorInfo) {}
    @Override public void onReCalculateRouteForYaw() {}
    @Override public void onReCalculateRouteForTrafficJam() {}
    @Override public void onArrivedWayPoint(int wayId) {}
    @Override public void onGpsOpenStatus(boolean enabled) {}
    @Override public void onNaviInfoUpdate(NaviInfo naviInfo) {}
    @Override public void onNaviInfoUpdated(AMapNaviInfo naviInfo) {}
    @Override public void updateCameraInfo(AMapNaviCameraInfo[] infos) {}
    @Override public void onServiceAreaUpdate(AMapServiceAreaInfo[] infos) {}
    @Override public void showCross(AMapNaviCross cross) {}
    @Override public void hideCross() {}
    @Override public void showModeCross(AMapModelCross cross) {}
    @Override public void hideModeCross() {}
    /**
     * The lane byte arrays arrive unread.
     */
    @Override public void showLaneInfo(AMapLaneInfo[] laneInfos, byte[] laneBackgroundInfo, byte[] laneRecommendedInfo) {}
    @Override public void hideLaneInfo() {}
    @Override public void notifyParallelRoad(int type) {}
    /**
     * Three overloads share this name, taking one facility, an array or the TBT info type; each
     * must be overridden separately to see every update.
     */
    @Override public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo info) {}
    @Override public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] infos) {}
    @Override public void OnUpdateTrafficFacility(TrafficFacilityInfo info) {}
    @Override public void updateAimlessModeStatistics(AimLessModeStat stat) {}
    @Override public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo info) {}
    @Override public void onPlayRing(int type) {}
}
