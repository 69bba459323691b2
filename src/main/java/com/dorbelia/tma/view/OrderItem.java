package com.dorbelia.tma.view;

import com.alibaba.fastjson.JSON;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 订单实体; departure/destination/getOrderAddress 为地址的JSON文本
 */
public class OrderItem {

    private Integer id;  //订单id
    private Integer status;  //订单状态
    private Integer payStatus;  //支付状态
    private BigDecimal price;  //运费
    private BigDecimal priceAt;  //单价
    private BigDecimal weight;  //重量
    private BigDecimal qty;  //数量
    private Integer duration;  //时限(小时)
    private Date createTime;  //创建时间
    private Catalog catalog;  //分类
    private String publisherName;  //发单人
    private String publisherPhone;  //发单人电话
    private String remark;  //备注
    private String getOrderAddress;  //接单地址
    private String departure;  //出发地址
    private String destination;  //目的地址

    /**
     * 将地址JSON文本解析为AddressJSON, 为空或无法解析时返回空的AddressJSON
     */
    private static AddressJSON parseAddress(String str) {
        AddressJSON aj = null;
        if (str != null && str.trim().startsWith("{")) {
            try {
                aj = JSON.parseObject(str, AddressJSON.class);
            } catch (Exception e) {
            }
        }
        return aj == null ? new AddressJSON() : aj;
    }

    public AddressJSON getDeptAddressJSON() {
        return parseAddress(departure);
    }

    public AddressJSON getDestAddressJSON() {
        return parseAddress(destination);
    }

    public AddressJSON getGetOrderAddressJSON() {
        return parseAddress(getOrderAddress);
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(Integer payStatus) {
        this.payStatus = payStatus;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public BigDecimal getPriceAt() {
        return priceAt;
    }

    public void setPriceAt(BigDecimal priceAt) {
        this.priceAt = priceAt;
    }

    public BigDecimal getWeight() {
        return weight;
    }

    public void setWeight(BigDecimal weight) {
        this.weight = weight;
    }

    public BigDecimal getQty() {
        return qty;
    }

    public void setQty(BigDecimal qty) {
        this.qty = qty;
    }

    public Integer getDuration() {
        return duration;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Catalog getCatalog() {
        return catalog;
    }

    public void setCatalog(Catalog catalog) {
        this.catalog = catalog;
    }

    public String getPublisherName() {
        return publisherName;
    }

    public void setPublisherName(String publisherName) {
        this.publisherName = publisherName;
    }

    public String getPublisherPhone() {
        return publisherPhone;
    }

    public void setPublisherPhone(String publisherPhone) {
        this.publisherPhone = publisherPhone;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getGetOrderAddress() {
        return getOrderAddress;
    }

    public void setGetOrderAddress(String getOrderAddress) {
        this.getOrderAddress = getOrderAddress;
    }

    public String getDeparture() {
        return departure;
    }

    public void setDeparture(String departure) {
        this.departure = departure;
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }
}
