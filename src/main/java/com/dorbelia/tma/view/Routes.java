/*
 * Describes one saved route by its id and its start and end, each split into province and city
 * strings. Nothing here joins or checks the parts, so a route with a province but no city carries
 * a null city. The Integer id stays null until a setter fills it.
 */
package com.dorbelia.tma.view;

public class Routes {

    private Integer routeId;  //路线id
    private String startProvince;  //起点省
    private String startCity;  //起点市
    private String endProvince;  //终点省
    private String endCity;  //终点市

    public Integer getRouteId() {
        return routeId;
    }

    public void setRouteId(Integer routeId) {
        this.routeId = routeId;
    }

    public String getStartProvince() {
        return startProvince;
    }

    public void setStartProvince(String startProvince) {
        this.startProvince = startProvince;
    }

    public String getStartCity() {
        return startCity;
    }

    public void setStartCity(String startCity) {
        this.startCity = startCity;
    }

    public String getEndProvince() {
        return endProvince;
    }

    public void setEndProvince(String endProvince) {
        this.endProvince = endProvince;
    }

    public String getEndCity() {
        return endCity;
    }

    public void setEndCity(String endCity) {
        this.endCity = endCity;
    }
}
