// Stand-in for AMap's SDK (renderer/native/navi not rebuilt).
package com.amap.api.maps.model;

public class CameraPosition {
    public final LatLng target;

    public CameraPosition(LatLng target) {
        this.target = target;
    }
}
