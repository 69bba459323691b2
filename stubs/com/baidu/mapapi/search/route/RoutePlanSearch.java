// Stand-in for the Baidu search SDK's RoutePlanSearch: a straight-line driving route between the two ends, answered on the main looper.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.core.StubPlaces;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class RoutePlanSearch {
    private static final int STEPS = 4;
    private OnGetRoutePlanResultListener listener;

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    /**
     * Unlike the SDK's road routing, the route here is a straight line cut into four equal steps,
     * all in one compass direction.
     */
    public boolean drivingSearch(DrivingRoutePlanOption option) {
        final DrivingRouteResult result = plan(locate(option.getFrom()), locate(option.getTo()));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (listener != null) listener.onGetDrivingRouteResult(result);
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }

    /**
     * Names resolve only to coordinates written in them or to one of the listed cities.
     */
    private static LatLng locate(PlanNode node) {
        if (node == null) return null;
        if (node.getLocation() != null) return StubPlaces.valid(node.getLocation());
        LatLng p = StubPlaces.place(node.getName());
        return p != null ? p : StubPlaces.place(node.getCity());
    }

    private static DrivingRouteResult plan(LatLng from, LatLng to) {
        if (from == null || to == null) return new DrivingRouteResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null);
        double total = StubPlaces.distance(from, to);
        String dir = StubPlaces.direction(from, to);
        List<DrivingRouteLine.DrivingStep> steps = new ArrayList<DrivingRouteLine.DrivingStep>();
        for (int i = 0; i < STEPS; i++) {
            LatLng at = new LatLng(from.latitude + (to.latitude - from.latitude) * i / STEPS,
                    from.longitude + (to.longitude - from.longitude) * i / STEPS);
            String text = String.format(Locale.US, "%s向%s行驶%.1f公里%s", i == 0 ? "从起点出发，" : "继续",
                    dir, total / STEPS / 1000, i == STEPS - 1 ? "，到达终点" : "");
            steps.add(new DrivingRouteLine.DrivingStep(new RouteNode(at), text));
        }
        List<DrivingRouteLine> lines = new ArrayList<DrivingRouteLine>();
        lines.add(new DrivingRouteLine(steps, (int) Math.round(total)));
        return new DrivingRouteResult(SearchResult.ERRORNO.NO_ERROR, lines);
    }
}
