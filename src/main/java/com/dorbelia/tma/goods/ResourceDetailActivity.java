/*
 * Shows one published freight resource, looked up by the publishId in the launching Intent, and
 * lets the user either grab it at the listed price or submit a quote for it. onCreate binds the
 * views and input watchers, then starts two requests. getResourceDetail fills the read-only
 * fields, stores initPrice, initWeight and initQty, and chooses which input and submit blocks to
 * show; gainResourceCount stores deliveryCount. Each submit button checks deliveryCount and asks
 * for confirmation, after which confirm has getData build confirmMap from the inputs and posts it.
 * On success, back sets result code 22 and shows the bank card details before finishing; until
 * their callbacks run, deliveryCount and the init values keep their zero defaults.
 */
package com.dorbelia.tma.goods;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.umeng.analytics.MobclickAgent;
import com.dorbelia.tma.dialog.ConfirmDialog;
import com.dorbelia.tma.dialog.ResultDialog;
import com.dorbelia.tma.goods.application.DriverApplication;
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

public class ResourceDetailActivity extends BaseActivity{
	/** 初始化参数存放的初始价格 */
	private Double initPrice = 0.00;
	/** 初始化参数存放的初始重量 */
	private Double initWeight = 0.00;
	/** 初始化参数存放的初始数量 */
	private Double initQty = 0.00;
	/** 调度单的数量 */
	private Integer deliveryCount = 0;
	/** TMA信息ID */
	private Integer publishId;
	/** 存储确认参数的集合 */
	private HashMap confirmMap;
	/** 抢单/报价类型，0.抢单 1.报价 */
	private String qbType = "0";
	/** 获取调度信息段 ，0:货主，1:货代 */
	private String docuType = "0";
	private LinearLayout rd_input_info_ll;// 货代需求信息模块
	private LinearLayout rd_input_weight_ll;// 货代输入重量模块
	private LinearLayout rd_input_qty_ll;// 货代输入数量模块
	private LinearLayout rd_input_amount_ll;// 货代输入金额模块
	private EditText rd_input_weight;// 可拆分订单输入重量
	private EditText rd_input_qty;// 货代输入数量
	private TextView rd_input_amount;// 货代自动计算总额
	private LinearLayout bj_input_amount_ll;// 货主报价输入实时金额模块
	private LinearLayout bj_info_ll;// 报价信息模块
	private LinearLayout bj_input_weight_ll;// 货主报价可拆分输入重量模块
	private LinearLayout rd_money_ll;// 货主抢单利保金额模块
	private LinearLayout rd_submit_ll;// 抢单提交模块
	/**
	 * Hidden in the quote branch, so the listed unit price is not shown beside the quote input.
	 */
	private LinearLayout rd_price_ll;//默认如果是1（报价）则置为 gone
	
	/** 报价 */
	private LinearLayout bj_input_info_ll;// 报价输入信息模块
	private LinearLayout bj_input_price_ll;// 报价输入价格模块
	private EditText bj_input_price;// 货主输入单价
	private LinearLayout bj_submit_ll;// 报价底部提交
	private TextView bj_input_amount;// 货主自动计算总额
	private EditText bj_input_weight;// 货主可拆报价输入实际重量

	/** 货主 */
	private TextView rd_bill_sender;// 货主详细信息发货人
	private TextView rd_detachable;// 货主详细信息是否拆单
	private TextView rd_good_type_desc;// 货物类型描述
	private TextView rd_weight;// 货主详细信息总重量
	private TextView rd_price;// 货主详细信息单价
	private TextView rd_qty;// 货主详细信息数量
	private TextView rd_get_order_plate;// 货主详细信息提货地点
	private TextView rd_start_plate;// 货主详细信息起始地
	private TextView rd_end_plate;// 货主详细信息目的地
	private TextView pickup_date;// 货主提货日期
	private TextView remark;// 货主备注
	private TextView estimateKM;// 货主预估公里数
	private TextView rd_money;// 货主抢单利保金额

	/** 按钮 */
	private Button submitButton;// 储存抢单按钮信息
	private Button bj_submit_button;// 储存报价按钮信息
	private FrameLayout backLayout;// 储存返回按钮信息
	/** 装所有的view scrollview */
	private ScrollView rd_scrollView;
	/** 返回报价按钮 **/
	private ImageView back_detail;
	private TextView back_detail_text;
	/** 接口调用 **/
	protected HttpClientApi httpClient;
	/** 货主用标志 **/
	private String docuType_mark;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		//初始化接口调用者HttpClientApi类
		this.httpClient = new HttpClientApi(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_resource_detail_two);
		backLayout = (FrameLayout) findViewById(R.id.rd_back_button);
		submitButton = (Button) findViewById(R.id.rd_submit_button);
		bj_submit_button = (Button) findViewById(R.id.bj_submit_button);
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
		rd_money_ll = (LinearLayout) findViewById(R.id.rd_money_ll);

		rd_input_weight = (EditText) findViewById(R.id.rd_input_weight);
		rd_input_qty = (EditText) findViewById(R.id.rd_input_qty);
		rd_input_amount = (TextView) findViewById(R.id.rd_input_amount);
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
		rd_money = (TextView) findViewById(R.id.rd_money);
		rd_scrollView = (ScrollView) findViewById(R.id.rd_scrollView);

		back_detail = (ImageView) findViewById(R.id.back_detail);
		back_detail_text = (TextView) findViewById(R.id.back_detail_text);

		// 绘制返回报价按钮
		back_detail.setOnClickListener(new View.OnClickListener() {
			// Opens MultiWayDetailActivity for the current publishId with request code 100.
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(ResourceDetailActivity.this, MultiWayDetailActivity.class);
				intent.putExtra("publishId", publishId);
				startActivityForResult(intent, 100);// 100为请求码
			}
		});

		backLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ResourceDetailActivity.this.finish();
			}
		});

		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 防止重复提交
				submitButton.setEnabled(false);
				submitButton.setClickable(false);
				// When dispatch orders are still pending, it shows a notice and returns with the
				// button still disabled.
				if (deliveryCount > 0) {
					ResultDialog rd = new ResultDialog(ResourceDetailActivity.this,
							new ResultDialog.ResultDialogListener() {
								@Override
								public void resultDialog() {
								}
							}, "");
					rd.show("你现在还有" + deliveryCount + "张调度单未完成，不能再抢单。", null);
					return;
				}
				// The button is enabled again before the dialog, so this guard covers only the
				// pending-order check; confirm disables it again before it sends.
				submitButton.setEnabled(true);
				submitButton.setClickable(true);
				ConfirmDialog cd = new ConfirmDialog(ResourceDetailActivity.this,
						new ConfirmDialog.ConfirmDialogListener() {
							@Override
							public void confirmDialog() {
								confirm();
							}
						});
				if (deliveryCount > 0) {
					cd.show("你现在还有" + deliveryCount + "张调度单未完成，确认要进行抢单吗？");
				} else {
					cd.show("确定提交？");
				}
			}
		});

		bj_submit_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Applies the same pending-order block as the grab button, but this button is not
				// disabled first.
				if (deliveryCount > 0) {
					ResultDialog rd = new ResultDialog(ResourceDetailActivity.this,
							new ResultDialog.ResultDialogListener() {
								@Override
								public void resultDialog() {
								}
							}, "");
					rd.show("你现在还有" + deliveryCount + "张调度单未完成，不能再报价。", null);
					return;
				}
				ConfirmDialog cd = new ConfirmDialog(ResourceDetailActivity.this,
						new ConfirmDialog.ConfirmDialogListener() {
							@Override
							public void confirmDialog() {
								confirm();
							}
						});
				if (deliveryCount > 0) {
					cd.show("你现在还有" + deliveryCount + "张调度单未完成，确认要进行报价吗？");
				} else {
					cd.show("确定提交？");
				}
			}
		});
		rd_input_weight.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				try {
					Double w = Double.parseDouble(rd_input_weight.getText().toString());
					// 输入的重量不能大于总重量
					if (w > initWeight) {
						showResult("不能超过总重量");
					}
					// 实时计算输入的总额
					Double a = w * initPrice;
					rd_input_amount.setText(a.toString());
				} catch (Exception e) {
					showResult("请输入数字");
				}
			}
		});
		rd_input_qty.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				try {
					Double q = Double.parseDouble(rd_input_qty.getText().toString());
					// 输入的数量不能大于总数量
					if (q > initQty) {
						showResult("不能超过总数量");
					}
				} catch (Exception e) {
					showResult("请输入数字");
				}
			}
		});
		bj_input_price.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				try {
					Double p = Double.parseDouble(bj_input_price.getText().toString());
					Double weight = Double.parseDouble(bj_input_weight.getText().toString());
					// 实时计算输入的总价
					Double amount = weight * p;
					bj_input_amount.setText(amount.toString());
				} catch (Exception e) {
					// 非数字输入时不更新总价
				}
			}
		});
		bj_input_weight.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				try {
					Double p = Double.parseDouble(bj_input_price.getText().toString());
					Double weight = Double.parseDouble(bj_input_weight.getText().toString());
					// 实时计算输入的总价
					Double amount = weight * p;
					bj_input_amount.setText(amount.toString());
				} catch (Exception e) {
					// 非数字输入时不更新总价
				}
			}
		});
		Intent intent = getIntent();
		publishId = intent.getIntExtra("publishId", -1);
		/** 获取调度信息段 ，0:货主，1:货代 */ 
		docuType = intent.getStringExtra("docuType");
		initView();
		// Both requests are started here; their callbacks write the fields that the submit
		// handlers and getData read.
		getResourceDetail();
		gainResourceCount();
	}

	/**
	 * 初始化资源详细页面
	 */
	private void getResourceDetail() {
		// Posts publishId and docuType through ConfigUtil.gainPostdata under the "postdata" key.
		// Only the first record of the returned array is used.
		HashMap postMap = new HashMap<>();
		postMap.put("publishId", publishId);
		postMap.put("docuType", docuType);
		String postdata = ConfigUtil.gainPostdata(postMap);
		DewellRequestParams params = new DewellRequestParams();
		params.put("postdata", postdata);
		httpClient.getOrderList(params, new HttpProcessor() {
			@Override
			public void onSuccess(Result rs) {
				// A null result or an empty array leaves every field at its default and skips both
				// the visibility setup and the scroll.
				if (rs == null) {
					return;
				}
				List<ResourceOrd> resourceOrdList = JSON.parseArray(rs.getData(), ResourceOrd.class);
				if (resourceOrdList == null || resourceOrdList.size() <= 0) {
					return;
				}
				ResourceOrd resourceOrd = resourceOrdList.get(0);
				// A null price, weight or quantity keeps the 0.00 default, which the watchers and
				// getData then use as price or limit.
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
				// A non-blank product description is appended in parentheses, so goods "A" with
				// product "B" display as "A(B)".
				if(StringUtils.strIsNotBlank(prodType)){
					goodTypeDesc = goodTypeDesc + "(" + prodType + ")";
				}
				rd_good_type_desc.setText(goodTypeDesc);
				if (resourceOrd.getWeight() != null) {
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
				// For qbType "0", the grab-money row shows grabMoney when ifGrabMoney is "Y" and
				// is hidden when it is "N"; any other or null flag leaves the row as the layout
				// sets it. Quote records ("1") always hide the row.
				if ("0".equals(resourceOrd.getQbType())) {
					if (resourceOrd.getIfGrabMoney() != null) {
						if ("Y".equals(resourceOrd.getIfGrabMoney())) {
							if (resourceOrd.getGrabMoney() != null) {
								rd_money.setText(resourceOrd.getGrabMoney().toString());
							}
						} else if ("N".equals(resourceOrd.getIfGrabMoney())) {
							rd_money_ll.setVisibility(View.GONE);
						}
					}
				} else if ("1".equals(resourceOrd.getQbType())) {
					rd_money_ll.setVisibility(View.GONE);
				}
				if (resourceOrd.getPickupDate() != null) {
					pickup_date.setText(DateTimeUtil.formatSecond(resourceOrd.getPickupDate()));
				}
				// 根据调度单类型和抢单/报价类型显示输入模块
				if ("1".equals(resourceOrd.getDocuPriSec())) {
					if ("1".equals(resourceOrd.getDocuType())) {
						// Overrides the Intent value, so getData takes the forwarder path with its
						// weight and quantity checks.
						docuType = "1";
						// Detachable records fix the weight at singleCarWeight and lock that
						// field, leaving quantity editable. The amount comes from the weight
						// watcher, which fires on setText.
						if ("1".equals(resourceOrd.getDetachable())) {
							rd_input_info_ll.setVisibility(View.VISIBLE);
							rd_input_weight_ll.setVisibility(View.VISIBLE);
							if (resourceOrd.getSingleCarWeight() != null) {
								rd_input_weight.setText(resourceOrd.getSingleCarWeight().toString());
							}
							rd_input_weight.setFocusable(false);
							rd_input_weight.setEnabled(false);
							rd_input_amount_ll.setVisibility(View.VISIBLE);
							if (resourceOrd.getQty() != null) {
								rd_input_qty.setText(resourceOrd.getQty().toString());
							}
						} else {
							// For non-detachable records, the full weight and quantity are
							// prefilled and the amount is computed directly, for example 20 × 15.0
							// = 300.0. The input rows are not made visible in this branch.
							if (resourceOrd.getWeight() != null) {
								rd_input_weight.setText(resourceOrd.getWeight().toString());
							}
							if (resourceOrd.getQty() != null) {
								rd_input_qty.setText(resourceOrd.getQty().toString());
							}
							if (resourceOrd.getWeight() != null && resourceOrd.getPrice() != null) {
								Double a = resourceOrd.getWeight() * resourceOrd.getPrice();
								rd_input_amount.setText(a.toString());
							}
						}
						rd_submit_ll.setVisibility(View.VISIBLE);
						// 此时加上返回报价按钮和字
						back_detail.setVisibility(View.VISIBLE);
						back_detail_text.setVisibility(View.VISIBLE);
					} else if ("1".equals(resourceOrd.getQbType())) {
						qbType = "1";
						rd_price_ll.setVisibility(View.GONE);
						// Quote inputs and the quote submit area appear only if ifQuote is not
						// "1"; otherwise this branch shows no submit area.
						if(!"1".equals(resourceOrd.getIfQuote())){
							bj_input_info_ll.setVisibility(View.VISIBLE);/** 报价信息模块 */
							bj_input_price_ll.setVisibility(View.VISIBLE);/** 报价信息价格模块 */
							bj_submit_ll.setVisibility(View.VISIBLE);/** 报价提交按钮模块 */
							bj_input_amount_ll.setVisibility(View.VISIBLE);
							bj_info_ll.setVisibility(View.VISIBLE);
							// Detachable quotes lock the weight to singleCarWeight; otherwise the
							// total weight is prefilled and stays editable.
							if ("1".equals(resourceOrd.getDetachable())) {
								bj_input_weight_ll.setVisibility(View.VISIBLE);
								if (resourceOrd.getSingleCarWeight() != null) {
									bj_input_weight.setText(resourceOrd.getSingleCarWeight().toString());
								}
								bj_input_weight.setFocusable(false);
								bj_input_weight.setEnabled(false);
							} else if (resourceOrd.getWeight() != null) {
								bj_input_weight.setText(resourceOrd.getWeight().toString());
							}	
						}
					} else {
						if ("1".equals(resourceOrd.getDetachable())) {
							rd_input_info_ll.setVisibility(View.VISIBLE);
							rd_input_weight_ll.setVisibility(View.VISIBLE);
							if (resourceOrd.getSingleCarWeight() != null) {
								rd_input_weight.setText(resourceOrd.getSingleCarWeight().toString());
							}
							rd_input_weight.setFocusable(false);
							rd_input_weight.setEnabled(false);
							rd_input_amount_ll.setVisibility(View.VISIBLE);
							if (resourceOrd.getQty() != null) {
								rd_input_qty.setText(resourceOrd.getQty().toString());
							}
						} else {
							if (resourceOrd.getWeight() != null) {
								rd_input_weight.setText(resourceOrd.getWeight().toString());
							}
							if (resourceOrd.getQty() != null) {
								rd_input_qty.setText(resourceOrd.getQty().toString());
							}
							if (resourceOrd.getWeight() != null && resourceOrd.getPrice() != null) {
								Double a = resourceOrd.getWeight() * resourceOrd.getPrice();
								rd_input_amount.setText(a.toString());
							}
						}
						rd_submit_ll.setVisibility(View.VISIBLE);
					}
				}
				// Scrolls to the bottom so the input and submit blocks just made visible are in
				// view.
				rd_scrollView.fullScroll(ScrollView.FOCUS_DOWN);
			}

		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reports the page resume to the Umeng analytics agent.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Short toast used for watcher warnings, getData validation messages and submit outcomes.
	 */
	void showResult(String result) {
		Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 确认
	 */
	private void confirm() {
		// getData runs first. Any parse or limit exception it throws falls to the catch below, is
		// shown as a toast, and nothing is sent.
		try {
			this.getData();
			String postdata = ConfigUtil.gainPostdata(confirmMap);
			DewellRequestParams params = new DewellRequestParams();
			params.put("postdata", postdata);
			// Both buttons stay disabled while the request is pending and are enabled again on a
			// failure reply.
			submitButton.setEnabled(false);
			submitButton.setClickable(false);
			bj_submit_button.setEnabled(false);
			bj_submit_button.setClickable(false);
			getHttpClientApi().confirmResource(params, new HttpProcessor() {
				@Override
				public void onSuccess(Result rs) {
					// On success only the grab button is enabled again; the quote button stays
					// disabled while back shows the bank dialog that ends the screen.
					if ("1".equals(qbType)) {
						showResult("您的报价已成功生成物流订单!");
					} else {
						submitButton.setEnabled(true);
						submitButton.setClickable(true);
						showResult("抢单成功!");
					}
					// Asks the application to refresh its transport and delivery data before back
					// reports the result.
					DriverApplication.getInstance().modifyTransport();
					DriverApplication.getInstance().modifyDelivery();// 抢单成功后，刷新调度信息
					back();
				}

				@Override
				public void onAfterFailure(int errCode, String message, String data) {
					// Codes 120 and 130 send the user to the main screen's person tab once the
					// dialog is dismissed, and code 140 closes this screen. Any other code shows
					// no dialog, but the buttons are still enabled again.
					if (errCode == 120 || errCode == 130) {
						ResultDialog rd = new ResultDialog(ResourceDetailActivity.this,
								new ResultDialog.ResultDialogListener() {
									@Override
									public void resultDialog() {
										resultRes();
									}
								}, "");
						rd.show(message, null);
					} else if (errCode == 140) {
						ResultDialog rd = new ResultDialog(ResourceDetailActivity.this,
								new ResultDialog.ResultDialogListener() {
									@Override
									public void resultDialog() {
										resultResList();
									}
								}, "");
						// 消息中含有异常信息时，显示数据异常提示
						if (message != null && message.contains("Exception")) {
							rd.show("数据异常，请联系管理员!", null);
						} else {
							rd.show(message, null);
						}
					}
					submitButton.setEnabled(true);
					submitButton.setClickable(true);
					bj_submit_button.setEnabled(true);
					bj_submit_button.setClickable(true);
				}
			});
		} catch (Exception e) {
			showResult(e.getMessage());
		}
	}

	/**
	 * 获得输入的信息，
	 */
	private void getData() throws Exception {
		/** 重量 */
		Double weight = 0.00;
		/** 数量 */
		Double qty = 0.00;
		/** 总金额 */
		Double amount = 0.00;
		/** 上报单价 */
		Double bjInputPrice;
		// Forwarder path: weight and quantity are checked against the fetched totals, and the map
		// has no amount key. price is put in as the Double initPrice, while weight and qty are
		// strings. A non-numeric field makes parseDouble throw, and confirm shows that exception's
		// message as it is.
		if ("1".equals(docuType)) {
			weight = Double.parseDouble(rd_input_weight.getText().toString());
			if (weight > initWeight) {
				throw new Exception("不能超过总重量");
			}
			qty = Double.parseDouble(rd_input_qty.getText().toString());
			if (qty > initQty) {
				throw new Exception("不能超过总数量");
			}
			amount = weight * initPrice;
			confirmMap = new HashMap();
			confirmMap.put("qbType", "0");
			confirmMap.put("weight", weight.toString());
			confirmMap.put("qty", qty.toString());
			confirmMap.put("price", initPrice);
			confirmMap.put("publishId", publishId);
		} else {
			// Quote path: weight and price each get their own parse message, and quantity is read
			// back from the displayed rd_qty, which throws if that text was never filled. The
			// amount is weight × entered price, e.g. 8 × 40 = 320.0. No limits are checked on this
			// path.
			if ("1".equals(qbType)) {
				try {
					weight = Double.parseDouble(bj_input_weight.getText().toString());
				} catch (Exception e) {
					throw new Exception("上报重量，请输入数字");
				}
				try {
					bjInputPrice = Double.parseDouble(bj_input_price.getText().toString());
				} catch (Exception e) {
					throw new Exception("上报单价，请输入数字");
				}
				qty = Double.parseDouble(rd_qty.getText().toString());
				amount = weight * bjInputPrice;
				confirmMap = new HashMap();
				confirmMap.put("qbType", "1");
				confirmMap.put("weight", weight.toString());
				confirmMap.put("qty", qty.toString());
				confirmMap.put("price", bjInputPrice.toString());
				confirmMap.put("amount", amount.toString());
				confirmMap.put("publishId", publishId);
			} else {
				// Shipper grab: the same checks as the forwarder path, plus an amount key. A
				// weight of 10 at initPrice 25.5 sends an amount of 255.0.
				weight = Double.parseDouble(rd_input_weight.getText().toString());
				if (weight > initWeight) {
					throw new Exception("不能超过总重量");
				}
				qty = Double.parseDouble(rd_input_qty.getText().toString());
				if (qty > initQty) {
					throw new Exception("不能超过总数量");
				}
				amount = weight * initPrice;
				confirmMap = new HashMap();
				confirmMap.put("qbType", "0");
				confirmMap.put("weight", weight.toString());
				confirmMap.put("qty", qty.toString());
				confirmMap.put("price", initPrice);
				confirmMap.put("amount", amount.toString());
				confirmMap.put("publishId", publishId);
			}
		}
	}

	/**
	 * 提交成功后设置返回结果，并显示银行卡信息
	 */
	private void back() {
		// Result code 22 carries publishId back to the caller. The activity finishes only when the
		// bank dialog is dismissed.
		Intent data = new Intent();
		data.putExtra("publishId", publishId);
		ResourceDetailActivity.this.setResult(22, data);
		// The empty map is serialized directly with JSON.toJSONString, not through
		// ConfigUtil.gainPostdata as the other requests are.
		HashMap postMap = new HashMap<>();
		DewellRequestParams params = new DewellRequestParams();
		params.put("postdata", JSON.toJSONString(postMap));
		httpClient.selectBankInfo(params, new HttpProcessor() {

			@Override
			@TargetApi(Build.VERSION_CODES.HONEYCOMB)
			public void onSuccess(Result rs) {
				HashMap resultMap = JSON.parseObject(rs.getData(), HashMap.class);
				// A null map or an empty bank_num shows the bind-card prompt; otherwise the owner,
				// bank name and card number are listed. Dismissing either dialog finishes the
				// activity.
				if (resultMap == null
						|| (TextUtils.isEmpty((CharSequence) resultMap.get("bank_num")) && TextUtils.isEmpty((CharSequence) resultMap.get("bank_num")))) { 
					ResultDialog rd = new ResultDialog(ResourceDetailActivity.this,
							new ResultDialog.ResultDialogListener() {
								@Override
								public void resultDialog() {
									ResourceDetailActivity.this.finish();
								}
							}, "");
					rd.show("\n银行卡信息不存在，请绑定银行卡！", "请到我的银行账户进行修改");
				} else {
					ResultDialog rd = new ResultDialog(ResourceDetailActivity.this,
							new ResultDialog.ResultDialogListener() {
								@Override
								public void resultDialog() {
									ResourceDetailActivity.this.finish();
								}
							}, "");
					rd.show("持卡人姓名：" + resultMap.get("bank_owner") + "\n开户行：" + resultMap.get("bank_name") 
							+ "\n银行卡号：" + resultMap.get("bank_num"), "(注:请确认银行卡信息无误，信息不对请到我的银行账户修改！)");
				}
			}

		});

	}

	/**
	 * 抢单提示信息，点击后返回主页，并加载到个人界面
	 */
	private void resultRes() {
		// Reached from the failure dialog for codes 120 and 130.
		ResourceDetailActivity.this.finish();
		Intent intent = new Intent(ResourceDetailActivity.this, MainActivity.class);
		intent.putExtra("JUMP_TO_PAGE", "person_tab");
		startActivity(intent);
	}

	/**
	 * 抢单提示信息，点击后关闭当前页面
	 */
	private void resultResList() {
		// Reached from the failure dialog for code 140.
		ResourceDetailActivity.this.finish();
	}

	/**
	 * 获得当前司机的调度单数目
	 */
	private void gainResourceCount() {
		// Sends only publishId. Any exception while reading the count, including a null result,
		// resets it to 0, which lets submission go ahead.
		HashMap postMap = new HashMap<>();
		postMap.put("publishId", publishId);
		String postdata = ConfigUtil.gainPostdata(postMap);
		DewellRequestParams params = new DewellRequestParams();
		params.put("postdata", postdata);
		getHttpClientApi().gainDeliveryCount(params, new HttpProcessor() {
			@Override
			public void onSuccess(Result rs) {
				try {
					deliveryCount = rs.getItemCount();
				} catch (Exception e) {
					deliveryCount = 0;
				}
			}
		});
	}

	void initView() {
		// A null or empty docuType_mark falls back to "0"; the back-to-quote controls are made
		// visible here only when it is "1".
		String docu = (docuType_mark != null && docuType_mark != "") ? docuType_mark : "0";
		if (docu.equals("1")) {
			// 绘制返回报价按钮
			back_detail.setVisibility(View.VISIBLE);
			back_detail_text.setVisibility(View.VISIBLE);
		}
	}
}
