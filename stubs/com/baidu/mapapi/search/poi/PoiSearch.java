// Stand-in for the Baidu search SDK's PoiSearch: nearby places named from the keyword, placed at computed points around the centre, answered on the main looper.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.core.StubPlaces;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
    private static final int PAGE = 5, TOTAL = 10;
    private OnGetPoiSearchResultListener listener;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    /**
     * Places are invented, not looked up as the SDK does: up to ten, named keyword plus index,
     * five per page, spread inside the radius.
     */
    public boolean searchNearby(PoiNearbySearchOption o) {
        LatLng centre = StubPlaces.valid(o.location);
        List<PoiInfo> pois = new ArrayList<PoiInfo>();
        int radius = o.radius > 0 ? o.radius : 1000;
        for (int k = o.pageNum * PAGE + 1; centre != null && o.keyword != null && !o.keyword.trim().equals("")
                && k <= Math.min(TOTAL, (o.pageNum + 1) * PAGE); k++) {
            PoiInfo p = new PoiInfo();
            p.name = o.keyword.trim() + k;
            p.location = StubPlaces.offset(centre, radius * k / (TOTAL + 1.0), k * 137.5);
            p.address = StubPlaces.address(p.location);
            p.city = StubPlaces.city(p.location);
            pois.add(p);
        }
        final PoiResult result = new PoiResult(pois.isEmpty() ? SearchResult.ERRORNO.RESULT_NOT_FOUND
                : SearchResult.ERRORNO.NO_ERROR, pois);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (listener != null) listener.onGetPoiResult(result);
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
