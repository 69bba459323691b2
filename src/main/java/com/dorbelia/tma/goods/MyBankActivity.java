/*
 * Lets the user view and edit the bank account details and then passes them on for verification.
 * onCreate binds the views and loads the saved details from the server into the fields, also
 * keeping the contact mobile number. The province and city come back from ProvincesActivity
 * through the "data_p" shared preferences, which onStart reads. The bank name comes back from
 * BanksActivity through onActivityResult. Save checks the four fields and starts
 * BankSafetyVerifyActivity with their values.
 */
package com.dorbelia.tma.goods;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.dorbelia.tma.goods.httpapi.HttpProcessor;
import com.dorbelia.tma.util.DewellRequestParams;
import com.dorbelia.tma.view.Result;

import java.util.HashMap;

public class MyBankActivity extends BaseActivity {
	private FrameLayout backView;
	private Button proMark_but;
	private Button proMark_bank;
	private Button btn_save;
	private EditText et_bankardnumber;
	private EditText et_provinceMarket;
	private EditText et_peoplename;
	private EditText et_bankname;

	/**
	 * Filled only from the server response in setValueToView and forwarded unchanged to the
	 * verification screen; null until that response arrives.
	 */
	private String contactMobile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_bank);
		this.initview();
		this.getMyInfoFromServer();
	}

	public void initview() {
		backView = (FrameLayout) findViewById(R.id.staff_info_back_button);
		btn_save = (Button) findViewById(R.id.btn_save);
		proMark_but = (Button) findViewById(R.id.proMark_but);

		et_bankardnumber = (EditText) findViewById(R.id.et_bankardnumber);
		proMark_bank = (Button) findViewById(R.id.proMark_bank);
		et_bankname = (EditText) findViewById(R.id.et_bankname);
		et_provinceMarket = (EditText) findViewById(R.id.et_provinceMarket);
		et_peoplename = (EditText) findViewById(R.id.et_peoplename);

		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				MyBankActivity.this.finish();
			}
		});

		btn_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Fields are checked in a fixed order: province, account owner, bank, card number.
				// Only the first blank one is reported, and whitespace-only input counts as blank.
				if (et_provinceMarket.getText().toString().trim().equalsIgnoreCase("")) {
					showResult("开户省市不能为空");
				} else if (et_peoplename.getText().toString().trim().equalsIgnoreCase("")) {
					showResult("开户人姓名不能为空");
				} else if (et_bankname.getText().toString().trim().equalsIgnoreCase("")) {
					showResult("开户银行不能为空");
				} else if (et_bankardnumber.getText().toString().trim().equalsIgnoreCase("")) {
					showResult("银行卡号不正确");
				} else {
					Intent intent = new Intent(MyBankActivity.this, BankSafetyVerifyActivity.class);
					intent.putExtra("bank_name", et_bankname.getText().toString());
					intent.putExtra("bank_num", et_bankardnumber.getText().toString());
					intent.putExtra("bankProvinceCity", et_provinceMarket.getText().toString());
					intent.putExtra("bankOwner", et_peoplename.getText().toString());
					intent.putExtra("contactMobile", contactMobile);
					startActivity(intent);
				}
			}
		});

		proMark_but.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// The "name" tag is what onStart checks, so the selection is applied only to the
				// province field when it matches "getBankProCity".
				intent.putExtra("name", "getBankProCity");
				intent.putExtra("if_city", true);
				intent.setClass(MyBankActivity.this, ProvincesActivity.class);
				// Started without a result request; the choice comes back through shared
				// preferences that onStart reads when this page is shown again.
				startActivity(intent);
			}
		});
		proMark_bank.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("name", "variety");
				intent.setClass(MyBankActivity.this, BanksActivity.class);
				// Request code 0 must match the check in onActivityResult, which reads the chosen
				// bank from the "result" extra.
				startActivityForResult(intent, 0);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 0 && resultCode == RESULT_OK) {
			String name = data.getStringExtra("result");
			System.out.println("返回得到的数据:" + name);
			et_bankname.setText(name);
		}
	}

	@Override
	protected void onStart() {
		// Runs on every start. The stored name must equal "getBankProCity" for province and city
		// to be joined into the field, e.g. "P" + "C" gives "PC".
		SharedPreferences pre = getSharedPreferences("data_p", MODE_PRIVATE);
		if (pre != null && !pre.equals("")) {
			String province = pre.getString("province", "");
			String city = pre.getString("city", "");
			String name = pre.getString("name", "");
			if (name.equals("getBankProCity")) {
				et_provinceMarket.setText(province + city);
			}
			// Clears the whole preference file after reading it, so a finished selection is not
			// applied again on the next start.
			pre.edit().clear().commit();
		}
		super.onStart();
	}

	private void getMyInfoFromServer() {
		HashMap postMap = new HashMap();
		DewellRequestParams params = new DewellRequestParams();
		params.put("postdata", JSON.toJSONString(postMap));
		httpClient.selectBankInfo(params, new HttpProcessor() {
			@Override
			public void onSuccess(Result rs) {
				// The response data is parsed into a map keyed by server field names;
				// setValueToView replaces a null map with an empty one.
				HashMap resultMap = JSON.parseObject(rs.getData(),HashMap.class);
				setValueToView(resultMap);
			}
		});
	}

	/**
	 * 设置个人信息到页面
	 */
	private void setValueToView(HashMap map) {
		if (map == null) {
			map = new HashMap();
		}
		if (et_bankardnumber != null) {
			// Values are cast to String, so each of these keys is expected to hold text in the
			// response.
			et_bankardnumber.setText((String) map.get("bank_num"));
		}
		if (et_bankname != null) {
			et_bankname.setText((String) map.get("bank_name"));
		}
		if (et_provinceMarket != null) {
			et_provinceMarket.setText((String) map.get("bank_province_city"));
		}
		if (et_peoplename != null) {
			et_peoplename.setText((String) map.get("bank_owner"));
		}
		Object mobile = map.get("contact_mobile");
		// Uses toString so a value of any type works, while a missing key leaves contactMobile
		// null.
		contactMobile = mobile != null ? mobile.toString() : null;
	}

	void showResult(String result) {
		Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
	}

}
