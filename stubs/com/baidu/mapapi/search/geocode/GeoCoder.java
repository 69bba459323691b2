// Stand-in for the Baidu search SDK's GeoCoder: reverse geocoding to an address made from the coordinates, answered on the main looper.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.core.StubPlaces;

public class GeoCoder {
    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    /**
     * Unlike the SDK, which asks Baidu's service, this stub's address is just the nearest listed
     * city plus the coordinates.
     */
    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        LatLng p = StubPlaces.valid(option.getLocation());
        final ReverseGeoCodeResult result = p == null
                ? new ReverseGeoCodeResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null, option.getLocation())
                : new ReverseGeoCodeResult(SearchResult.ERRORNO.NO_ERROR, StubPlaces.address(p), p);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (listener != null) listener.onGetReverseGeoCodeResult(result);
            }
        });
        return true;
    }
}
