/*
 * Fetches the bank list with an empty JSON object as postdata and collects each entry's bankName
 * into a list for display. Tapping a row returns that name under "result" with RESULT_OK and
 * closes the screen. The back button closes without setting a result.
 */
package com.dorbelia.tma.goods;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.dorbelia.tma.goods.httpapi.HttpProcessor;
import com.dorbelia.tma.util.DewellRequestParams;
import com.dorbelia.tma.view.Result;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Bank picker: lists the banks from the server and returns the chosen name as "result".
 */
public class BanksActivity extends BaseActivity {
	private ListView listView;
	/**
	 * Filled once in the server callback; the click handler indexes it directly, so adapter
	 * positions match list positions.
	 */
	private List<String> banks = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_banks);
		listView = (ListView) findViewById(R.id.banks_list);
		findViewById(R.id.banks_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data = new Intent();
				data.putExtra("result", banks.get(position));
				setResult(RESULT_OK, data);
				finish();
			}
		});
		DewellRequestParams params = new DewellRequestParams();
		params.put("postdata", JSON.toJSONString(new HashMap()));
		httpClient.queryBankInfo(params, new HttpProcessor() {
			@Override
			public void onSuccess(Result rs) {
				List<HashMap> list = JSON.parseArray(rs.getData(), HashMap.class);
				// A null parse leaves the list empty, and an adapter is still set, so the screen
				// shows an empty list.
				if (list != null) {
					for (HashMap map : list) {
						banks.add((String) map.get("bankName"));
					}
				}
				listView.setAdapter(new ArrayAdapter<String>(BanksActivity.this,
						android.R.layout.simple_list_item_1, banks));
			}
		});
	}
}
