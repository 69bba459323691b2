/*
 * Shows one order, fetched by the "orderId" intent extra, and lets the user confirm delivery or
 * receipt of it. onCreate starts the detail request, then builds the views, the map layout and the
 * WebView. When the response arrives, addData fills in the order number and status, shows the
 * matching action row, plans a map route and calls the page's getData() script. The parsed order
 * is kept in od, which the @JavascriptInterface methods read on the page's behalf. Confirming
 * either action posts the id and returns it to the caller under result code 20.
 */
package com.dorbelia.tma.goods;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.umeng.analytics.MobclickAgent;
import com.dorbelia.tma.dialog.ConfirmDialog;
import com.dorbelia.tma.goods.httpapi.HttpClientApi;
import com.dorbelia.tma.goods.httpapi.HttpProcessor;
import com.dorbelia.tma.goods.ui.BaiduMapLayout;
import com.dorbelia.tma.util.DateTimeUtil;
import com.dorbelia.tma.util.DewellRequestParams;
import com.dorbelia.tma.util.WebViewUtil;
import com.dorbelia.tma.view.AddressJSON;
import com.dorbelia.tma.view.OrderDetail;
import com.dorbelia.tma.view.OrderStatus;
import com.dorbelia.tma.view.Result;

import java.util.Date;

public class OrderDetailActivity extends FragmentActivity {
	private TextView orderNumView;
	private TextView statusView;
	private RelativeLayout fullBaiduMapLayout;
	private RelativeLayout switchBaiduMapLayout;
	private TextView switchBaiduMapHintTextView;
	private RelativeLayout baiduMapFragmentContainer;
	private BaiduMapLayout bdMContent;
	private LinearLayout sendGoodsLayout;
	private LinearLayout signedGoodsLayout;
	private Button confirmSdButton;
	private Button confirmReceiverButton;
	/**
	 * Time in milliseconds of the last tap on the full-screen map button; it is updated on every
	 * tap, opened or not, so each tap restarts the 3-second window.
	 */
	private long lastFullClickTime = 0;
	private WebView orderInfoWebView;
	private FrameLayout backView;
	/**
	 * Set only by the detail callback and read by addData and getOrderDetailForHtml; it stays null
	 * until that response arrives.
	 */
	private OrderDetail od;
	protected HttpClientApi httpClient;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Must be created before getOrderDetail, which sends its request through this client.
		httpClient = new HttpClientApi(this);

		// Only starts the request; the views it fills are looked up below, and addData writes to
		// them when the callback runs.
		getOrderDetail();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);
		orderNumView = (TextView) findViewById(R.id.order_num);
		statusView = (TextView) findViewById(R.id.order_status);
		fullBaiduMapLayout = (RelativeLayout) findViewById(R.id.full_baidu_map_button_layout);
		switchBaiduMapLayout = (RelativeLayout) findViewById(R.id.switch_baidu_map_button_layout);
		switchBaiduMapHintTextView = (TextView) findViewById(R.id.switch_baidu_map_hint);
		baiduMapFragmentContainer = (RelativeLayout) findViewById(R.id.baidu_map_fragment_container);
		// Built with no addresses and zero; the route is supplied later by routePlan in addData.
		bdMContent = new BaiduMapLayout(OrderDetailActivity.this, null, null,
				null, null, null, null, 0);

		baiduMapFragmentContainer.addView(bdMContent
				.createView(baiduMapFragmentContainer));
		sendGoodsLayout = (LinearLayout) findViewById(R.id.send_goods_layout);
		signedGoodsLayout = (LinearLayout) findViewById(R.id.signed_goods_layout);
		confirmSdButton = (Button) findViewById(R.id.confirm_sd_button);
		confirmReceiverButton = (Button) findViewById(R.id.confirm_receiver_button);
		// Each action button asks first; only the dialog's confirm callback posts the change.
		confirmSdButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				new ConfirmDialog(OrderDetailActivity.this,
						new ConfirmDialog.ConfirmDialogListener() {

							@Override
							public void confirmDialog() {
								confirmSended();

							}
						}).show("确认发货？");

			}
		});
		confirmReceiverButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new ConfirmDialog(OrderDetailActivity.this,
						new ConfirmDialog.ConfirmDialogListener() {

							@Override
							public void confirmDialog() {
								confirmSigned();

							}
						}).show("确认收货？");
			}
		});
		orderInfoWebView = (WebView) findViewById(R.id.order_detail_webView);
		new WebViewUtil(orderInfoWebView, OrderDetailActivity.this,
				"order_detail");
		orderInfoWebView.setWebChromeClient(new MyWebChromeClient());
		backView = (FrameLayout) findViewById(R.id.staff_info_back_button);
		backView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				OrderDetailActivity.this.finish();
			}
		});
		// The label names what the next tap will do: "显示地图" while the map is hidden, "隐藏地图" while
		// it is shown.
		switchBaiduMapLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (baiduMapFragmentContainer.getVisibility() != View.GONE) {
					switchBaiduMapHintTextView.setText("显示地图");
					baiduMapFragmentContainer.setVisibility(View.GONE);
				} else {
					switchBaiduMapHintTextView.setText("隐藏地图");
					baiduMapFragmentContainer.setVisibility(View.VISIBLE);
				}

			}
		});
		fullBaiduMapLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				long nowTime = System.currentTimeMillis();
				// Example: a tap at t opens the map; taps at t+2000 and t+4000 are each under 3000
				// ms after the previous tap, so neither opens it.
				if (nowTime - lastFullClickTime > 3000) {

					// Passes this screen's map layout to the full-screen activity's static init
					// before starting it.
					fullMapInit();
					startActivity(new Intent(OrderDetailActivity.this,
							FullScreenBaiduMapActivity.class));
				}
				lastFullClickTime = nowTime;

			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	public HttpClientApi getHttpClientApi() {
		return httpClient;
	}

	public void fullMapInit() {
		FullScreenBaiduMapActivity.init(bdMContent);
	}

	void showResult(String result) {
		Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
	}

	void getOrderDetail() {
		// getIntExtra yields -1 when the extra is absent, and then no request is made.
		Integer orderId = getIntent().getIntExtra("orderId", -1);
		if (null == orderId || orderId.equals(-1)) {
			return;
		}

		httpClient.getOrderDetail(orderId, new HttpProcessor() {

			@Override
			public void onSuccess(Result rs) {
				// An empty result leaves od and the views as they were.
				if (null == rs || null == rs.getData()) {

					return;
				}
				// Stored in od before rendering so the page's getOrderDetailForHtml call, prompted
				// at the end of addData, sees the new order.
				OrderDetail orderDetail = JSON.parseObject(rs.getData(),
						OrderDetail.class);
				
				od = orderDetail;

				addData(od);
			}

		});
	}

	AddressJSON desp = null;
	AddressJSON dest = null;

	/**
	 * Fills the header from od. The status checks are separate ifs, each matched by one
	 * OrderStatus value: for example, BILLED sets "待发货" with the wait-delivery background and
	 * shows the send row, while DELIVERIED shows the sign row instead. FINISHED and CANCELED only
	 * change the label and background, and an unmatched status changes nothing.
	 */
	private void addData(OrderDetail od) {
		if (null != od) {
			if (null != od.getId()) {
				String orderView = "运单[" + od.getId() + "]";
				orderNumView.setText(orderView);
			}
			if (null != od.getStatus()) {
				int status = od.getStatus();
				if (status == OrderStatus.ROBBED.value()) {
					statusView.setText("待确认");
					statusView
							.setBackgroundDrawable(getResources().getDrawable(
									R.drawable.order_status_wait_bill_bg));
				}
				if (status == OrderStatus.BILLED.value()) {
					statusView.setText("待发货");
					statusView
							.setBackgroundDrawable(getResources().getDrawable(
									R.drawable.order_status_wait_delivery_bg));
					sendGoodsLayout.setVisibility(View.VISIBLE);
				}

				if (status == OrderStatus.DELIVERIED.value()) {
					statusView.setText("待收货");
					statusView
							.setBackgroundDrawable(getResources().getDrawable(
									R.drawable.order_status_wait_sign_bg));
					signedGoodsLayout.setVisibility(View.VISIBLE);
				}
				if (status == OrderStatus.FINISHED.value()) {
					statusView.setText("已完成");
					statusView.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.order_status_finished_bg));

				}
				if (status == OrderStatus.CANCELED.value()) {
					statusView.setText("已取消");
					statusView.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.order_status_cancel_order_bg));

				}
			}

			desp = od.getDeptAddressJSON();
			dest = od.getDestAddressJSON();
			// The route is planned only when both the departure and the destination address are
			// present.
			if (null != desp && null != dest && null != bdMContent) {
				bdMContent.routePlan(desp.getBaiduLatLng(),
						dest.getBaiduLatLng(), desp.getAddress(),
						dest.getAddress(), 0, false);
			}
		}
		if (null != orderInfoWebView) {
			Log.i("loading", "htmlfirst");
			// Asks the loaded page to run its getData() function, which can then read the order
			// back through the interface methods below.
			orderInfoWebView.loadUrl("javascript:getData()");
		}
	}

	@JavascriptInterface
	public String getOrderDetailForHtml() {
		// Serialises the whole current order with fastjson for the page script.
		return JSON.toJSONString(od);
	}

	@JavascriptInterface
	public String formatDate(long time) {
		// Takes epoch milliseconds from the page and returns DateTimeUtil's minute-precision text.
		Date date = new Date(time);

		return DateTimeUtil.formatMinute(date);
	}

	@JavascriptInterface
	public void callPhone(String number) {
		// ACTION_DIAL only opens the dialer with the number filled in; the user still has to place
		// the call.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
				+ number));
		startActivity(intent);
	}

	final class MyWebChromeClient extends WebChromeClient {
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			Log.d("LOG_TAG", "onJsAlert:" + message);
			// Shows a page alert() as a native dialog whose OK button does nothing more than close
			// it.
			new AlertDialog.Builder(OrderDetailActivity.this)
					.setTitle("Alert")
					.setMessage(message)
					.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {

								}
							}).create().show();
			// The alert is confirmed at once, so page script resumes without waiting for OK;
			// returning true marks it handled.
			result.confirm();
			return true;
		}

	}

	// 确认发货
	private void confirmSended() {
		// Sends the same id read from the intent (-1 if it is absent) to deliveryOrder; on success
		// it shows a toast and returns to the caller.
		Integer orderId = getIntent().getIntExtra("orderId", -1);
		DewellRequestParams params = new DewellRequestParams();
		params.put("orderId", orderId);

		getHttpClientApi().deliveryOrder(params, new HttpProcessor() {

			@Override
			public void onSuccess(Result rs) {
				showResult("已确认发货!");
				back();
			}

		});

	}

	private void back() {
		// Result code 20 carries the order id back so the caller can tell which order changed.
		Integer orderId = getIntent().getIntExtra("orderId", -1);
		Intent data = new Intent();
		data.putExtra("orderId", orderId);
		setResult(20, data);
		finish();
	}

	// 确认收货
	private void confirmSigned() {
		// Mirrors confirmSended but posts to confirmOrder to mark the order as received.
		Integer orderId = getIntent().getIntExtra("orderId", -1);
		DewellRequestParams params = new DewellRequestParams();
		params.put("orderId", orderId);

		getHttpClientApi().confirmOrder(params, new HttpProcessor() {

			@Override
			public void onSuccess(Result rs) {
				showResult("已确认收货!");
				back();
			}

		});

	}

}
