package com.dorbelia.tma.view;

import com.alibaba.fastjson.annotation.JSONField;
import com.baidu.mapapi.model.LatLng;

/**
 * 地址(文本加经纬度)
 */
public class AddressJSON {

    private String address;  //地址
    private PositionPair lngLat;  //经纬度

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setLngLat(PositionPair lngLat) {
        this.lngLat = lngLat;
    }

    public boolean hasValidLngLat() {
        return lngLat != null && lngLat.getLng() != null && lngLat.getLat() != null;
    }

    @JSONField(serialize = false)
    public LatLng getBaiduLatLng() {
        return hasValidLngLat() ? new LatLng(lngLat.getLat(), lngLat.getLng()) : null;
    }
}
