/*
 * Confirms a bank card change with an SMS verification code. The card details and contact mobile
 * come from intent extras. initView shows the masked mobile and binds a 60-second countdown to the
 * code button. The code button requests a code for contactMobile, and the confirm button sends the
 * code and card details, escaped and packed by ConfigUtil as "postdata", to processBankInfo. A
 * receiver registered in onCreate and unregistered in onDestroy fills the code field from an
 * incoming SMS.
 */
package com.dorbelia.tma.goods;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.dorbelia.tma.dialog.ResultDialog;
import com.dorbelia.tma.goods.httpapi.HttpProcessor;
import com.dorbelia.tma.util.ConfigUtil;
import com.dorbelia.tma.util.DewellRequestParams;
import com.dorbelia.tma.util.TimeCount;
import com.dorbelia.tma.view.Result;

import java.util.HashMap;

public class BankSafetyVerifyActivity extends BaseActivity {
	private Button btnVerify;
	private TimeCount timeCount;
	private EditText edVerify;
	private TextView edPhone;
	private Button btnAffirm;
	private String bank_name;
	private String bank_num;
	private String bankProvinceCity;
	private String bankOwner;
	private String contactMobile;
	private FrameLayout staff_info_back_button;
	/**
	 * This receiver is registered in onCreate and unregistered in onDestroy, and those two calls
	 * must stay paired.
	 */
	private BroadcastReceiver smsReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bank_safety_verify);
		bank_name = getIntent().getStringExtra("bank_name");
		bank_num = getIntent().getStringExtra("bank_num");
		bankProvinceCity = getIntent().getStringExtra("bankProvinceCity");
		bankOwner = getIntent().getStringExtra("bankOwner");
		contactMobile = getIntent().getStringExtra("contactMobile");
		// The extras must be read before initView, which masks contactMobile.
		initView();
		initOnClick();

		IntentFilter filter = new IntentFilter(
				"android.provider.Telephony.SMS_RECEIVED");
		smsReceiver = new SmsReceiver();
		registerReceiver(smsReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(smsReceiver);
		super.onDestroy();
	}

	private void initOnClick() {
		btnVerify.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (contactMobile != null) {
					// The countdown starts before the request. With no mobile, neither the
					// countdown nor the request happens.
					timeCount.start();
					HashMap param = new HashMap();
					param.put("contactMobile", contactMobile);
					httpClient.gainVerifyCodeUpdate(param,
							new HttpProcessor() {

								@Override
								public void onSuccess(Result rs) {
									showResult("验证码已发送,请注意查收.");
								}
							});
				} else {
					Toast.makeText(BankSafetyVerifyActivity.this,
							"您的联系电话未设置,请联系管理员设置！", Toast.LENGTH_LONG).show();
				}
			}
		});

		btnAffirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The code field is sent as typed, even when empty; the client does no check here.
				HashMap paramMap = new HashMap();
				paramMap.put("verifyCode",
						BankSafetyVerifyActivity.this.edVerify.getText()
								.toString());
				paramMap.put("bankCardNumber",
						BankSafetyVerifyActivity.this.bank_num);
				paramMap.put("bankName", BankSafetyVerifyActivity.this.bank_name);
				paramMap.put("bankProvinceCity",
						BankSafetyVerifyActivity.this.bankProvinceCity);
				paramMap.put("bankOwner",
						BankSafetyVerifyActivity.this.bankOwner);
				paramMap.put("contactMobile",
						BankSafetyVerifyActivity.this.contactMobile);
				// escapeMap is applied to the map before gainPostdata serializes it.
				ConfigUtil.escapeMap(paramMap);
				DewellRequestParams rParams = new DewellRequestParams();
				rParams.put("postdata", ConfigUtil.gainPostdata(paramMap));
				httpClient.processBankInfo(rParams,
						new HttpProcessor() {
							@Override
							public void onSuccess(Result rs) {
								HashMap result = JSON.parseObject(rs.getData(),
										HashMap.class);
								// The server's message is shown, and then the screen closes.
								showResult(rs.getMessage());
								BankSafetyVerifyActivity.this
										.finish();
							}

							@Override
							public void onAfterFailure(int errCode,
													   String message, String ext) {
								// Only error code 140 gets a dialog here. A message containing
								// "Exception" is replaced by a generic notice instead of being
								// shown raw.
								if (errCode == 140) {
									ResultDialog resultDialog = new ResultDialog(
											BankSafetyVerifyActivity.this, new ResultDialog.ResultDialogListener() {
										@Override
										public void resultDialog() {

										}
									}, "");
									if (message != null && message.contains("Exception")) {
										resultDialog.show("数据异常，请联系管理员",null);
									} else {
										resultDialog.show(message,null);
									}
								}
							}
						});
			}
		});

		staff_info_back_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BankSafetyVerifyActivity.this.finish();
			}
		});
	}

	private void initView() {
		staff_info_back_button = (FrameLayout) findViewById(R.id.staff_info_back_button);
		btnVerify = (Button) findViewById(R.id.btn_verify);
		btnAffirm = (Button) findViewById(R.id.btn_affirm);
		edVerify = (EditText) findViewById(R.id.ed_verify);
		edPhone = (TextView) findViewById(R.id.ed_phone);
		timeCount = new TimeCount(60000, 1000, btnVerify);
		// For exactly 11 characters, the first 3 and last 4 are kept: "12345678901" shows as
		// "123****8901". Any other length shows a toast and leaves the field blank, but a non-null
		// mobile can still request a code.
		if (contactMobile != null && contactMobile.length() == 11) {
			String backStr = contactMobile.substring(contactMobile.length() - 4,
					contactMobile.length());
			String frontStr = contactMobile.substring(0,
					contactMobile.length() - 8);
			edPhone.setText(frontStr + "****" + backStr);
		} else {
			Toast.makeText(this, "账户信息有误，请联系管理员", Toast.LENGTH_LONG).show();
		}
	}

	void showResult(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}

	public class SmsReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				// "pdus" holds the raw message parts, and each one is decoded on its own.
				Object[] smsObj = (Object[]) bundle.get("pdus");
				for (Object object : smsObj) {
					SmsMessage sms = SmsMessage.createFromPdu((byte[]) object);
					// Only messages from this one sender address that carry "验证码是" are read. The
					// code is the text after it, so "...验证码是123456" gives "123456".
					if (sms.getOriginatingAddress().equals("10650000000000") && sms.getDisplayMessageBody().split("验证码是").length > 1) {
						// Any text after the code in the same message is copied too, up to a
						// second occurrence of the marker.
						String st = sms.getDisplayMessageBody().split("验证码是")[1];
						edVerify.setText(st);
					}
				}
			}
		}
	}
}
