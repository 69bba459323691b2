/*
 * Describes one station with a platform id, status, station id, province, city, address, longitude
 * and latitude. All are strings, each with a getter and setter pair.
 */
package com.dorbelia.tma.view;

public class Oilstation {

    /**
     * The fields are package-private, so other classes in com.dorbelia.tma.view can read and write
     * them directly without going through the setters.
     */
    String platformId;
    String status;
    String oilStationId;
    String oilProvinceName;
    String oilCityName;
    String oilAddress;
    /**
     * The coordinates are stored as text and must be parsed, for example with Double.parseDouble,
     * before they are used as numbers; a blank value makes that call throw a
     * NumberFormatException.
     */
    String oilLng;
    String oilLat;

    public String getOilStationId() {
        return oilStationId;
    }

    public void setOilStationId(String oilStationId) {
        this.oilStationId = oilStationId;
    }

    public String getOilProvinceName() {
        return oilProvinceName;
    }

    public void setOilProvinceName(String oilProvinceName) {
        this.oilProvinceName = oilProvinceName;
    }

    public String getOilCityName() {
        return oilCityName;
    }

    public void setOilCityName(String oilCityName) {
        this.oilCityName = oilCityName;
    }

    public String getOilAddress() {
        return oilAddress;
    }

    public void setOilAddress(String oilAddress) {
        this.oilAddress = oilAddress;
    }

    public String getOilLng() {
        return oilLng;
    }

    public void setOilLng(String oilLng) {
        this.oilLng = oilLng;
    }

    public String getOilLat() {
        return oilLat;
    }

    public void setOilLat(String oilLat) {
        this.oilLat = oilLat;
    }

    public String getPlatformId() {
        return platformId;
    }

    public void setPlatformId(String platformId) {
        this.platformId = platformId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

}
