// Stand-in for AMap's SDK (renderer/native/navi not rebuilt): empty navi data.
package com.amap.api.navi.model;

public class AMapNaviCross {
}
