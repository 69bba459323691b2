// Stand-in for the Baidu map sample's DrivingRouteOverlay: holds the driving route to show.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.DrivingRouteLine;

import java.util.ArrayList;
import java.util.List;

public class DrivingRouteOverlay extends OverlayManager {
    private DrivingRouteLine line;

    public DrivingRouteOverlay(BaiduMap map) {
        super(map);
    }

    public void setData(DrivingRouteLine line) {
        this.line = line;
    }

    public DrivingRouteLine getData() {
        return line;
    }

    protected List<LatLng> getPoints() {
        List<LatLng> pts = new ArrayList<LatLng>();
        if (line != null && line.getAllStep() != null) {
            for (DrivingRouteLine.DrivingStep s : line.getAllStep()) pts.add(s.getEntrace().getLocation());
        }
        return pts;
    }
}
