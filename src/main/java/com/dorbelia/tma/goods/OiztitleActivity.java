/*
 * Lists the user's fuel cards using the same getOizldata call as OizMyActivity, but with a row
 * window. onCreate wires the views and loads the list. Each reply rebuilds the adapter from the
 * parsed list, and a pull-down refresh just repeats the load. showResourceOrdDetail fills a
 * caller-supplied Intent with a card's three ids and starts OizdetitleActivity with request code
 * 100.
 */
package com.dorbelia.tma.goods;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.dorbelia.tma.autoload.OiltitleAdapter;
import com.dorbelia.tma.autoload.PullToRefreshLayout;
import com.dorbelia.tma.autoload.PullableListView;
import com.dorbelia.tma.goods.httpapi.HttpProcessor;
import com.dorbelia.tma.util.DewellRequestParams;
import com.dorbelia.tma.view.Oiztitle;
import com.dorbelia.tma.view.Result;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OiztitleActivity extends BaseActivity implements View.OnClickListener, PullToRefreshLayout.OnRefreshListener {
	ImageView img_back;
	PullToRefreshLayout text_layout;
	PullableListView listView;
	//接收数据
	List<Oiztitle> oiztitleList;
	
	/**
	 * OFFSET and SIZE are never changed here, so every load asks for the same first 20-row window.
	 */
	private static int OFFSET = 0;		//索引值
	private static int SIZE = 20;
	
	OiltitleAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_oiztitle);
		initView();
		text_layout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		text_layout.setOnRefreshListener(this);
		getOizdatalist();
	}
	
	private void initView() {
		img_back = (ImageView) findViewById(R.id.img_back);
		img_back.setOnClickListener(this);
		text_layout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		text_layout.setOnRefreshListener(this);
		listView = (PullableListView) findViewById(R.id.content_view);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;

		default:
			break;
		}

	}

	
	public void getOizdatalist() {
		Map<String, Object> postMap = new HashMap<String, Object>();
		postMap.put("fromRow", OFFSET);
		postMap.put("toRow", SIZE);
		DewellRequestParams params = new DewellRequestParams();
		params.put("postdata", JSON.toJSONString(postMap));
		httpClient.getOizldata(params, new HttpProcessor() {
			@Override
			public void onSuccess(Result rs) {
				// Each reply replaces the stored list and the adapter, so the screen shows only
				// the latest response.
				oiztitleList = JSON.parseArray(rs.getData(), Oiztitle.class);
				adapter = new OiltitleAdapter(OiztitleActivity.this, oiztitleList);
				listView.setAdapter(adapter);
			}
		});
	}
	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// 重新加载，下拉随即结束
		getOizdatalist();
		// Ends the pull-down indicator right away with code 0, without waiting for the reply.
		pullToRefreshLayout.refreshFinish(0);
	}

	public void showResourceOrdDetail(Intent intent, Oiztitle oiztitle) {
		// A null card does nothing. No "back" extra is set here, so the detail screen's back
		// button opens MainActivity unless the caller's Intent already carries one.
		if(oiztitle != null){
			intent.setClass(OiztitleActivity.this, OizdetitleActivity.class);
			intent.putExtra("company_id", oiztitle.getCompanyId());
			intent.putExtra("card_id", oiztitle.getCardId());
			intent.putExtra("oil_title_id", oiztitle.getOilTitleId());
			startActivityForResult(intent, 100);
		}
	}
	
}
