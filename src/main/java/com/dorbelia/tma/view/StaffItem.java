/*
 * Holds one staff contact, with name, phone and address, plus a map position as longitude and
 * latitude Doubles. The position follows the same lng-then-lat pair as PositionPair but is stored
 * inline, and this class has no conversion between the two.
 */
package com.dorbelia.tma.view;

public class StaffItem {

    private String name;  //姓名
    private String phone;  //电话
    private String address;  //地址
    private Double lng;  //经度
    private Double lat;  //纬度

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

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
}
