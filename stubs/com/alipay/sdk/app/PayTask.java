// Stand-in for the Alipay SDK's pay call (com.alipay.sdk.app.PayTask). Billing is not rebuilt:
// no wallet app is on the device, so no order is ever paid (resultStatus is never 9000).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /** Result text "resultStatus={code};memo={text};result={}": 4000 without order info, else 6001. */
    public String pay(String orderInfo, boolean showPayLoading) {
        if (orderInfo == null || orderInfo.trim().length() == 0) {
            return "resultStatus={4000};memo={订单信息为空};result={}";
        }
        return "resultStatus={6001};memo={支付未完成};result={}";
    }
}
