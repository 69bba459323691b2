/*
 * Carries withdrawal payment details as one JSON text string that the reader parses.
 */
package com.dorbelia.tma.view;

public class Withdrawal {

    private String payInfo;  //支付信息(JSON文本)

    public String getPayInfo() {
        return payInfo;
    }

    public void setPayInfo(String payInfo) {
        this.payInfo = payInfo;
    }
}
