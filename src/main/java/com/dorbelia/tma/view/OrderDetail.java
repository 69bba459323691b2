/*
 * Extends OrderItem with the times of the rob, billing, delivery and finish steps, a box number,
 * and the people linked to the order. Publisher, receiver and sender are StaffItem objects, and
 * the driver is a DriverInfo.
 */
package com.dorbelia.tma.view;

import java.util.Date;

/**
 * 订单详情实体
 */
public class OrderDetail extends OrderItem {

    /**
     * Each Date stays null until it is set. The getters return the stored Date object itself,
     * which is mutable, so changing a returned Date also changes this order.
     */
    private Date robTime;  //gbRobtime 抢单时间
    private Date billTime;  // gbBilltime 开票时间
    private Date deliveryTime; // gbDeliveryTime 提货时间
    private Date finishTime;  // gbFinishTime 完成时间
    /**
     * Publisher, receiver and sender all share the StaffItem type. Only the field a value sits in
     * tells the roles apart, matching PUBLISHER, RECEIVER and DELIVERER in StaffType.
     */
    private StaffItem publisher;  //发单人
    private String boxNum; //箱号
    private StaffItem receiver; //收货人
    private DriverInfo driver;  //司机
    private StaffItem sender;  //发货人

    public Date getRobTime() {
        return robTime;
    }

    public void setRobTime(Date robTime) {
        this.robTime = robTime;
    }

    public Date getBillTime() {
        return billTime;
    }

    public void setBillTime(Date billTime) {
        this.billTime = billTime;
    }

    public Date getDeliveryTime() {
        return deliveryTime;
    }

    public void setDeliveryTime(Date deliveryTime) {
        this.deliveryTime = deliveryTime;
    }

    public Date getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(Date finishTime) {
        this.finishTime = finishTime;
    }

    public StaffItem getPublisher() {
        return publisher;
    }

    public void setPublisher(StaffItem publisher) {
        this.publisher = publisher;
    }

    public String getBoxNum() {
        return boxNum;
    }

    public void setBoxNum(String boxNum) {
        this.boxNum = boxNum;
    }

    public StaffItem getReceiver() {
        return receiver;
    }

    public void setReceiver(StaffItem receiver) {
        this.receiver = receiver;
    }

    public DriverInfo getDriver() {
        return driver;
    }

    public void setDriver(DriverInfo driver) {
        this.driver = driver;
    }

    public StaffItem getSender() {
        return sender;
    }

    public void setSender(StaffItem sender) {
        this.sender = sender;
    }
}
