/*
 * Describes one freight listing shown to a driver: route, cargo, pricing, deposit and sender
 * contact, plus sec-prefixed fields for the second leg of a combined shipment. It is a plain bean
 * with one getter and setter per field and no logic. Each value is exactly what the filler stored,
 * and each field is a wrapper or String that stays null until set. Flags are stored as strings
 * carrying the codes named in the field comments, not as booleans or enums, so callers compare
 * text.
 */
package com.dorbelia.tma.view;

import java.util.Date;

public class ResourceOrd {

    /**
     * publishId identifies this listing. priPublishId holds the id of the primary listing, which
     * goes with the primary/secondary marker in docuPriSec.
     */
    private Integer publishId;  //货源id
    private Integer priPublishId;  //主货源id
    /**
     * Price, weight, quantity and amount are stored independently. Nothing here derives amount
     * from price and weight, so setting a new price leaves amount as it was until amount is set
     * too.
     */
    private Double price;  //单价
    private Double weight;  //重量
    private Double qty;  //数量
    private Double amount;  //金额
    private Double singleCarWeight;  //单车重量
    private Double estimateKM;  //预计里程
    /**
     * Deposit for grabbing the order. Whether a deposit applies is carried separately by
     * ifGrabMoney as Y or N, so the two are read together.
     */
    private Double grabMoney;  //抢单保证金
    private String startPlate;  //起点
    private String endPlate;  //终点
    /**
     * Start, end and order-pickup places are free text. The province-and-city forms are held
     * separately in startPc and endPc.
     */
    private String getOrderPlate;  //接单地
    private String goodTypeDesc;  //货物类型
    private String prodDesc;  //品名
    /**
     * qbType tells grab mode "0" from quote mode "1" as text, and ifQuote records whether a quote
     * has already been given.
     */
    private String qbType;  //抢单/报价 0/1
    private String ifQuote;  //是否已报价
    /**
     * detachable holds "1" or "0" for whether the load can be split, and detachableDis holds the
     * label shown for that value.
     */
    private String detachable;  //可拆分 1/0
    private String detachableDis;  //可拆分名称
    /**
     * docuType gives the document type and docuPriSec marks it as the primary or the secondary
     * document.
     */
    private String docuType;  //单据类型
    private String docuPriSec;  //主/副单
    private String appointTeamType;  //指定车队
    private String ifGrabMoney;  //是否收保证金 Y/N
    /**
     * Number of segments in a combined transport. The sec-prefixed fields below describe the
     * second segment.
     */
    private Integer combinedNumber;  //联运段数
    /**
     * Pickup time as a java.util.Date. The setter stores the given instance and the getter returns
     * that same instance.
     */
    private Date pickupDate;  //提货时间
    private String billSender;  //发货人
    private String billSenderMobile;  //发货人电话
    private String remark;  //备注
    /**
     * Province-and-city of each end, held beside the free-text startPlate and endPlate.
     */
    private String startPc;  //起点省市
    private String endPc;  //终点省市
    /**
     * These second-leg route, cargo type, price, weight and amount fields mirror the first-leg
     * fields above and stay null unless the filler sets them.
     */
    private String secStartPc;  //二段起点省市
    private String secEndPc;  //二段终点省市
    private String secGoodTypeDesc;  //二段货物类型
    private Double secPrice;  //二段单价
    private Double secWeight;  //二段重量
    private Double secAmount;  //二段金额

    public Integer getPublishId() {
        return publishId;
    }

    public void setPublishId(Integer publishId) {
        this.publishId = publishId;
    }

    public Integer getPriPublishId() {
        return priPublishId;
    }

    public void setPriPublishId(Integer priPublishId) {
        this.priPublishId = priPublishId;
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

    public Double getSingleCarWeight() {
        return singleCarWeight;
    }

    public void setSingleCarWeight(Double singleCarWeight) {
        this.singleCarWeight = singleCarWeight;
    }

    public Double getEstimateKM() {
        return estimateKM;
    }

    public void setEstimateKM(Double estimateKM) {
        this.estimateKM = estimateKM;
    }

    public Double getGrabMoney() {
        return grabMoney;
    }

    public void setGrabMoney(Double grabMoney) {
        this.grabMoney = grabMoney;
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

    /**
     * The doubled "get" comes from the property name getOrderPlate. JavaBean introspection reads
     * this getter as the property getOrderPlate, so renaming the field changes that key.
     */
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

    public String getQbType() {
        return qbType;
    }

    public void setQbType(String qbType) {
        this.qbType = qbType;
    }

    public String getIfQuote() {
        return ifQuote;
    }

    public void setIfQuote(String ifQuote) {
        this.ifQuote = ifQuote;
    }

    public String getDetachable() {
        return detachable;
    }

    public void setDetachable(String detachable) {
        this.detachable = detachable;
    }

    public String getDetachableDis() {
        return detachableDis;
    }

    public void setDetachableDis(String detachableDis) {
        this.detachableDis = detachableDis;
    }

    public String getDocuType() {
        return docuType;
    }

    public void setDocuType(String docuType) {
        this.docuType = docuType;
    }

    public String getDocuPriSec() {
        return docuPriSec;
    }

    public void setDocuPriSec(String docuPriSec) {
        this.docuPriSec = docuPriSec;
    }

    public String getAppointTeamType() {
        return appointTeamType;
    }

    public void setAppointTeamType(String appointTeamType) {
        this.appointTeamType = appointTeamType;
    }

    public String getIfGrabMoney() {
        return ifGrabMoney;
    }

    public void setIfGrabMoney(String ifGrabMoney) {
        this.ifGrabMoney = ifGrabMoney;
    }

    public Integer getCombinedNumber() {
        return combinedNumber;
    }

    public void setCombinedNumber(Integer combinedNumber) {
        this.combinedNumber = combinedNumber;
    }

    public Date getPickupDate() {
        return pickupDate;
    }

    public void setPickupDate(Date pickupDate) {
        this.pickupDate = pickupDate;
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

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getStartPc() {
        return startPc;
    }

    public void setStartPc(String startPc) {
        this.startPc = startPc;
    }

    public String getEndPc() {
        return endPc;
    }

    public void setEndPc(String endPc) {
        this.endPc = endPc;
    }

    public String getSecStartPc() {
        return secStartPc;
    }

    public void setSecStartPc(String secStartPc) {
        this.secStartPc = secStartPc;
    }

    public String getSecEndPc() {
        return secEndPc;
    }

    public void setSecEndPc(String secEndPc) {
        this.secEndPc = secEndPc;
    }

    public String getSecGoodTypeDesc() {
        return secGoodTypeDesc;
    }

    public void setSecGoodTypeDesc(String secGoodTypeDesc) {
        this.secGoodTypeDesc = secGoodTypeDesc;
    }

    public Double getSecPrice() {
        return secPrice;
    }

    public void setSecPrice(Double secPrice) {
        this.secPrice = secPrice;
    }

    public Double getSecWeight() {
        return secWeight;
    }

    public void setSecWeight(Double secWeight) {
        this.secWeight = secWeight;
    }

    public Double getSecAmount() {
        return secAmount;
    }

    public void setSecAmount(Double secAmount) {
        this.secAmount = secAmount;
    }
}
