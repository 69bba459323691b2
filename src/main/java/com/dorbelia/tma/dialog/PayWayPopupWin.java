/*
 * Full-screen popup that lets the user pick a payment channel for a fixed amount, asks the app's
 * HTTP API to prepare the payment, and hands the server's answer to the matching payment SDK. A
 * click on one of the two channel views calls pay with a way code, which posts the client IP, the
 * amount and the way as JSON. The success callback branches on the same code: it either builds a
 * WeChat PayReq from a parsed PayBean or passes an order string to Alipay. The popup dismisses
 * itself on every click, before the reply arrives, so the callback runs after the window is gone
 * and works through the Activity held in context.
 */
package com.dorbelia.tma.dialog;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.dorbelia.tma.goods.BaseActivity;
import com.dorbelia.tma.goods.R;
import com.dorbelia.tma.goods.httpapi.HttpProcessor;
import com.dorbelia.tma.goods.pay.Alipay;
import com.dorbelia.tma.util.Constants;
import com.dorbelia.tma.util.DewellRequestParams;
import com.dorbelia.tma.view.PayBean;
import com.dorbelia.tma.view.Result;

import java.util.HashMap;

public class PayWayPopupWin extends PopupWindow implements
        View.OnClickListener {

    private BaseActivity context;
    private View rootView;
    /**
     * Filled by wxPay and read by sendPayReq; it is kept as a field so the second step can send
     * what the first built.
     */
    PayReq req;
    private String money;

    @SuppressWarnings("deprecation")
    public PayWayPopupWin(BaseActivity context, String money) {
        super(context);
        this.context = context;
        this.money=money;
        rootView = View.inflate(context, R.layout.popupwin_pay_way, null);
        setContentView(rootView);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        // A color drawable of value 0 is fully transparent, so the inflated layout alone sets the
        // look while the window covers the whole screen.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(false);
        // Focusable so the popup takes touches and keys; with outside touches off, the views wired
        // in setListener are the way to close it.
        setFocusable(true);
        setListener();
    }

    private void setListener() {
        rootView.findViewById(R.id.zfb).setOnClickListener(this);
        rootView.findViewById(R.id.wx).setOnClickListener(this);
        rootView.findViewById(R.id.back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wx:
                pay(2);
                break;
            case R.id.zfb:
                pay(1);
                break;
            default:
                break;
        }
        // Reached for the back view and for both channels, so a channel click closes the popup
        // right after starting the request.
        dismiss();
    }

    // way: 1 支付宝, 2 微信
    private void pay(final int way) {

        final HashMap<String, Object> wxMap = new HashMap<>();
        wxMap.put("userIp", Constants.getLocalIpAddress(context));
        wxMap.put("money", money);
        // Sent as text, e.g. way 2 becomes "2".
        wxMap.put("way", way+"");
        DewellRequestParams dewellRequestParams = new DewellRequestParams();
        dewellRequestParams.put("postdata", JSON.toJSONString(wxMap));
        context.getHttpClientApi().wxPay(dewellRequestParams, new HttpProcessor() {
            @Override
            public void onSuccess(Result rs) {
                // Branches on the captured way, not on the response, so the parser used matches
                // the channel the user chose.
                if (way==2) {
                    PayBean payBean = JSON.parseObject(rs.getData(), PayBean.class);
                    PayWayPopupWin.this.wxPay(payBean);
                }
                if (way==1){
                    // For Alipay the data is parsed as a JSON string value and passed on unchanged
                    // as the order info.
                    String orderInfo = JSON.parseObject(rs.getData(), String.class);
                    PayWayPopupWin.this.zfbPay(orderInfo);
                }
            }
        });
    }


    private void wxPay(PayBean payBean) {
        isWXAppInstalledAndSupported(payBean);
        req = new PayReq();
        req.appId = payBean.getAppid();
        req.partnerId = payBean.getPartnerid();
        req.prepayId = payBean.getPrepayid();
        req.packageValue = payBean.getPackageX();
        req.nonceStr = payBean.getNoncestr();
        req.timeStamp = payBean.getTimestamp();
        req.sign = payBean.getSign();
        sendPayReq(payBean);
    }
    private void sendPayReq(PayBean payBean) {
        IWXAPI msgApi = WXAPIFactory.createWXAPI(context, payBean.getSecretKey(), true);
        msgApi.registerApp(payBean.getAppid());
        msgApi.sendReq(req);
    }
    private void zfbPay(String orderInfo) {
        Alipay myPayTask = new Alipay(context);
        myPayTask.payV2(orderInfo);
    }
    private boolean isWXAppInstalledAndSupported(PayBean payBean) {
        boolean flag;
        // A separate API instance, created here only for the install and support check.
        IWXAPI msgApi = WXAPIFactory.createWXAPI(context, null);
        msgApi.registerApp(payBean.getAppid());
        if (msgApi.isWXAppInstalled() && msgApi.isWXAppSupportAPI()) {
            flag = true;
        } else {
            flag = false;
        }
        if (!flag) {
            Toast.makeText(context, "未安装微信应用,请先下载微信!", Toast.LENGTH_LONG).show();
        }
        return flag;
    }


}
