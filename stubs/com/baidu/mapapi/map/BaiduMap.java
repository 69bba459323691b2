// Stand-in for the Baidu map SDK's BaiduMap: keeps the popup and the map type; draws nothing.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class BaiduMap {
    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);

        boolean onMapPoiClick(MapPoi mapPoi);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private InfoWindow infoWindow;
    private int mapType = 1;

    /**
     * The listener is dropped here, so taps never reach it, unlike the Baidu SDK's BaiduMap, which
     * calls it.
     */
    public void setOnMapClickListener(OnMapClickListener l) {
    }

    public void setOnMarkerClickListener(OnMarkerClickListener l) {
    }

    public void clear() {
        infoWindow = null;
    }

    public void setMapStatus(MapStatusUpdate u) {
    }

    public void animateMapStatus(MapStatusUpdate u) {
    }

    public void showInfoWindow(InfoWindow w) {
        infoWindow = w;
    }

    public void hideInfoWindow() {
        infoWindow = null;
    }

    public InfoWindow getInfoWindow() {
        return infoWindow;
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public int getMapType() {
        return mapType;
    }
}
