/*
 * Carries one longitude/latitude pair as nullable Double values, set through the two-argument
 * constructor (longitude first) or the setters.
 */
package com.dorbelia.tma.view;

public class PositionPair {

    private Double lng;  //经度
    private Double lat;  //纬度

    public Double getLng() {
        return lng;
    }

    public void setLng(Double lng) {
        this.lng = lng;
    }

    public Double getLat() {
        return lat;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public PositionPair() {
    }

    public PositionPair(Double lng, Double lat) {
        this.lng = lng;
        this.lat = lat;
    }
}
