/*
 * Shows a withdrawal form as a local HTML page in a WebView and exposes this activity to the
 * page's scripts as withdrawalActivity. onCreate starts two server fetches, one for the driver's
 * details and one for the saved payout account. The getters return the parsed results of these
 * fetches to the page. When the page submits an amount, setWithdrawalAmount checks it against the
 * balance, fills a PayInfo from the page's fields and sends both to the server, closing the screen
 * on success. Alerts raised by the page appear as native dialogs.
 */
package com.dorbelia.tma.goods;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.dorbelia.tma.goods.httpapi.HttpClientApi;
import com.dorbelia.tma.goods.httpapi.HttpProcessor;
import com.dorbelia.tma.view.DriverInfo;
import com.dorbelia.tma.view.PayInfo;
import com.dorbelia.tma.view.Result;
import com.dorbelia.tma.view.Withdrawal;

public class WithdrawalActivity extends Activity {

	private FrameLayout withdrawalAmountBack;
	private WebView webView;
    private HttpClientApi httpClient;
    private DriverInfo driverInfo;
    private Withdrawal withdrawal;
    private PayInfo payInfo;

	@Override
	public void onCreate(Bundle savedInstanceState){
        // The client is built before the fetches use it, and both fetches start before the layout
        // is set.
        httpClient = new HttpClientApi(this);
        // Both fetches are asynchronous. driverInfo and payInfo stay null until their responses
        // arrive; the page's getters answer empty (balance 余额未知, type 0) until then.
        getDriverInfo();
        getPayInfo();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_withdrawal);
		
		withdrawalAmountBack =(FrameLayout) findViewById(R.id.withdrawalBack_button);
		webView = (WebView) findViewById(R.id.withdrawal_web);
		webView.setWebChromeClient(new MyWebChromeClient());
		webView.addJavascriptInterface(this, "withdrawalActivity");
		webView.loadUrl("file:///android_asset/withdrawal.html");
		webView.getSettings().setJavaScriptEnabled(true);	
		
		withdrawalAmountBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
    /**
     * The account details arrive as a JSON string inside the Withdrawal data, so two parses are
     * needed. payInfo stays null if either part is missing.
     */
    void getPayInfo() {
    	httpClient.getWithdrawal(new HttpProcessor() {
            public void onSuccess(Result rs) {
                if (rs != null && rs.getData() != null) {
                    withdrawal = JSON.parseObject(rs.getData(), Withdrawal.class);
                    if(withdrawal!=null && withdrawal.getPayInfo()!=null) {
                    	String payInfoJson = withdrawal.getPayInfo();
                    	payInfo = JSON.parseObject(payInfoJson,PayInfo.class);
                    }
                }
            }
    	});
    }

    void getDriverInfo() {
    	httpClient.getCurrentDriverInfo(new HttpProcessor() {
            public void onSuccess(Result rs) {
                if (rs != null && rs.getData() != null) {
                    driverInfo = JSON.parseObject(rs.getData(), DriverInfo.class);
                }
            }
    	});
    }
    
    //给前端提供获取数据的方法
    @JavascriptInterface
    public String getWithdrawalAccountName(){
    	return driverInfo!=null?driverInfo.getName():"";
    }
    @JavascriptInterface
    public String getWithdrawalDepositBank(){    	
    	return payInfo!=null?payInfo.getDepositBank():"";
    }
    @JavascriptInterface
    public String getWithdrawalAccountNum(){
    	return payInfo!=null?payInfo.getAccountNum():"";
    }
    @JavascriptInterface
    public int getWithdrawalPayType(){
    	return payInfo!=null?payInfo.getType():0;
    }
    @JavascriptInterface
    public String getViewDriverBalance(){
        return (webView!=null&&driverInfo!=null)?driverInfo.getBalance().toString():"余额未知";
    }
    @JavascriptInterface
    public void setWithdrawalAmount(String payType,String takeAmount,String depositBank,String accountNum){
    	// Any parse failure, such as takeAmount "abc" or payType "x", is caught and shown as the
    	// invalid-amount toast. A zero amount gets the same toast, and an amount above the balance
    	// gets an insufficient-balance toast.
    	try {
    		float amount = Float.parseFloat(takeAmount);
    		int iPayType = Integer.parseInt(payType);
    		if(amount==0){
    			Toast.makeText(WithdrawalActivity.this, "请输入有效的金额", Toast.LENGTH_SHORT).show();
    		}else if(amount>driverInfo.getBalance()){
    			Toast.makeText(WithdrawalActivity.this, "余额不足", Toast.LENGTH_SHORT).show();
        	}else{
        		// An existing payInfo is updated in place, so the saved account object carries the
        		// page's values.
        		if(payInfo==null){
        			payInfo = new PayInfo();
        		}
        		payInfo.setAccountName(driverInfo.getName());
        		//只有类型0保存开户行
        		if(iPayType==0){
        			payInfo.setDepositBank(depositBank);
        		}else{
        			payInfo.setDepositBank("");
        		}        		
        		payInfo.setAccountNum(accountNum);
        		payInfo.setType(iPayType);
        		// Example: payType "1", takeAmount "50" and a balance of 100 send 50 with type 1,
        		// an empty bank, the page's account number and status 0.
        		payInfo.setStatus(0);
        		
    	    	String payInfoJson = JSON.toJSONString(payInfo);
    	    	
    	    	httpClient.setWithdrawalAmount(amount,payInfoJson, new HttpProcessor() {
                    public void onSuccess(Result rs) {
                    	// Shows the server's message and closes the screen. Only success is
                    	// handled here.
                    	Toast.makeText(WithdrawalActivity.this, rs.getMessage(), Toast.LENGTH_SHORT).show();
                    	finish();
                    }
            	});
        	} 
		} catch (Exception  e) {
			 Toast.makeText(WithdrawalActivity.this, "请输入有效的金额", Toast.LENGTH_SHORT).show();
		}
    }
    
	final class MyWebChromeClient extends WebChromeClient{
		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {			
            Log.d("LOG_TAG", "onJsAlert:" + message);		
            new AlertDialog.Builder(WithdrawalActivity.this)
            .setTitle("提醒").setMessage(message).setPositiveButton("OK",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).create().show();
            // The alert is confirmed at once, so the script continues without waiting for OK.
            // Returning true stops the WebView from showing its own dialog.
            result.confirm();		
			return true;
		}
	}	
}
