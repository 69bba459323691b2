/*
 * Fetches the first rows of fuel stations from the server and shows each one as a two-line text
 * row: province plus city, then the address. The "value" extra this screen was started with is
 * passed on unchanged to OizMyActivity when the driver opens the card screen.
 */
package com.dorbelia.tma.goods;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.dorbelia.tma.goods.httpapi.HttpProcessor;
import com.dorbelia.tma.util.DewellRequestParams;
import com.dorbelia.tma.view.Oilstation;
import com.dorbelia.tma.view.Result;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The fuel stations that take the oil card, as a list; "我的油卡" opens OizMyActivity with the
 * card amount passed in as "value".
 */
public class JiaYouListActivity extends BaseActivity {
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jia_you_list);
		listView = (ListView) findViewById(R.id.jia_you_list);
		findViewById(R.id.jia_you_list_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.jia_you_list_my_card).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(JiaYouListActivity.this, OizMyActivity.class);
				// This is read from this activity's own intent at click time, so a missing extra
				// passes on null.
				intent.putExtra("value", getIntent().getStringExtra("value"));
				startActivity(intent);
			}
		});
		// Rows 0 to 50 are asked for in one request, and no further pages are loaded. A raw map is
		// used because it holds the numbers as they are.
		HashMap map = new HashMap();
		map.put("fromRow", 0);
		map.put("toRow", 50);
		DewellRequestParams params = new DewellRequestParams();
		params.put("postdata", JSON.toJSONString(map));
		httpClient.getOizstation(params, new HttpProcessor() {
			@Override
			public void onSuccess(Result rs) {
				// A null parse result still sets an adapter over an empty list, so the list ends
				// up empty rather than keeping old rows.
				List<String> rows = new ArrayList<String>();
				List<Oilstation> stations = JSON.parseArray(rs.getData(), Oilstation.class);
				if (stations != null) {
					for (Oilstation s : stations) {
						// Province and city are joined with no space, e.g. "广东省" + "深圳市" gives
						// "广东省深圳市". The newline puts the address on a second line of the
						// simple_list_item_1 row.
						rows.add(s.getOilProvinceName() + s.getOilCityName() + "\n" + s.getOilAddress());
					}
				}
				listView.setAdapter(new ArrayAdapter<String>(JiaYouListActivity.this,
						android.R.layout.simple_list_item_1, rows));
			}
		});
	}
}
