/*
 * Describes one transport order taken by a driver: its id, the listing it came from, route and
 * cargo text, the starting price, weight, quantity and amount, completion time, sender contact,
 * and a status code with its display label. It is a plain bean with a getter and setter per field
 * and no checks, so each value stays null until it is set.
 */
package com.dorbelia.tma.view;

import java.util.Date;

public class Transport {

    /**
     * transId identifies this transport order, and publishId links back to the listing it was
     * taken from. ResourceOrd carries the same kind of listing id.
     */
    private Integer transId;  //运输单id
    private Integer publishId;  //货源id
    private String startPlate;  //起点
    private String endPlate;  //终点
    private String getOrderPlate;  //接单地
    private String goodTypeDesc;  //货物类型
    private String prodDesc;  //品名
    private Double price;  //单价
    /**
     * The init-prefixed weight, quantity and amount hold the order's starting figures. They are
     * set independently, so amount is not recomputed from price and weight here.
     */
    private Double initWeight;  //重量
    private Double initQty;  //数量
    private Double initAmount;  //金额
    /**
     * Completion time as a mutable Date. The same instance is passed in and returned.
     */
    private Date completeDate;  //完成时间
    private String billSender;  //发货人
    private String billSenderMobile;  //发货人电话
    /**
     * status holds the code and statusDis the label shown for it. They are set separately, so
     * changing one means setting the other to match.
     */
    private String statusDis;  //状态名称
    private String status;  //状态
    private String remark;  //备注

    public Integer getTransId() {
        return transId;
    }

    public void setTransId(Integer transId) {
        this.transId = transId;
    }

    public Integer getPublishId() {
        return publishId;
    }

    public void setPublishId(Integer publishId) {
        this.publishId = publishId;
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

    public String getGetOrderPlate() {
        return getOrderPlate;
    }

    public void setGetOrderPlate(String getOrderPlate) {
        this.getOrderPlate = getOrderPlate;
    }

    public String getGoodTypeDesc() {
        return goodTypeDesc;
    }

    public void setGoodTypeDesc(String goodTypeDesc) {
        this.goodTypeDesc = goodTypeDesc;
    }

    public String getProdDesc() {
        return prodDesc;
    }

    public void setProdDesc(String prodDesc) {
        this.prodDesc = prodDesc;
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public Double getInitWeight() {
        return initWeight;
    }

    public void setInitWeight(Double initWeight) {
        this.initWeight = initWeight;
    }

    public Double getInitQty() {
        return initQty;
    }

    public void setInitQty(Double initQty) {
        this.initQty = initQty;
    }

    public Double getInitAmount() {
        return initAmount;
    }

    public void setInitAmount(Double initAmount) {
        this.initAmount = initAmount;
    }

    public Date getCompleteDate() {
        return completeDate;
    }

    public void setCompleteDate(Date completeDate) {
        this.completeDate = completeDate;
    }

    public String getBillSender() {
        return billSender;
    }

    public void setBillSender(String billSender) {
        this.billSender = billSender;
    }

    public String getBillSenderMobile() {
        return billSenderMobile;
    }

    public void setBillSenderMobile(String billSenderMobile) {
        this.billSenderMobile = billSenderMobile;
    }

    public String getStatusDis() {
        return statusDis;
    }

    public void setStatusDis(String statusDis) {
        this.statusDis = statusDis;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
