// Stand-in for the Baidu map sample's OverlayManager: an overlay on the map; draws nothing.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;

public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener {

    public OverlayManager(BaiduMap map) {
    }

    public void addToMap() {
    }

    public void zoomToSpan() {
    }

    public boolean onMarkerClick(Marker marker) {
        return false;
    }
}
