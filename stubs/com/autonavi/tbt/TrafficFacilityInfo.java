// Stand-in for AMap's SDK (renderer/native/navi not rebuilt): empty navi data.
package com.autonavi.tbt;

public class TrafficFacilityInfo {
}
