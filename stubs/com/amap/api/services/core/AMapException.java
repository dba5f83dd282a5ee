// Stand-in for AMap's SDK (renderer/native/navi not rebuilt).
package com.amap.api.services.core;

public class AMapException extends Exception {
    public static final int CODE_AMAP_SUCCESS = 1000;
    /** A route point lies outside the area the search serves (mainland China). */
    public static final int CODE_AMAP_ROUTE_OUT_OF_SERVICE = 3000;
}
