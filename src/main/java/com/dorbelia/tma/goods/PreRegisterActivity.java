/*
 * Runs the sign-up form: the user requests an SMS verification code, fills in name, phone, code
 * and password, and submits. The code request stores the server's seqId in registerId, and
 * registerProcess sends it with the form, so submitting before a code request sends 0. A broadcast
 * receiver registered in onCreate and removed in onDestroy fills the code field from an incoming
 * SMS. On success the screen opens LoginActivity, closes itself and saves the phone number and
 * password to the driver_info preferences. The back key needs two presses within two seconds to
 * close the screen.
 */
package com.dorbelia.tma.goods;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.shizhefei.guide.GuideHelper;
import com.umeng.analytics.MobclickAgent;
import com.dorbelia.tma.dialog.ResultDialog;
import com.dorbelia.tma.goods.guide.DisplayUtils;
import com.dorbelia.tma.goods.httpapi.HttpProcessor;
import com.dorbelia.tma.util.TimeCount;
import com.dorbelia.tma.view.Result;

import java.util.HashMap;

public class PreRegisterActivity extends BaseActivity {
	private long mExitTime;
	private CheckBox box;
	private EditText userName, mobile, password, con_password, verifyCode,tuiguangren;

	private Button verifyCodeButton;
	private TimeCount timeCount;

	/**
	 * These are minimum lengths only: a phone number is rejected when shorter than 11 characters
	 * after trimming, a password when shorter than 6; longer input and non-digit characters pass.
	 */
	private int phoneLength = 11;
	private int passwordLength = 6;
    /**
     * Set from the seqId returned by the verification-code request; stays 0 until that request
     * succeeds.
     */
    private int registerId = 0;
    
	private TextView saleRual;
	private SmsReceiver smsReceiver;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preregister);

		userName = (EditText) findViewById(R.id.user_name);
		mobile = (EditText) findViewById(R.id.phone_number);
		password = (EditText) findViewById(R.id.password);
		con_password = (EditText) findViewById(R.id.con_password);
		verifyCode = (EditText) findViewById(R.id.preregister_verify_code);
		tuiguangren = (EditText)findViewById(R.id.tuiguangren);
		saleRual = (TextView) findViewById(R.id.sale_rual);
		saleRual.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); 
		box = (CheckBox) findViewById(R.id.checkBox);
		
		saleRual.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("HTML_PAGE", "rual_page");
				intent.setClass(PreRegisterActivity.this, HtmlActivity.class);
				PreRegisterActivity.this.startActivity(intent);	
			}
		});
		
		FrameLayout backButton = (FrameLayout) findViewById(R.id.register_back_button);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		verifyCodeButton = (Button) findViewById(R.id.preregister_verify_code_button);
		// Receives 60000 and 1000 milliseconds along with the button it drives, and is started
		// before each code request.
		timeCount = new TimeCount(60000, 1000, verifyCodeButton);
		verifyCodeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mobile.getText().toString().trim().equals("")) {
					showResult("手机号不能为空");
				} else if ((!mobile.getText().toString().trim().equals(""))
						&& (mobile.getText().toString().trim().length() < phoneLength)) {
					showResult("请输入正确的手机号码");
				} else {
					// The countdown starts before the request is sent and runs whatever the server
					// answers.
					timeCount.start();
					verifyCodeProcess();
				}

			}
		});

		TextView login = (TextView) findViewById(R.id.login);
		login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		Button mSignInButton = (Button) findViewById(R.id.pre_register_button);
		
		// The guide tip over the register button is shown when the stored firstOpen value is "1";
		// with no stored value, forTheFirstTimeOpen decides.
		SharedPreferences settings = getSharedPreferences("driver_info", MODE_PRIVATE);
		String flag = settings.getString("firstOpen",null);
		if (flag == null)
			flag = forTheFirstTimeOpen;
		if ("1".equals(flag)) {
		
		GuideHelper guideHelper = new GuideHelper(this);
		GuideHelper.TipData tipData = new GuideHelper.TipData(R.drawable.register_maintain_hint, mSignInButton);
		// Offsets of -5 dp and -20 dp are converted to pixels for the current screen density
		// before being applied to the tip.
		tipData.setLocation(-DisplayUtils.dipToPix(mSignInButton.getContext(), 5),
				-DisplayUtils.dipToPix(mSignInButton.getContext(), 20));
		guideHelper.addPage(tipData);
		guideHelper.show(false);
		}
		mSignInButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The checks run in order, and the first one that fails shows its message and
				// stops; only when every check passes is registerProcess called. For example, with
				// a name, an 11-digit phone and a code filled in, the password " abc12 " trims to
				// 5 characters and hits the length rule.
				if (userName.getText().toString().trim().equals("")) {
					showResult("真实名称不能为空。");
				} else if (mobile.getText().toString().trim().equals("")) {
					showResult("手机号不能为空。");
				} else if ((!mobile.getText().toString().trim().equals("")) && (mobile.getText().toString().trim().length() < phoneLength)) {
					showResult("请输入正确的手机号码。");
				} else if (verifyCode.getText().toString().trim().equals("")) {
					showResult("验证码不能为空。");
				} else if (password.getText().toString().trim().equals("")) {
					showResult("密码不能为空。");
				}else if ((!password.getText().toString().trim().equals("")) && (password.getText().toString().trim().length() < passwordLength)) {
					showResult("密码长度不得少于6个字符。");
				}  else if (!password.getText().toString().trim().equals(con_password.getText().toString().trim())) {
					showResult("两次密码输入不一致，请检查。");
				} else if (box.isChecked() == false) {
					showResult("请先同意交易规则。");
				} else {
					registerProcess();
				}
			}
		});

		// Listens for incoming SMS broadcasts for the whole life of the activity; the matching
		// unregisterReceiver call is in onDestroy.
		IntentFilter intentFilter = new IntentFilter(
				"android.provider.Telephony.SMS_RECEIVED");
		smsReceiver = new SmsReceiver();
		registerReceiver(smsReceiver, intentFilter);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(smsReceiver);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
        // Reports page start and end to the Umeng analytics agent, paired between onResume and
        // onPause.
        MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
        MobclickAgent.onPause(this);
	}
	
	void showResult(String result) {
		Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
	}

	void registerProcess() {
        HashMap paramMap = new HashMap();
        // The form fields are sent as typed, without trimming, together with the registerId from
        // the last code request.
        paramMap.put("registerId", registerId);
        paramMap.put("loginName", mobile.getText().toString());
        paramMap.put("verifyCode", verifyCode.getText().toString());
        paramMap.put("userName", userName.getText().toString());
        paramMap.put("password", password.getText().toString());
		paramMap.put("tuiguangren", tuiguangren.getText().toString());
		
		httpClient.register(paramMap, new HttpProcessor() {

			@Override
			public void onSuccess(Result rs) {
				showResult(rs.getMessage());
				success();
			}

			@Override
			public void onAfterFailure(int code, String message, String data) {
				// Only failure code 140 shows a dialog, and other codes get no handling in this
				// callback; a message containing "Exception" is replaced by a fixed data-error
				// text.
				if (code == 140) {
					ResultDialog dialog = new ResultDialog(PreRegisterActivity.this, new ResultDialog.ResultDialogListener() {
						@Override
						public void resultDialog() {
						}
					}, "");
					if(message != null && message.contains("Exception")) {
						dialog.show("数据异常，请联系管理员", null);
					} else {
						dialog.show(message, null);
					}
					
				}
			}
		});

	}

	void verifyCodeProcess() {
        HashMap paramMap = new HashMap();
        paramMap.put("loginName", mobile.getText().toString());
		httpClient.gainVerifyCode(paramMap, new HttpProcessor() {

			@Override
			public void onSuccess(Result rs) {
				String message = rs.getMessage();
				String data = rs.getData();
				HashMap returnInfo = JSON.parseObject(data, HashMap.class);
				// seqId must come back as a JSON integer, since it is cast to Integer; this value
				// ties the later register call to this code request.
				registerId = (Integer) returnInfo.get("seqId");
				
				showResult(message);
			}

			@Override
			public void onAfterFailure(int code, String message, String data) {
				if (code == 140) {
					ResultDialog dialog = new ResultDialog(PreRegisterActivity.this , new ResultDialog.ResultDialogListener() {
						@Override
						public void resultDialog() {
						}

					}, "");
					if(message != null && message.contains("Exception")) {
						dialog.show("数据异常，请联系管理员", null);
					} else {
						dialog.show(message, null);
					}
				}
			}

		});
	}

	private void success() {
		// LoginActivity is started and this screen finished before the credentials are saved;
		// commit writes them synchronously, so they are stored when this method returns.
		Intent loginIntent = new Intent(PreRegisterActivity.this, LoginActivity.class);
		startActivity(loginIntent);
		finish();
		SharedPreferences settings = getSharedPreferences("driver_info", MODE_PRIVATE);

		settings.edit()
				.putString("loginName", String.valueOf(mobile.getText()))
				.putString("password", String.valueOf(password.getText()))
				.commit();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// mExitTime starts at 0, so the first press shows the hint. If a press at time T
			// records T, another press at T+1500 ms finishes the screen, because 1500 ≤ 2000,
			// while one at T+2500 ms shows the hint again.
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				Toast.makeText(PreRegisterActivity.this, "再按一次退出", Toast.LENGTH_SHORT)
						.show();
				mExitTime = System.currentTimeMillis();
			} else {
				finish();
			}
			break;
		// The menu key is consumed, with ret still true, and nothing else happens.
		case KeyEvent.KEYCODE_MENU:
			break;
		default:
			ret = super.onKeyDown(keyCode, event);
			break;
		}
		return ret;
	}

	// Fills in the verification code from the incoming SMS
	public class SmsReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				// pdus holds one raw PDU byte array for each message part, and each is decoded
				// separately.
				Object[] smsObj = (Object[]) bundle.get("pdus");
				for (Object object : smsObj) {
					SmsMessage sms = SmsMessage.createFromPdu((byte[]) object);
					// Only messages from a fixed sender whose body contains the marker text 验证码是
					// are used. The text after the first marker, up to any next marker, becomes
					// the code: a body ending in 验证码是123456 yields 123456. A later matching part
					// overwrites an earlier one.
					if (sms.getOriginatingAddress().equals("10650000000001") && sms.getDisplayMessageBody().split("验证码是").length > 1) {
						String verifycode = sms.getDisplayMessageBody().split(
								"验证码是")[1];
						verifyCode.setText(verifycode);
					}

				}
			}
		}

	}

}
