/*
 * Lists the user's saved routes from the server and offers a button that leads to adding one.
 * getData fetches the routes and switches between the list and a no-data message. deleteMyRoute
 * posts a route's id through driverRouteUpdate, shows the server's message and calls getData again
 * so the list matches the server. The add button opens MyRouteSearchActivity and closes this
 * screen, which that screen starts again after a successful add.
 */
package com.dorbelia.tma.goods;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.dorbelia.tma.goods.adapter.RouteAdapter;
import com.dorbelia.tma.goods.httpapi.HttpClientApi;
import com.dorbelia.tma.goods.httpapi.HttpProcessor;
import com.dorbelia.tma.util.ConfigUtil;
import com.dorbelia.tma.util.DewellRequestParams;
import com.dorbelia.tma.view.Result;
import com.dorbelia.tma.view.Routes;

import java.util.HashMap;
import java.util.List;

public class MyRouteActivity extends Activity implements View.OnClickListener {

	HttpClientApi httpClient;

	ListView listView;

	RouteAdapter adapter;

	ImageView imageView;

	ImageView back_but;
	
	TextView no_data_info;
	
	ProgressBar progressBar;
	
	TextView delete_data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		httpClient = new HttpClientApi(this);
		super.onCreate(savedInstanceState);
		// Android accepts requestWindowFeature only before setContentView, so this order has to
		// stay.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_route);
		initView();
		getData();
	}

	void initView() {
		listView = (ListView) findViewById(R.id.my_route_list);
		imageView = (ImageView) findViewById(R.id.add_my_route);
		no_data_info = (TextView)findViewById(R.id.no_date_text);
		back_but =(ImageView)findViewById(R.id.back_id_b);
		progressBar = (ProgressBar) findViewById(R.id.progress_route);
		imageView.setOnClickListener(this);
		
		back_but.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}

	public void getData() {
		HashMap postMap = new HashMap();
		DewellRequestParams params = new DewellRequestParams();
		// The request body is an empty JSON object, so the call carries no filter.
		params.put("postdata", JSON.toJSONString(postMap));
		httpClient.getMyRoute(params, new HttpProcessor() {

			@Override
			public void onSuccess(Result rs) {
				List<Routes> list = JSON.parseArray(rs.getData(), Routes.class);
				
				// Three or more routes hide the add button: for example, two routes keep it
				// visible and a third hides it.
				if (!list.isEmpty()) {
					adapter = new RouteAdapter(MyRouteActivity.this, list);
					progressBar.setVisibility(View.GONE);
					if (list.size() >= 3) {
						imageView.setVisibility(View.GONE);
					} else {
						imageView.setVisibility(View.VISIBLE);
					}
					listView.setAdapter(adapter);
				}
				else
				{
					// With no routes the list is hidden and, once the progress bar is gone, only
					// the no-data text remains.
					listView.setVisibility(View.GONE);
					progressBar.setVisibility(View.GONE);
					no_data_info.setVisibility(View.VISIBLE);
				}
			}

		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_my_route:
			Intent intent = new Intent(MyRouteActivity.this,
					MyRouteSearchActivity.class);
			startActivity(intent);
			// Closing here means the list is rebuilt by onCreate when the add screen starts it
			// again.
			finish();
			break;
		default:
			break;
		}
	}

	public void deleteMyRoute(Intent intent, Routes r) {
		if (r != null) {

			HashMap postMap = new HashMap();
			postMap.put("routeId", r.getRouteId());
			DewellRequestParams params = new DewellRequestParams();
			String json = ConfigUtil.gainPostdata(postMap);
			params.put("postdata", json);
			httpClient.driverRouteUpdate(params, new HttpProcessor() {

				@Override
				public void onSuccess(Result rs) {
					// After the reload, the no-data view can appear if no routes remain.
					showResult(rs.getMessage());
					getData();
				}
			});

		}

	}

	void showResult(String result) {
		Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
	}

}
