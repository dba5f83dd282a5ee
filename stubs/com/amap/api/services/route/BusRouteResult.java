// Stand-in for AMap's SDK (renderer/native/navi not rebuilt): a bus route result, never produced here.
package com.amap.api.services.route;

public class BusRouteResult {
}
