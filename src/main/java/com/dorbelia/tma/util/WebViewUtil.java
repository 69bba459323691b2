package com.dorbelia.tma.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Loads file:///android_asset/PAGE.html into the WebView with JavaScript on; the page reaches the
 * host activity as the JS object named after its class with a small first letter
 * (e.g. "orderDetailActivity").
 */
public class WebViewUtil {

	@SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
	public WebViewUtil(WebView webView, Activity host, String page) {
		String name = host.getClass().getSimpleName();
		webView.getSettings().setJavaScriptEnabled(true);
		webView.addJavascriptInterface(host, Character.toLowerCase(name.charAt(0)) + name.substring(1));
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl("file:///android_asset/" + page + ".html");
	}
}
