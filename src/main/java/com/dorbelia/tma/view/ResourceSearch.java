/*
 * Collects filter values for a freight-listing search, all as strings, including mileage, listing
 * number and category id. A filter left unset is therefore null, not zero. The class is
 * Serializable but declares no serialVersionUID, so the runtime derives one from the class shape.
 * Adding, removing or retyping a field makes instances serialized under the earlier shape
 * unreadable.
 */
package com.dorbelia.tma.view;

import java.io.Serializable;

public class ResourceSearch implements Serializable {

    private String getOrderPlate;  //接单地
    private String startPlate;  //起点
    private String endPlate;  //终点
    private String goodTypeDesc;  //货物类型
    /**
     * Mileage is kept as text, so any numeric comparison is left to whoever reads it.
     */
    private String kmNum;  //里程
    private String goodOrderId;  //货源单号
    private String docuType;  //单据类型
    /**
     * Grab-or-quote mode, matching the field of the same name on the listing bean.
     */
    private String qbType;  //抢单/报价
    private String catlogId;  //分类id

    public String getGetOrderPlate() {
        return getOrderPlate;
    }

    public void setGetOrderPlate(String getOrderPlate) {
        this.getOrderPlate = getOrderPlate;
    }

    public String getStartPlate() {
        return startPlate;
    }

    public void setStartPlate(String startPlate) {
        this.startPlate = startPlate;
    }

    public String getEndPlate() {
        return endPlate;
    }

    public void setEndPlate(String endPlate) {
        this.endPlate = endPlate;
    }

    public String getGoodTypeDesc() {
        return goodTypeDesc;
    }

    public void setGoodTypeDesc(String goodTypeDesc) {
        this.goodTypeDesc = goodTypeDesc;
    }

    public String getKmNum() {
        return kmNum;
    }

    public void setKmNum(String kmNum) {
        this.kmNum = kmNum;
    }

    public String getGoodOrderId() {
        return goodOrderId;
    }

    public void setGoodOrderId(String goodOrderId) {
        this.goodOrderId = goodOrderId;
    }

    public String getDocuType() {
        return docuType;
    }

    public void setDocuType(String docuType) {
        this.docuType = docuType;
    }

    public String getQbType() {
        return qbType;
    }

    public void setQbType(String qbType) {
        this.qbType = qbType;
    }

    public String getCatlogId() {
        return catlogId;
    }

    public void setCatlogId(String catlogId) {
        this.catlogId = catlogId;
    }
}
