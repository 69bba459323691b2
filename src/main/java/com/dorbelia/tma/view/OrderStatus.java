/*
 * Maps order state codes 0 to 7 onto enum constants. Each constant's value is used as the index
 * into two parallel arrays, one for display names and one for background drawables. The static
 * valueOf(Integer) turns stored codes back into constants, and both null and unknown codes fall
 * back to SAVED.
 */
package com.dorbelia.tma.view;

import com.dorbelia.tma.goods.R;

public enum OrderStatus {
    SAVED(0),      // 已保存
    PUBLISHED(1),  // 已发布
    ROBBED(2),     // 已抢单
    BILLED(3),     // 已开票
    DELIVERIED(4), //已提货
    FINISHED(5),   //已完成
    DELETED(6),    //已删除
    CANCELED(7);   //已取消
    /**
     * Each index equals a constant's value, and some labels differ from the constant names; for
     * example, PUBLISHED shows the first label meaning waiting to be robbed. Adding a state means
     * extending both arrays, the switch, and the upper bound 7 in every range check.
     */
    private static String [] nameArr = {"已保存", "待抢单", "待发单", "待发货", "待收货", "已完成", "已删除", "已取消"} ;//状态名字
    /**
     * -1 marks states that have no background, which are SAVED and DELETED. Callers must check for
     * -1 before using the result as a resource id.
     */
    private static int [] bgImgArr = {-1,
            R.drawable.order_status_wait_rob_bg,
            R.drawable.order_status_wait_bill_bg,
            R.drawable.order_status_wait_delivery_bg,
            R.drawable.order_status_wait_sign_bg,
            R.drawable.order_status_finished_bg,
            -1,
            R.drawable.order_status_cancel_order_bg};
    private int value = 0;
    private OrderStatus(int value) {
        this.value = value;
    }

    /**
     * 获取状态的显示的背景图片
     * @return 状态的显示的背景图片
     * */
    public int getStatusBg() {
        // The constants only carry values 0 to 7, so the range check always passes for them. For
        // example, FINISHED (5) returns bgImgArr[5].
        return (value < 0 || value > 7) ? -1 : bgImgArr[value];
    }

    /**
     * 获取状态显示名
     * @return 显示名
     * */
    public String getStatusName() {
        return (value < 0 || value > 7) ? "异常状态" : nameArr[value];
    }

    /**
     * 通过状态值获取状态显示名
     * @return 显示名
     * */
    public static String getStatusName(Integer value) {
        // For example, getStatusName(3) returns nameArr[3], while null or 8 returns the
        // abnormal-state label.
        return (value == null || value < 0 || value > 7) ? "异常状态" : nameArr[value];
    }

    /**
     * This overloads the built-in valueOf(String) with an Integer version. valueOf(9) and
     * valueOf(null) both return SAVED, so an unknown code looks the same as a saved order.
     */
    public static OrderStatus valueOf(Integer value) {
        if (value == null) {
            value = 0;
        }
        OrderStatus arg;
        switch (value) {
            case 0:
                arg = SAVED;
                break;
            case 1:
                arg = PUBLISHED;
                break;
            case 2:
                arg = ROBBED;
                break;
            case 3:
                arg = BILLED;
                break;
            case 4:
                arg = DELIVERIED;
                break;
            case 5:
                arg = FINISHED;
                break;
            case 6:
                arg = DELETED;
                break;
            case 7:
                arg = CANCELED;
                break;
            default:
                arg = SAVED;
        }
        return arg;
    }


    public int value() {
        return this.value;
    }
}
