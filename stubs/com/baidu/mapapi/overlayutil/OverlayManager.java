// Stand-in for the Baidu map sample's OverlayManager: puts itself on the map's overlay list; draws nothing.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;

import java.util.List;

public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener {
    protected final BaiduMap map;

    public OverlayManager(BaiduMap map) {
        this.map = map;
    }

    protected abstract List<LatLng> getPoints();

    public void addToMap() {
        if (!map.getOverlays().contains(this)) map.getOverlays().add(this);
    }

    public void removeFromMap() {
        map.getOverlays().remove(this);
    }

    /** Centres the map on the middle of the overlay's points. */
    public void zoomToSpan() {
        List<LatLng> pts = getPoints();
        if (pts.isEmpty()) return;
        double south = 90, north = -90, west = 180, east = -180;
        for (LatLng p : pts) {
            south = Math.min(south, p.latitude);
            north = Math.max(north, p.latitude);
            west = Math.min(west, p.longitude);
            east = Math.max(east, p.longitude);
        }
        map.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng((south + north) / 2, (west + east) / 2)));
    }

    public boolean onMarkerClick(Marker marker) {
        return false;
    }
}
