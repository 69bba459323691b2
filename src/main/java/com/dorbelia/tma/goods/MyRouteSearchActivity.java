/*
 * Lets the user pick a start place and an end place and posts them to the server as a new route.
 * Each pick button opens ProvincesActivity for a result, with request code 0 for the start and 1
 * for the end. onActivityResult then reads the chosen place, province and city from the shared
 * preferences file data_p and keeps the province and city in fields. The add button checks that
 * both read-only fields have text, posts the four stored values and, on success, returns to
 * MyRouteActivity. onStart and the clear button also read or empty data_p, so that file is state
 * shared with the picker screen.
 */
package com.dorbelia.tma.goods;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.dorbelia.tma.goods.httpapi.HttpClientApi;
import com.dorbelia.tma.goods.httpapi.HttpProcessor;
import com.dorbelia.tma.goods.ui.DbManager;
import com.dorbelia.tma.util.DewellRequestParams;
import com.dorbelia.tma.view.Result;

import java.util.HashMap;

public class MyRouteSearchActivity extends Activity {
	public final static String EXTRA_MESSAGE = "com.dorbelia.tma.message";
	public final static String EXTRA_MESSAGE2 = "com.dorbelia.tma.message2";
	Button start_button;
	Button end_button;
	EditText start_p;
	EditText end_p;
	ImageView back_b;
	/**
	 * These four are set only in onActivityResult and stay null until a pick for that end
	 * succeeds.
	 */
	private String startProvince;
	private String startCity;
	private String endProvince;
	private String endCity;
	Button insert_route_button;
	Button clean_route_button;
	protected HttpClientApi httpClient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_route_search);
		initView();

	}

	void initView() {
		DbManager.init_db(this, true);
		httpClient = new HttpClientApi(this);
		start_button = (Button) findViewById(R.id.start_but);
		end_button = (Button) findViewById(R.id.end_but);
		back_b = (ImageView) findViewById(R.id.back_id_b2);
		insert_route_button = (Button) findViewById(R.id.insert_route_button);
		clean_route_button = (Button) findViewById(R.id.clean_route_but);
		start_p = (EditText) findViewById(R.id.starePlate);
		end_p = (EditText) findViewById(R.id.endPlate);
		// The fields take no typing, so their text only ever comes from the picker, together with
		// the province and city that are posted.
		start_p.setKeyListener(null);
		end_p.setKeyListener(null);

		start_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				// Both buttons send the same extras, so the picker sees no difference; only the
				// request code decides which field the result fills.
				intent.putExtra("name", "getBankProCity");
				intent.putExtra("if_city", true);
				intent.setClass(MyRouteSearchActivity.this,
						ProvincesActivity.class);
				startActivityForResult(intent, 0);
			}
		});

		end_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("name", "getBankProCity");
				intent.putExtra("if_city", true);
				intent.setClass(MyRouteSearchActivity.this,
						ProvincesActivity.class);
				startActivityForResult(intent, 1);
			}
		});

		insert_route_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String start = start_p.getText() + "";
				String end = end_p.getText() + "";
				// Only the visible text is checked. The province and city sent come from the
				// stored results of the pick that filled it.
				if (start.equals("")) {
					// Each empty field shows its own toast, and no request is sent.
					showResult("起始地不能为空");
				} else if (end.equals("")) {
					showResult("目的地不能为空");
				} else {
					HashMap postMap = new HashMap();
					postMap.put("startProvince", startProvince);
					postMap.put("startCity", startCity);
					postMap.put("endProvince", endProvince);
					postMap.put("endCity", endCity);
					DewellRequestParams params = new DewellRequestParams();
					params.put("postdata", JSON.toJSONString(postMap));
					httpClient.addRoute(params, new HttpProcessor() {

						@Override
						public void onSuccess(Result rs) {
							showResult("添加成功！");
							// The screen closes only after the server accepts the route, and the
							// route list opens again with it.
							startActivity(new Intent(MyRouteSearchActivity.this, MyRouteActivity.class));
							finish();
						}

					});
				}

			}
		});

		clean_route_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				SharedPreferences pre = getSharedPreferences("data_p",
						Context.MODE_PRIVATE);
				// Removes every key in data_p and then empties both text fields.
				pre.edit().clear().commit();

				start_p.setText("");
				end_p.setText("");
			}

		});

		back_b.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

	}

	@Override
	protected void onStart() {
		String province;
		String city;
		String name;
		SharedPreferences pre = getSharedPreferences("data_p",
				Context.MODE_PRIVATE);
		// Only a stored name of getStartPlant or getEndPlant fills a field. The text is the
		// province alone when city is empty, otherwise province and city joined by a dash: for
		// example, province A and city B give "A-B".
		if (pre != null && !pre.equals("")) {
			province = pre.getString("province", "");
			city = pre.getString("city", "");
			name = pre.getString("name", "");
			if (name.equals("getStartPlant")) {
				start_p.setText(province + (city.equals("") ? "" : "-" + city));
			}
			if (name.equals("getEndPlant")) {
				end_p.setText(province + (city.equals("") ? "" : "-" + city));
			}
			// Because the file is cleared each time this runs, a stored value fills a field at
			// most once.
			pre.edit().clear().commit(); // 移除所有参数
		}
		super.onStart();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		SharedPreferences settings = null;
		switch (requestCode) {
		case 0:
			// Any result other than RESULT_OK keeps the previous text, province and city.
			if (resultCode == RESULT_OK) {

				settings = getSharedPreferences("data_p", Context.MODE_PRIVATE);
				// The pick comes back through data_p rather than through the result Intent, whose
				// extras are never read.
				String place = settings.getString("place", null);
				startProvince = settings.getString("province", null);
				startCity = settings.getString("city", null);
				settings.getString("name", null);
				start_p.setText(place);
			}
			break;
		case 1:
			if (resultCode == RESULT_OK) {
				settings = getSharedPreferences("data_p", Context.MODE_PRIVATE);
				String place = settings.getString("place", null);
				endProvince = settings.getString("province", null);
				endCity = settings.getString("city", null);
				settings.getString("name", null);
				end_p.setText(place);
			}
			break;
		default:
			break;
		}
	}

	void showResult(String result) {
		Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
	}
}
