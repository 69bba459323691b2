/*
 * Shows the user's fuel-card summary. The point value comes from the starting Intent, and the name
 * and phone come from a server request. onCreate fills the views and then sends the request. The
 * reply stores oiztitleList, which the row click reads to decide between opening
 * OizdetitleActivity and showing a toast.
 */
package com.dorbelia.tma.goods;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.dorbelia.tma.goods.httpapi.HttpProcessor;
import com.dorbelia.tma.util.DewellRequestParams;
import com.dorbelia.tma.view.Oiztitle;
import com.dorbelia.tma.view.Result;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的加油卡
 */
public class OizMyActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout serve_column;
	Intent intent;
	private ImageView main_d;

	private TextView uncheck, main_iwant, main_phone;
	List<Oiztitle> oiztitleList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_oiz_my);
		initView();
		getMyInfoFromServer();

	}

	private void initView() {
		intent = getIntent();
		uncheck = (TextView) findViewById(R.id.uncheck);
		serve_column = (RelativeLayout) findViewById(R.id.serve_column);
		main_iwant = (TextView) findViewById(R.id.main_iwant);
		main_phone = (TextView) findViewById(R.id.main_phone);

		main_d = (ImageView) findViewById(R.id.main_d);

		// The starting Intent must carry a "value" string extra. Without it, getStringExtra
		// returns null and toString throws.
		uncheck.setText(intent.getStringExtra("value").toString() + "点");
		serve_column.setOnClickListener(this);
		main_d.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_d:
			finish();
			break;
		case R.id.serve_column:
			Intent intent = new Intent(this, OizdetitleActivity.class);

			// oiztitleList is assigned only when the server replies. The detail screen opens only
			// for exactly one record. No list yet, zero or several records show the no-consumption toast.
			if (oiztitleList != null && oiztitleList.size() == 1) {
				intent.putExtra("company_id", oiztitleList.get(0).getCompanyId());
				intent.putExtra("card_id", oiztitleList.get(0).getCardId());
				intent.putExtra("oil_title_id", oiztitleList.get(0).getOilTitleId());
				// The "back" extra makes the detail screen's back button simply finish instead of
				// opening the main page.
				intent.putExtra("back", "back");
				startActivity(intent);
			}else {
				Toast.makeText(OizMyActivity.this, "你暂无消费记录!", Toast.LENGTH_SHORT).show();
			}
    		
			break;
		}
	}

	private void getMyInfoFromServer() {
		Map<String, Object> postMap = new HashMap<String, Object>();
		DewellRequestParams params = new DewellRequestParams();
		// Sends an empty map, so the request has no row window or filters.
		params.put("postdata", JSON.toJSONString(postMap));
		httpClient.getOizldata(params, new HttpProcessor() {

			@Override
			public void onSuccess(Result rs) {
				//有且只有一条
				oiztitleList = JSON.parseArray(rs.getData(), Oiztitle.class);
				// Name and phone are filled only for a single record. Otherwise they keep their
				// layout text.
				if (oiztitleList != null && oiztitleList.size() ==1) {
					main_iwant.setText("姓名:"+oiztitleList.get(0).getUserName());
					// getMobile must not be null here, or toString throws.
					main_phone.setText(oiztitleList.get(0).getMobile().toString());
					
				}
				
				
			}

		});
	}

}
