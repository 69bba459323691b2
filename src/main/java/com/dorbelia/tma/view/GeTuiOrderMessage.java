package com.dorbelia.tma.view;

/**
 * Carries one pushed order notification. It holds a type code taken from the constants 0 to 7, a
 * list of ids joined by commas, a raw data string, and an append position that defaults to the
 * head.
 */
public class GeTuiOrderMessage {
    /**
     * messageType should hold one of these codes; this class does not check the range.
     */
    public static final int NEW_ORDER_MESSAGE = 0;  //新的在线订单
    public static final int NOT_ROBBED_AGAIN_MESSAGE = 1;  //订单未被抢,重新发布
    public static final int ORDER_ROBBED_MESSAGE = 2;  //订单已经被抢
    public static final int SEND_ORDER_MESSAGE = 3;  //发货订单已发布
    public static final int DELIVERY_ORDER_MESSAGE = 4;  //货运订单已发布
    public static final int SIGN_GOODS_MESSAGE = 5;  //货物已签收提醒
    public static final int CANCEL_ORDER_MESSAGE = 6;  //订单被取消
    public static final int CANCELED_ORDER_REFUND = 7;  //已取消订单的定金返回


    /**
     * New instances start with appendType set to APPEND_HEAD (0) until setAppendType changes it.
     */
    public static final int APPEND_HEAD = 0;
    public static final int APPEND_TAIL = 1;

    /**
     * Splitting on "," gives the ids, so "12,15" yields two; a single id has no separator.
     */
    private String idList; //oileStation 或 deliveryOrder id 列表，多个id之间用”,“隔开
    /**
     * messageType is an Integer and stays null until set, so switching on it or unboxing it before
     * then throws a NullPointerException.
     */
    private Integer messageType;
    private String data;
    private Integer appendType  = APPEND_HEAD;

    public String getIdList() {
        return idList;
    }

    public void setIdList(String idList) {
        this.idList = idList;
    }

    public Integer getAppendType() {
        return appendType;
    }

    public void setAppendType(Integer appendType) {
        this.appendType = appendType;
    }

    public Integer getMessageType() {
        return messageType;
    }

    public void setMessageType(Integer messageType) {
        this.messageType = messageType;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
