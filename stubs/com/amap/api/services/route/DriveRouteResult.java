// Stand-in for AMap's SDK (renderer/native/navi not rebuilt): a drive route result, never produced here.
package com.amap.api.services.route;

public class DriveRouteResult {
}
