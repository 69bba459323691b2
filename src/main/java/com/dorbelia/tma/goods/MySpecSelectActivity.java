/*
 * Lists cargo types fetched from the server and returns the one the user taps to the activity that
 * started this screen. onCreate requests the list through the inherited httpClient. The success
 * callback parses a JSON array of maps, shows each map's "name" in the list, and only then
 * installs the click listener. A tap puts the map's "id" and "name" into the "mySpecId" and
 * "mySpecName" extras, sets RESULT_OK and finishes. MySpecDetailActivity reads those same keys.
 */
package com.dorbelia.tma.goods;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.alibaba.fastjson.JSON;
import com.dorbelia.tma.goods.httpapi.HttpProcessor;
import com.dorbelia.tma.util.ConfigUtil;
import com.dorbelia.tma.util.DewellRequestParams;
import com.dorbelia.tma.view.Result;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MySpecSelectActivity extends BaseActivity {
	private ListView mySpecListPage;
	private ImageView ivBack;

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};
	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_spec);

		mySpecListPage = (ListView) findViewById(R.id.my_spec_list_page);
		getMySpecList();
		
		ivBack = (ImageView) findViewById(R.id.iv_back);
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) { 
				MySpecSelectActivity.this.finish();
			}
		});
	}
	
	/**
	 * 连接获取主营接口
	 */
	private void getMySpecList(){
		HashMap postMap = new HashMap();
		postMap= (HashMap)ConfigUtil.escapeMap(postMap);
		DewellRequestParams params = new DewellRequestParams();
		params.put("postdata",JSON.toJSONString(postMap));
		httpClient.getMySpecList(params, new HttpProcessor() {
			@Override
			public void onSuccess(Result rs) {
				// Copying into a List<Map<String, Object>> gives SimpleAdapter the element type it
				// accepts; the parsed maps themselves are reused as they are.
				List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
				List<HashMap> typeList=JSON.parseArray(rs.getData(), HashMap.class);
				for (int i = 0; i < typeList.size(); i++) {
					list.add(typeList.get(i));
				}
				SimpleAdapter simpleAdapter = new SimpleAdapter(MySpecSelectActivity.this, list,
						R.layout.activity_my_spec_item, new String[] {"name"}, new int[] { R.id.tv_my_spec_name});
				mySpecListPage.setAdapter(simpleAdapter);
				// The listener is set inside the callback, so no tap can select an item before the
				// data arrives. Item i is the same map shown in row i.
				mySpecListPage.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapterView, View view, int i,
							long l) {
						Intent intent = new Intent();
						@SuppressWarnings({ "unchecked", "unused" })
						Map<String, Object> map = (HashMap<String,Object>)adapterView.getAdapter().getItem(i);
						intent.putExtra("mySpecId", (String)map.get("id"));
						intent.putExtra("mySpecName", (String)map.get("name"));
						// Leaving through the back image sets no result, so the caller keeps its
						// current type.
						setResult(Activity.RESULT_OK, intent);
						MySpecSelectActivity.this.finish();
					}
				});
			}
		});
	}
}
