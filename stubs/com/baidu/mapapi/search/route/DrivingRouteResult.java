// Stand-in for the Baidu search SDK's DrivingRouteResult: error code and found route lines.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class DrivingRouteResult extends SearchResult {
    private final List<DrivingRouteLine> lines;

    public DrivingRouteResult(ERRORNO error, List<DrivingRouteLine> lines) {
        this.error = error;
        this.lines = lines;
    }

    public List<DrivingRouteLine> getRouteLines() {
        return lines;
    }
}
