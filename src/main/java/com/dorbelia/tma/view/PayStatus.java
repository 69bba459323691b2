/*
 * Maps payment state codes 0 to 3 onto constants. valueOf(Integer) turns null or any unknown code
 * into NOT_PAY, and value() returns the stored code.
 */
package com.dorbelia.tma.view;

public enum  PayStatus {
    NOT_PAY(0),  //未支付
    PAY_SUCCESS(1),  //支付成功
    REFUNDED(2),  //已退款
    OFF_LINE_PAY(3); //线下支付
    private int value = 0 ;
    private PayStatus(int value) {
        this.value = value;
    }
    public static PayStatus valueOf(Integer value) {
        // Unknown codes such as 5 also reach NOT_PAY through the default branch, so an unknown
        // code cannot be told apart from an unpaid one.
        if (null == value) value = 0;

        PayStatus pay;
        switch (value) {
            case 0:
                pay = NOT_PAY;
                break;
            case 1:
                pay = PAY_SUCCESS;
                break;
            case 2:
                pay = REFUNDED;
                break;
            case 3:
                pay = OFF_LINE_PAY;
                break;
            default:
                pay = NOT_PAY;
        }
        return pay;
    }

    public int value() {
        return value;
    }
}
