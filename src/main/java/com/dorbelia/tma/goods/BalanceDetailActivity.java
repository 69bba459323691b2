/*
 * Shows the balance detail in a WebView set up by WebViewUtil under "balance_detail", with the
 * data fetched over HTTP. getMoneyDetail starts before the layout exists. On success it stores the
 * raw data string and, if the WebView is ready, runs the page's getDataDetail(). The page reads
 * the string back through getDataDetailForHtml and can format timestamps with formatDate.
 * MyWebChromeClient shows JavaScript alerts as native dialogs.
 */
package com.dorbelia.tma.goods;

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

import com.dorbelia.tma.goods.httpapi.HttpProcessor;
import com.dorbelia.tma.util.DateTimeUtil;
import com.dorbelia.tma.util.WebViewUtil;
import com.dorbelia.tma.view.Result;

import java.util.Date;

public class BalanceDetailActivity extends BaseActivity{
	private FrameLayout backFrameLayout;
	private WebView balanceWebView;
	private String moneyDetail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The request starts before setContentView, so the callback may run while balanceWebView
		// is still null. The null check in the callback covers that case; the data stays in
		// moneyDetail for later reads.
		getMoneyDetail();
		setContentView(R.layout.activity_balance_detail);
		backFrameLayout = (FrameLayout) findViewById(R.id.balance_detail_back_button);
		backFrameLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BalanceDetailActivity.this.finish();
			}
		});
		balanceWebView = (WebView) findViewById(R.id.balance_detail_webView);
		// The WebViewUtil instance is not kept; only its setup of the view is used.
		new WebViewUtil(balanceWebView, BalanceDetailActivity.this, "balance_detail");
		balanceWebView.setWebChromeClient(new MyWebChromeClient());
	}
	
    void showResult(String msg){
	    	Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	private void getMoneyDetail() {
		httpClient.getMoneyAmountDetail(new HttpProcessor() {
			@Override
			public void onSuccess(Result rs) {
				moneyDetail = rs.getData();
				if(balanceWebView!=null){
					balanceWebView.loadUrl("javascript:getDataDetail()");
				}
			}
		});
	}
	
	@JavascriptInterface
	public String formatDate(long dt) {
		Date date = new Date(dt);
		return DateTimeUtil.formatSecond(date);
	}
	
	@JavascriptInterface
	public String getDataDetailForHtml() {
		// Returns null until the balance request has succeeded.
		return moneyDetail;
	}
	
	final class MyWebChromeClient extends WebChromeClient {    
        @Override  
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {    
            Log.d("LOG_TAG", "onJsAlert:" + message);    
            new AlertDialog.Builder(BalanceDetailActivity.this)    
                       .setTitle("Alert").setMessage(message)    
                       .setPositiveButton("OK", new DialogInterface.OnClickListener() {    
                                    public void onClick(DialogInterface dialog, int which) {      
                                    }    
                               }).create().show();;    
             // The result is confirmed immediately, so the page's script continues without waiting
             // for OK. The dialog's button only dismisses it.
             result.confirm();    
             return true;    
        }    
    } 
}
