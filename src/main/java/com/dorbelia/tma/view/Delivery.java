package com.dorbelia.tma.view;

import java.io.Serializable;

public class Delivery implements Serializable {

    private Integer deliveryId;  //运单id
    private Integer publishId;  //货源id
    private Integer transId;  //运输单id
    private Integer vehicleId;  //车辆id
    private Integer driverId;  //司机id
    private Integer publicCompanyId;  //发布公司id
    private String publishCompanyName;  //发布公司
    private String startPlate;  //起点
    private String endPlate;  //终点
    private String goodTypeDesc;  //货物类型
    private String dependNum;  //提货单号
    private String verifyCode;  //验证码
    private String docuSource;  //单据来源
    private Double price;  //单价
    private Double weight;  //重量
    private Double qty;  //数量
    private Double amount;  //金额
    private String fromType;  //来源类型
    private String settleWeight;  //结算重量
    private String statusDis;  //状态名称
    private String status;  //状态
    private String ifCyJudge;  //是否已评价 Y/N
    private long endDate;  //截止时间(毫秒)
    private long nowTime;  //服务器时间(毫秒)
    private String comfirmPicRemote;  //回单图片(服务器)
    private String comfirmPicLocal;  //回单图片(本地)

    public Integer getDeliveryId() {
        return deliveryId;
    }

    public void setDeliveryId(Integer deliveryId) {
        this.deliveryId = deliveryId;
    }

    public Integer getPublishId() {
        return publishId;
    }

    public void setPublishId(Integer publishId) {
        this.publishId = publishId;
    }

    public Integer getTransId() {
        return transId;
    }

    public void setTransId(Integer transId) {
        this.transId = transId;
    }

    public Integer getVehicleId() {
        return vehicleId;
    }

    public void setVehicleId(Integer vehicleId) {
        this.vehicleId = vehicleId;
    }

    public Integer getDriverId() {
        return driverId;
    }

    public void setDriverId(Integer driverId) {
        this.driverId = driverId;
    }

    public Integer getPublicCompanyId() {
        return publicCompanyId;
    }

    public void setPublicCompanyId(Integer publicCompanyId) {
        this.publicCompanyId = publicCompanyId;
    }

    public String getPublishCompanyName() {
        return publishCompanyName;
    }

    public void setPublishCompanyName(String publishCompanyName) {
        this.publishCompanyName = publishCompanyName;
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

    public String getDependNum() {
        return dependNum;
    }

    public void setDependNum(String dependNum) {
        this.dependNum = dependNum;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public String getDocuSource() {
        return docuSource;
    }

    public void setDocuSource(String docuSource) {
        this.docuSource = docuSource;
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public Double getWeight() {
        return weight;
    }

    public void setWeight(Double weight) {
        this.weight = weight;
    }

    public Double getQty() {
        return qty;
    }

    public void setQty(Double qty) {
        this.qty = qty;
    }

    public Double getAmount() {
        return amount;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public String getFromType() {
        return fromType;
    }

    public void setFromType(String fromType) {
        this.fromType = fromType;
    }

    public String getSettleWeight() {
        return settleWeight;
    }

    public void setSettleWeight(String settleWeight) {
        this.settleWeight = settleWeight;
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

    public String getIfCyJudge() {
        return ifCyJudge;
    }

    public void setIfCyJudge(String ifCyJudge) {
        this.ifCyJudge = ifCyJudge;
    }

    public long getEndDate() {
        return endDate;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    public long getNowTime() {
        return nowTime;
    }

    public void setNowTime(long nowTime) {
        this.nowTime = nowTime;
    }

    public String getComfirmPicRemote() {
        return comfirmPicRemote;
    }

    public void setComfirmPicRemote(String comfirmPicRemote) {
        this.comfirmPicRemote = comfirmPicRemote;
    }

    public String getComfirmPicLocal() {
        return comfirmPicLocal;
    }

    public void setComfirmPicLocal(String comfirmPicLocal) {
        this.comfirmPicLocal = comfirmPicLocal;
    }
}
