/*
 * Lets the user either set or reset a payment password, and each option is reachable from a layout
 * row or an icon. Reset opens AlterPayPasswordActivity at once with flag "resetPay". Set first
 * calls the server's getPayPassword and opens the same screen with flag "setPay" only from the
 * success callback. Both pass on the "phone" extra from the launching intent under the key
 * "pheon".
 */
package com.dorbelia.tma.goods;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.dorbelia.tma.goods.httpapi.HttpProcessor;
import com.dorbelia.tma.util.DewellRequestParams;
import com.dorbelia.tma.view.Result;

import java.util.HashMap;
import java.util.Map;

public class SetPayPasswordActivity extends BaseActivity implements
		View.OnClickListener {

	private LinearLayout set_pay_password; // 设置支付密码布局

	private LinearLayout reset_pay_password; // 重置支付密码布局

	private ImageView imgResetPay; // 重置支付密码
	private ImageView imgSetPay;// 设置支付密码

	String phone=null;

	/**
	 * Becomes true in getIfPayPassword's success callback, which then opens the set screen.
	 */
	boolean flag=false;//判断有无设置支付密码
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_pay_password);

		initView();// 初始化控件
	}

	private void initView() {
		set_pay_password = (LinearLayout) findViewById(R.id.set_pay_password);
		reset_pay_password = (LinearLayout) findViewById(R.id.reset_pay_password);
		imgResetPay = (ImageView) findViewById(R.id.img_reset_pay);
		imgSetPay = (ImageView) findViewById(R.id.img_set_pay);
		set_pay_password.setOnClickListener(this);
		reset_pay_password.setOnClickListener(this);
		imgResetPay.setOnClickListener(this);
		imgSetPay.setOnClickListener(this);
		phone=getIntent().getStringExtra("phone");

	}

	@Override
	public void onClick(View v) {

		// Built on every click but used only by the reset branches; the set branches start their
		// own intent inside the callback.
		Intent intent = new Intent(SetPayPasswordActivity.this,
				AlterPayPasswordActivity.class);
		switch (v.getId()) {
		case R.id.set_pay_password:// 设置支付密码
			getIfPayPassword();

			break;
		case R.id.img_set_pay:// 设置支付密码
			getIfPayPassword();
			break;
		case R.id.reset_pay_password:// 重置支付密码
			intent.putExtra("flag", "resetPay");
			intent.putExtra("pheon",phone);
			startActivity(intent);
			break;
		case R.id.img_reset_pay:// 重置支付密码
			intent.putExtra("flag", "resetPay");
			intent.putExtra("pheon",phone);
			startActivity(intent);

			break;
		}

	}

	void getIfPayPassword() {

		// The request body is an empty map serialized to JSON under "postdata".
		Map<String, Object> keyMap = new HashMap<String, Object>();
		DewellRequestParams ps = new DewellRequestParams();
		ps.put("postdata", JSON.toJSONString(keyMap));
		httpClient.getPayPassword(ps, new HttpProcessor() {

			@Override
			public void onSuccess(Result rs) {
            // This callback defines only onSuccess, so the set screen opens only after a
            // successful reply.
            flag=true;
				Intent intent = new Intent(SetPayPasswordActivity.this, AlterPayPasswordActivity.class);
				intent.putExtra("flag", "setPay");
				intent.putExtra("pheon",phone);
				startActivity(intent);
			}
		});

	}

}
