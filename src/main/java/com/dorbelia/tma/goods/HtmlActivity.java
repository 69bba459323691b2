/*
 * Shows a page shipped with the app, named by the HTML_PAGE extra, in a WebView, and copies the
 * page's own title into the header bar; WebViewUtil is handed the view, the activity and the page
 * name, and its instance is not stored.
 */
package com.dorbelia.tma.goods;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.dorbelia.tma.util.WebViewUtil;

/**
 * Shows a page shipped with the app, named by the extra HTML_PAGE ("rual_page", "cs_page").
 */
public class HtmlActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_html);
		final TextView title = (TextView) findViewById(R.id.html_title);
		WebView webView = (WebView) findViewById(R.id.html_web_view);
		new WebViewUtil(webView, this, getIntent().getStringExtra("HTML_PAGE"));
		// Each title the loaded page reports replaces the header text. title is final so this
		// callback can reach it.
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String t) {
				title.setText(t);
			}
		});
		findViewById(R.id.html_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
