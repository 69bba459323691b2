/*
 * Shows the detail of one freight listing, chosen by the "publishId" intent extra, and prepares
 * the data for grabbing or quoting on it. onCreate creates the HTTP client, starts a
 * delivery-count query, binds every view and then calls getResourceDetail. That call's
 * asynchronous callback fills the text views and stores the listing's price, weight and quantity
 * in the init fields. getData later reads either the quote inputs or the grab inputs, depending on
 * qbType, and checks them against those init values. It then builds confirmMap. back, resultRes
 * and resultResList are the three ways out of the page, each closing it with a different
 * follow-up.
 */
package com.dorbelia.tma.goods;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.umeng.analytics.MobclickAgent;
import com.dorbelia.tma.goods.httpapi.HttpClientApi;
import com.dorbelia.tma.goods.httpapi.HttpProcessor;
import com.dorbelia.tma.util.ConfigUtil;
import com.dorbelia.tma.util.DateTimeUtil;
import com.dorbelia.tma.util.DewellRequestParams;
import com.dorbelia.tma.util.StringUtils;
import com.dorbelia.tma.view.ResourceOrd;
import com.dorbelia.tma.view.Result;

import java.util.HashMap;
import java.util.List;

public class MultiWayDetailActivity extends BaseActivity {
	protected HttpClientApi httpClient;
	private Button submitButton;// 提交订单
	private Button bj_submit_button;// 报价提交按钮
	private LinearLayout rd_submit_ll;

	private FrameLayout backLayout;
	private TextView rd_bill_sender;// 托运方
	private TextView rd_detachable;// 承运方式
	private TextView rd_good_type_desc;// 货物名称
	private TextView rd_weight;// 总重量(吨)
	private TextView rd_price;// 单价
	private TextView rd_qty;// 数量
	private TextView rd_get_order_plate;// 接单板块
	private TextView rd_start_plate;// 始发地
	private TextView rd_end_plate;// 目的地
	private TextView pickup_date;
	private TextView remark;// 备注说明
	private TextView estimateKM;

	private ScrollView rd_scrollView;
	private LinearLayout rd_input_info_ll;// 吨数，数量,金额控制层
	private LinearLayout rd_input_weight_ll;// 上报吨数控制层
	private LinearLayout rd_input_qty_ll;// 数量控制层
	private LinearLayout rd_input_amount_ll;// 金额控制层
	private LinearLayout rd_price_ll;// 价格控制层
	private LinearLayout bj_input_info_ll;// 报价：上报单价
	private LinearLayout bj_input_price_ll;// 上报单价控制层
	private LinearLayout bj_submit_ll;// 提交报价
	private LinearLayout bj_input_amount_ll;// 上报金额控制层
	private LinearLayout bj_info_ll;// 重量/数量 信息控制层
	private LinearLayout bj_input_weight_ll;// 上报重量/数量 控制层

	private EditText rd_input_weight;
	private EditText rd_input_qty;
	private TextView rd_input_amount;

	// 报价
	private EditText bj_input_price;
	private TextView bj_input_amount;
	private EditText bj_input_weight;

	/**
	 * Baselines from the loaded listing; they stay 0 until getResourceDetail's callback replaces
	 * them, so grab-mode checks in getData compare against 0 before then.
	 */
	private Double initPrice = 0d;
	private Double initWeight = 0d;
	private Double initQty = 0d;
	private Integer deliveryCount = 0;

	/**
	 * Request payload built by getData, replaced on every successful call and left unchanged when
	 * getData throws.
	 */
	private HashMap confirmMap;
	private String qbType = "0";// 1：报价，0：抢单
	private Integer publishId;// 货源ID

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Created before anything else because getResourceDetail, called at the end of this
		// method, sends its request through this field.
		httpClient = new HttpClientApi(this);
		super.onCreate(savedInstanceState);
		// Fired before the layout exists, which works because its callback only writes
		// deliveryCount and touches no view.
		gainResourceCount();
		
		//去除标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_multiway_detail);
		backLayout = (FrameLayout) findViewById(R.id.rd_back_button);
		submitButton = (Button) findViewById(R.id.rd_submit_button);// 抢单提交
		bj_submit_button = (Button) findViewById(R.id.bj_submit_button);// 报价提交
		rd_submit_ll = (LinearLayout) findViewById(R.id.rd_submit_ll);
		rd_input_info_ll = (LinearLayout) findViewById(R.id.rd_input_info_ll);
		rd_input_weight_ll = (LinearLayout) findViewById(R.id.rd_input_weight_ll);
		rd_input_qty_ll = (LinearLayout) findViewById(R.id.rd_input_qty_ll);
		rd_input_amount_ll = (LinearLayout) findViewById(R.id.rd_input_amount_ll);
		rd_price_ll = (LinearLayout) findViewById(R.id.rd_price_ll);
		bj_input_info_ll = (LinearLayout) findViewById(R.id.bj_input_info_ll);
		bj_input_price_ll = (LinearLayout) findViewById(R.id.bj_input_price_ll);
		bj_submit_ll = (LinearLayout) findViewById(R.id.bj_submit_ll);
		bj_input_amount_ll = (LinearLayout) findViewById(R.id.bj_input_amount_ll);
		bj_info_ll = (LinearLayout) findViewById(R.id.bj_info_ll);
		bj_input_weight_ll = (LinearLayout) findViewById(R.id.bj_input_weight_ll);
		rd_input_weight = (EditText) findViewById(R.id.rd_input_weight);
		rd_input_qty = (EditText) findViewById(R.id.rd_input_qty);
		rd_input_amount = (TextView) findViewById(R.id.rd_input_amount);
		// 报价
		bj_input_price = (EditText) findViewById(R.id.bj_input_price);
		bj_input_amount = (TextView) findViewById(R.id.bj_input_amount);
		bj_input_weight = (EditText) findViewById(R.id.bj_input_weight);

		rd_bill_sender = (TextView) findViewById(R.id.rd_bill_sender);
		rd_detachable = (TextView) findViewById(R.id.rd_detachable);
		rd_good_type_desc = (TextView) findViewById(R.id.rd_good_type_desc);
		rd_weight = (TextView) findViewById(R.id.rd_weight);
		rd_price = (TextView) findViewById(R.id.rd_price);
		rd_qty = (TextView) findViewById(R.id.rd_qty);
		rd_get_order_plate = (TextView) findViewById(R.id.rd_get_order_plate);
		rd_start_plate = (TextView) findViewById(R.id.rd_start_plate);
		rd_end_plate = (TextView) findViewById(R.id.rd_end_plate);
		pickup_date = (TextView) findViewById(R.id.pickup_date);
		remark = (TextView) findViewById(R.id.remark);
		estimateKM = (TextView) findViewById(R.id.estimateKM);
		rd_scrollView = (ScrollView) findViewById(R.id.rd_scrollView);

		backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MultiWayDetailActivity.this.finish();
			}
		});

		// Falls back to -1 when the extra is absent, and that value is then sent to the server as
		// the string "-1".
		publishId = getIntent().getIntExtra("publishId", -1);
		getResourceDetail();
	}

	/**
	 * 获取货源详情
	 */
	private void getResourceDetail() {
		HashMap postMap = new HashMap();
		// Sends the listing id as a string; ConfigUtil.gainPostdata packs the map into the single
		// "postdata" parameter the client sends.
		postMap.put("priPublishId", "" + publishId);
		postMap.put("docuType", "N");
		postMap.put("docuPriSec", "2");
		String postdata = ConfigUtil.gainPostdata(postMap);
		DewellRequestParams params = new DewellRequestParams();
		params.put("postdata", postdata);
		httpClient.getOrderList(params, new HttpProcessor() {
			@Override
			public void onSuccess(Result rs) {
				if(rs != null){
					// The data is parsed as a list, but only the first entry is shown; a null or
					// empty list leaves every view as laid out.
					List<ResourceOrd> resourceOrdList = JSON.parseArray(rs.getData(),ResourceOrd.class);
					if (resourceOrdList != null && resourceOrdList.size() > 0) {
						ResourceOrd resourceOrd = resourceOrdList.get(0);
						// A null field keeps the previous init value (0 on first load), so later
						// limits and amounts fall back to 0.
						if (resourceOrd.getPrice() != null) {
							initPrice = resourceOrd.getPrice();
						}
						if (resourceOrd.getWeight() != null) {
							initWeight = resourceOrd.getWeight();
						}
						if (resourceOrd.getQty() != null) {
							initQty = resourceOrd.getQty();
						}
						rd_bill_sender.setText(resourceOrd.getBillSender());
						rd_detachable.setText(resourceOrd.getDetachableDis());
						String goodTypeDesc = resourceOrd.getGoodTypeDesc();
						String prodType = resourceOrd.getProdDesc();
						// A product description is appended in parentheses, so a type "A" with
						// product "B" displays as "A(B)"; a blank product leaves just "A".
						if(StringUtils.strIsNotBlank(prodType)){
							goodTypeDesc += "("+prodType+")";
						}
						rd_good_type_desc.setText(goodTypeDesc);
						// When detachable is "1" the weight view shows the single-car weight;
						// otherwise it shows the total weight, and a null value leaves the view
						// unchanged.
						if ("1".equals(resourceOrd.getDetachable())) {
							if (resourceOrd.getSingleCarWeight() != null)
								rd_weight.setText(resourceOrd.getSingleCarWeight().toString());
						} else {
							if (resourceOrd.getWeight() != null)
								rd_weight.setText(resourceOrd.getWeight().toString());
						}
						if (resourceOrd.getPrice() != null) {
							rd_price.setText(resourceOrd.getPrice().toString());
						}
						if (resourceOrd.getQty() != null) {
							rd_qty.setText(resourceOrd.getQty().toString());
						}
						rd_get_order_plate.setText(resourceOrd.getGetOrderPlate());
						rd_start_plate.setText(resourceOrd.getStartPlate());
						rd_end_plate.setText(resourceOrd.getEndPlate());
						if (resourceOrd.getRemark() != null) {
							remark.setText(resourceOrd.getRemark().toString());
						}
						if (resourceOrd.getEstimateKM() != null) {
							estimateKM.setText(resourceOrd.getEstimateKM().toString());
						}

						if (resourceOrd.getPickupDate() != null) {
							pickup_date.setText(DateTimeUtil.formatSecond(resourceOrd.getPickupDate()));
						}
						// Scrolls to the bottom once all fields are filled, so the end of the page
						// is in view.
						rd_scrollView.fullScroll(ScrollView.FOCUS_DOWN);
					}
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reports the resumed page to Umeng analytics, which tracks page sessions through this
		// call.
		MobclickAgent.onResume(this);
	}

	void showResult(String result) {
		Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Throws an Exception whose message is meant for display, and confirmMap is only replaced when
	 * every check passes.
	 */
	private void getData() throws Exception {
		Double weight = 0d;
		Double qty = 0d;
		Double amount = 0d;
		// qbType "1" is the quote path: user weight times user price, e.g. 2.5 × 100 gives amount
		// 250.0.
		if ("1".equals(qbType)) {
			Double price = 0d;
			try {
				weight = Double.parseDouble(bj_input_weight.getText().toString());
			} catch (Exception e) {
				throw new Exception("上报重量，请输入数字");
			}

			try {
				price = Double.parseDouble(bj_input_price.getText().toString());
			} catch (Exception e) {
				throw new Exception("上报单价，请输入数字");
			}
			// Quantity is read from the displayed listing quantity rather than from user input;
			// this parse is not wrapped, so non-numeric text escapes as the parser's own
			// exception.
			qty = Double.parseDouble(rd_qty.getText().toString());
			amount = weight * price;
			confirmMap = new HashMap();
			confirmMap.put("qbType","1");
			confirmMap.put("weight", weight.toString());
			confirmMap.put("qty", qty.toString());
			confirmMap.put("price", price.toString());
			confirmMap.put("amount", amount.toString());
			confirmMap.put("publishId", publishId);
		} else {
			// Grab path: the parse itself is not wrapped, so empty or non-numeric input throws
			// NumberFormatException instead of a friendly message.
			weight = Double.parseDouble(rd_input_weight.getText().toString());
			// Equal values pass; only input strictly above the listing's total is rejected, e.g.
			// 10 against 10 is allowed and 10.5 is not.
			if (weight > initWeight) {
				throw new Exception("不能超过总重量");
			}
			qty = Double.parseDouble(rd_input_qty.getText().toString());
			if (qty > initQty) {
				throw new Exception("不能超过总数量");
			}
			// The listing's own price is used, e.g. weight 3 at initPrice 50 gives amount 150.0.
			amount = weight * initPrice;
			confirmMap = new HashMap();
			confirmMap.put("qbType","0");
			confirmMap.put("weight", weight.toString());
			confirmMap.put("qty", qty.toString());
			// Stored as the Double object here, while the quote branch stores price as a string.
			confirmMap.put("price", initPrice);
			confirmMap.put("amount", amount.toString());
			confirmMap.put("publishId", publishId);
		}
	}

	/**
	 * 设置返回值并关闭页面
	 */
	private void back() {
		Intent data = new Intent();
		data.putExtra("publishId", publishId);
		// Returns result code 22 with the listing id, so the caller can tell which listing this
		// page handled.
		setResult(22, data);
		finish();
	}

	private void resultRes() {
		// Finishes this page first, then opens MainActivity with "JUMP_TO_PAGE" set to
		// "person_tab" to pick the tab there.
		finish();
		Intent intent = new Intent(this, MainActivity.class);
		intent.putExtra("JUMP_TO_PAGE", "person_tab");
		startActivity(intent);
	}

	// 关闭当前页面
	private void resultResList() {
		finish();
	}

	/**
	 * 查询货源个数
	 */
	private void gainResourceCount() {
		DewellRequestParams params = new DewellRequestParams();
		// Sends an empty map as postdata, so the query carries no filters of its own.
		HashMap distribution = new HashMap();
		String postdata = ConfigUtil.gainPostdata(distribution);
		params.put("postdata", postdata);
		getHttpClientApi().gainDeliveryCount(params, new HttpProcessor() {
			@Override
			public void onSuccess(Result rs) {
				// Any exception while reading the count, including a null result, resets
				// deliveryCount to 0.
				try {
					deliveryCount = rs.getItemCount();
				} catch (Exception e) {
					deliveryCount = 0;
				}
			}
		});
	}
}
