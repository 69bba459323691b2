/*
 * Lets a user reset a password by phone number. One button asks the server to send a verification
 * code. Incoming SMS broadcasts can fill that code in automatically, and the submit button sends
 * the phone, code and new password to the server. Input is checked locally first, with short toast
 * messages for problems, and the screen closes once the server reports a successful reset.
 * Analytics session tracking follows onResume and onPause.
 */
package com.dorbelia.tma.goods;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.SmsMessage;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.dorbelia.tma.goods.httpapi.HttpProcessor;
import com.dorbelia.tma.goods.service.SmsContent;
import com.dorbelia.tma.util.TimeCount;
import com.dorbelia.tma.view.Result;

import java.util.HashMap;

public class ResetPasswordActivity extends BaseActivity {

	private EditText real_name;
	private EditText phone_num;
	private EditText verify_code;
	private EditText password;
	private EditText password_con;
	private Button getVerifyCode;
	private Button pre_register_button_r;
	private TimeCount timeCount;
	private FrameLayout register_back_button;
	/**
	 * Minimum phone length. Only shorter input is rejected, so 12 or more characters still pass
	 * the check.
	 */
	private int phoneLength = 11;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_password);

		real_name = (EditText) findViewById(R.id.user_name_r);
		phone_num = (EditText) findViewById(R.id.phone_number_r);
		verify_code = (EditText) findViewById(R.id.preregister_verify_code_r);
		password = (EditText) findViewById(R.id.password_r);
		password_con = (EditText) findViewById(R.id.password_con);
		getVerifyCode = (Button) findViewById(R.id.preregister_verify_code_button_r);
		pre_register_button_r = (Button) findViewById(R.id.pre_register_button_r);
		register_back_button = (FrameLayout) findViewById(R.id.register_back_button);

		// Built with 60000, 1000 and the code button, and started on each accepted code request
		// just before the network call.
		timeCount = new TimeCount(60000, 1000, getVerifyCode);
		getVerifyCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Input is trimmed before both checks. For example, "1380013" is 7 characters,
				// below 11, so it is refused and no request is sent.
				if (phone_num.getText().toString().trim().equals("")) {
					showResult("手机号不能为空");
				} else if (!phone_num.getText().toString().trim().equals("") && phone_num.getText().toString().trim().length() < phoneLength) {
					showResult("请输入正确的手机号码");
				} else {
					// 开始计时
					timeCount.start();
					// 请求验证码
					verifyCodeProcess();
				}
			}
		});
		register_back_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		pre_register_button_r.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ResetPasswordOk();
			}
		});
		// 接收验证码
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
		SmsReceiver smsReceiver = new SmsReceiver();
		// The BROADCAST_SMS argument means only senders holding that permission can deliver to
		// this receiver.
		registerReceiver(smsReceiver, myIntentFilter, "android.permission.BROADCAST_SMS", null);
		// The code field is also handed to SmsContent, with a Handler created here on the main
		// thread.
		new SmsContent(ResetPasswordActivity.this, new Handler(), verify_code);
	}

	/**
	 * Sends the trimmed phone number as loginName. Only onSuccess is overridden here, and it just
	 * shows the sent message.
	 */
	void verifyCodeProcess() {
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("loginName", phone_num.getText().toString().trim());
		httpClient.gainVerifyCodeForResetPassword(paramMap, new HttpProcessor() {
			@Override
			public void onSuccess(Result rs) {
				sendSuccess();
			}
		});
	}

	void ResetPasswordOk() {
		String pwd = password.getText().toString().trim(), code = verify_code.getText().toString().trim(), phone = phone_num.getText().toString().trim();
		String pwdcon = password_con.getText().toString().trim();

		// The confirmation is not checked for emptiness itself. By this point pwd is non-empty, so
		// an empty confirmation fails the equality test below.
		if ("".equals(pwd) || "".equals(code) || "".equals(phone)) {
			showResult("手机号码，验证码，新密码不能为空，请检查。");
			return;
		}
		if(!pwd.equals(pwdcon)){
			showResult("两次密码输入不一致，请检查。");
			return;
		}
		
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("loginName", phone);
		paramMap.put("password", pwd);
		paramMap.put("verifyCode", code);
		// The activity closes only through success(), that is, after the server reports success.
		httpClient.passwordReset2(paramMap, new HttpProcessor() {
			@Override
			public void onSuccess(Result rs) {
				success();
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

	void showResult(String result) {
		Toast.makeText(ResetPasswordActivity.this, result, Toast.LENGTH_SHORT).show();
	}

	private void sendSuccess() {
		showResult("验证码已发送,请注意查收.");
	}

	private void success() {
		showResult("重置密码成功!");
		finish();
	}

	/**
	 * Reads SMS broadcasts and copies a code found after the marker text into the verification
	 * code field.
	 */
	public class SmsReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				Object pdus = bundle.get("pdus");
				if (!(pdus instanceof Object[])) {
					return;
				}
				Object[] smsObj = (Object[]) pdus;
				// Each PDU is decoded on its own, and non-byte entries are skipped. Only messages
				// from the one fixed sender address are used.
				for (Object obj : smsObj) {
					if (!(obj instanceof byte[])) {
						continue;
					}
					byte[] b = (byte[]) obj;
					SmsMessage message = SmsMessage.createFromPdu(b);
					if (message != null && "10600000000000".equals(message.getOriginatingAddress())) {
						String text = message.getDisplayMessageBody();
						if (text == null) {
							continue;
						}
						// A body such as "...验证码是4821" splits into parts[1] = "4821", which goes
						// into the field. If the marker appears twice, only the text between the
						// first and second marker is used. A body without the marker yields one
						// part and is ignored.
						String[] parts = text.split("验证码是");
						if (parts.length > 1) {
							String vc_ = parts[1];
							verify_code.setText(vc_);
						}
					}
				}
			}
		}
	}
}
