// Stand-in for the Baidu map SDK's BaiduMap: records what it is asked (listeners, status, overlays, popup); draws nothing.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);

        boolean onMapPoiClick(MapPoi mapPoi);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private OnMapClickListener mapClickListener;
    private OnMarkerClickListener markerClickListener;
    private final List<Object> overlays = new ArrayList<Object>();
    private LatLng target;
    private float zoom = Float.NaN;
    private InfoWindow infoWindow;
    private int mapType = 1;

    public void setOnMapClickListener(OnMapClickListener l) {
        mapClickListener = l;
    }

    public OnMapClickListener getOnMapClickListener() {
        return mapClickListener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener l) {
        markerClickListener = l;
    }

    public OnMarkerClickListener getOnMarkerClickListener() {
        return markerClickListener;
    }

    public void clear() {
        overlays.clear();
        infoWindow = null;
    }

    public List<Object> getOverlays() {
        return overlays;
    }

    public void setMapStatus(MapStatusUpdate u) {
        if (u.target != null) target = u.target;
        if (!Float.isNaN(u.zoom)) zoom = u.zoom;
    }

    public void animateMapStatus(MapStatusUpdate u) {
        setMapStatus(u);
    }

    public LatLng getTarget() {
        return target;
    }

    public float getZoom() {
        return zoom;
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
