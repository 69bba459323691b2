/*
 * Lets the user either set a payment password or change it with an SMS code, and the "flag" extra
 * decides which panel is shown. In set mode, a six-character entry in edtTxtVerify is stored as
 * the first password and the field is cleared; a second six-character entry is compared with it,
 * and a match is submitted through setPassword. In change mode, the code button starts a 60-second
 * countdown and asks the server for a code for the phone extra. The confirm button then sends the
 * resetTxtVerify text and the typed code through resetPassword. Both submit paths put a JSON map
 * under "postdata" and close the activity once the call succeeds.
 */
package com.dorbelia.tma.goods;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.dorbelia.tma.goods.httpapi.HttpProcessor;
import com.dorbelia.tma.util.DewellRequestParams;
import com.dorbelia.tma.util.TimeCount;
import com.dorbelia.tma.view.Result;

import java.util.HashMap;

public class AlterPayPasswordActivity extends BaseActivity {
	private Button btn_verify;
	private EditText edtTxtVerify;
	private EditText resetTxtVerify;
	private TextView titleName;
	private Button button_code;
	private TimeCount time;
	private LinearLayout linear_layout_reset;
	private LinearLayout linear_layout_set;
	private EditText verify_code;
	private TextView tv_phone;
	private TextView text_hint;
	/**
	 * In set mode this holds the first entry until a matching second entry arrives or a mismatch
	 * resets it to null. In change mode each confirm click overwrites it.
	 */
	String password = null;
	String flag = null;
	String phone = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alter_pay_password);
		initView();
	}

	private void initView() {
		titleName = (TextView) findViewById(R.id.title_name);
		text_hint = (TextView) findViewById(R.id.text_hint);
		btn_verify = (Button) findViewById(R.id.btn);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		verify_code = (EditText) findViewById(R.id.verify_code);
		linear_layout_set = (LinearLayout) findViewById(R.id.linear_layout_set);
		linear_layout_reset = (LinearLayout) findViewById(R.id.linear_layout_reset);
		resetTxtVerify = (EditText) findViewById(R.id.resetTxtVerify);
		edtTxtVerify = (EditText) findViewById(R.id.edtTxtVerify);
		button_code = (Button) findViewById(R.id.button_code);
		flag = getIntent().getStringExtra("flag");
		// The extra key is read as "pheon". A caller using any other key leaves phone null, and
		// null is then displayed and sent as loginName.
		phone = getIntent().getStringExtra("pheon");

		// A missing "flag" extra leaves flag null and makes this call throw. Any value other than
		// "setPay" opens the change panel.
		if (flag.equals("setPay")) {
			linear_layout_set.setVisibility(View.VISIBLE);
			titleName.setText("设置支付密码");
		} else {
			linear_layout_reset.setVisibility(View.VISIBLE);
			titleName.setText("修改支付密码");
			tv_phone.setText(phone);
		}
		// The countdown runs for 60000 ms in 1000 ms ticks and is bound to button_code.
		time = new TimeCount(60000, 1000, button_code);
		// 开始计时
		button_code.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The countdown starts before the code request and does not depend on its outcome.
				time.start();
				verifyCodeProcess();
			}
		});

		edtTxtVerify.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Only an exact length of 6 acts. The setText("") calls below fire this watcher
				// again with length 0, which falls through. For example, "123456" is stored and
				// cleared; typing "123456" again calls setPassword, while "654321" shows the
				// mismatch toast and starts over.
				if (edtTxtVerify.getText().toString().length() == 6) {
					if (password == null) {
						password = edtTxtVerify.getText().toString();
						edtTxtVerify.setText("");
						text_hint.setText("请输入确认密码");
					} else {
						String cf = edtTxtVerify.getText().toString();
						if (password.equals(cf)) {
							setPassword();
						} else {
							Toast.makeText(AlterPayPasswordActivity.this,
									"两次密码不一致", Toast.LENGTH_LONG).show();
							password = null;
							edtTxtVerify.setText("");
							text_hint.setText("请输入密码");
						}
					}
				}
			}
		});

		btn_verify.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// toString() does not return null, so the check amounts to requiring a non-empty
				// code. The new password is taken from resetTxtVerify as typed, with no length or
				// confirmation step.
				if (verify_code.getText().toString() != null
						&& !verify_code.getText().toString().equals("")) {
					password = resetTxtVerify.getText().toString();
					resetPassword();
				} else {
					Toast.makeText(AlterPayPasswordActivity.this, "请输入验证码!",
							Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	/**
	 * Sends {"password": ...} serialized by fastjson as "postdata". Only onSuccess is overridden
	 * here; it toasts and closes the screen.
	 */
	private void setPassword() {
		DewellRequestParams rParams = new DewellRequestParams();
		HashMap mparam = new HashMap();
		mparam.put("password", password);
		rParams.put("postdata", JSON.toJSONString(mparam));
		httpClient.setPay(rParams, new HttpProcessor() {

			@Override
			public void onSuccess(Result rs) {
				Toast.makeText(AlterPayPasswordActivity.this, "设置成功!",
						Toast.LENGTH_LONG).show();
				AlterPayPasswordActivity.this.finish();
			}
		});
	}

	/**
	 * Works like setPassword, but also adds the typed verifyCode and goes through resetPay.
	 */
	private void resetPassword() {
		DewellRequestParams rParams = new DewellRequestParams();
		HashMap mparam = new HashMap();
		mparam.put("password", password);
		mparam.put("verifyCode", verify_code.getText().toString());
		rParams.put("postdata", JSON.toJSONString(mparam));
		httpClient.resetPay(rParams, new HttpProcessor() {

			@Override
			public void onSuccess(Result rs) {
				Toast.makeText(AlterPayPasswordActivity.this, "设置成功!",
						Toast.LENGTH_LONG).show();
				AlterPayPasswordActivity.this.finish();
			}
		});
	}

	/**
	 * Sends the phone as a plain loginName map rather than JSON postdata. The success callback is
	 * empty, so the running countdown is the only visible feedback.
	 */
	void verifyCodeProcess() {
		HashMap param = new HashMap();
		param.put("loginName", phone);
		httpClient.gainVerifyCodeForResetPassword(param, new HttpProcessor() {

			@Override
			public void onSuccess(Result rs) {
			}
		});
	}
}
