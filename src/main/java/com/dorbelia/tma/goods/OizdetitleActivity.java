/*
 * Lists the detail rows of one fuel card, identified by company_id, card_id and oil_title_id taken
 * from the Intent. initView reads these ids, so it must run before getOizLtitle, which posts them
 * and installs a new adapter when rows come back. A pull-down refresh repeats the request with a
 * fixed row window added and replaces the adapter. Until a first adapter exists, the refresh falls
 * back to getOizLtitle. The back button either finishes or opens the main page, depending on the
 * "back" extra.
 */
package com.dorbelia.tma.goods;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.dorbelia.tma.autoload.OizdetitleAdapter;
import com.dorbelia.tma.autoload.PullToRefreshLayout;
import com.dorbelia.tma.autoload.PullableListView;
import com.dorbelia.tma.goods.httpapi.HttpProcessor;
import com.dorbelia.tma.util.DewellRequestParams;
import com.dorbelia.tma.view.OizDetitleData;
import com.dorbelia.tma.view.Result;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OizdetitleActivity extends BaseActivity implements View.OnClickListener, PullToRefreshLayout.OnRefreshListener {
	ImageView img_back;
	PullToRefreshLayout text_layout;
	PullableListView listView;
	private String back;// 需要一个值来判断跳转到那个activity中
	/**
	 * Value that the "back" extra is compared with. OizMyActivity passes exactly this string.
	 */
	static final String src = "back";
	/**
	 * OFFSET 0 and SIZE 20 are sent as fromRow/toRow only on refresh. The initial load sends no
	 * window.
	 */
	private static int OFFSET = 0; // 索引值
	private static int SIZE = 20;
	String company_id, card_id, oil_title_id, publish_company_id;
	OizdetitleAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_oizdetitle);
		initView();
		text_layout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		text_layout.setOnRefreshListener(this);
		// Must follow initView, which fills the ids this request sends.
		getOizLtitle();
	}


	private void initView() {
		img_back = (ImageView) findViewById(R.id.img_back);
		img_back.setOnClickListener(this);
		text_layout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		text_layout.setOnRefreshListener(this);
		listView = (PullableListView) findViewById(R.id.content_view);
		Intent intent = getIntent();
		company_id = intent.getStringExtra("company_id");
		card_id = intent.getStringExtra("card_id");
		oil_title_id = intent.getStringExtra("oil_title_id");
		back = intent.getStringExtra("back");

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			// A missing extra is null, and equals returns false. So a screen opened by
			// OiztitleActivity goes to MainActivity with "order_list", while one opened by
			// OizMyActivity just finishes.
			if (src.equals(back)) {
				finish();
			} else {
				// 跳转到主页面
				Intent intent = new Intent(OizdetitleActivity.this, MainActivity.class);
				intent.putExtra("JUMP_TO_PAGE", "order_list");
				startActivity(intent);
			}
			break;

		default:
			break;
		}

	}

	public void getOizLtitle() {
		Map<String, Object> postMap = new HashMap<String, Object>();
		// Ids missing from the Intent are null, and fastjson's default serialization leaves such
		// keys out of the JSON.
		postMap.put("company_id", company_id);
		postMap.put("card_id", card_id);
		postMap.put("oil_title_id", oil_title_id);
		DewellRequestParams params = new DewellRequestParams();
		params.put("postdata", JSON.toJSONString(postMap));
		httpClient.getOiztitle(params, new HttpProcessor() {
			@Override
			public void onSuccess(Result rs) {
				if (rs != null) {
					List<OizDetitleData> oiztitle = JSON.parseArray(rs.getData(), OizDetitleData.class);
					// An empty or null list keeps whatever adapter was set before, or none.
					if (oiztitle != null && !oiztitle.isEmpty()) {
						adapter = new OizdetitleAdapter(OizdetitleActivity.this, oiztitle);
						listView.setAdapter(adapter);

					}

				}
			}
		});
	}

	@Override
	public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
		DewellRequestParams drp = new DewellRequestParams();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("fromRow", OFFSET);
		map.put("toRow", SIZE);
		map.put("company_id", company_id);
		map.put("card_id", card_id);
		map.put("oil_title_id", oil_title_id);
		drp.put("postdata", JSON.toJSONString(map));
		// A null adapter means the initial load returned no rows. That request is simply repeated,
		// and the refresh ends at once.
		if (adapter != null) {
			httpClient.getOiztitle(drp, new HttpProcessor() {
				@Override
				public void onSuccess(Result rs) {
					List<OizDetitleData> oiztitle = JSON.parseArray(rs.getData(), OizDetitleData.class);
					if (oiztitle != null && !oiztitle.isEmpty()) {
						adapter = new OizdetitleAdapter(OizdetitleActivity.this, oiztitle);
						listView.setAdapter(adapter);
					}
					// Code 0 is sent even when no rows came back. In that case the list keeps its
					// previous adapter.
					pullToRefreshLayout.refreshFinish(0);
				}

				@Override
				public void onAfterFailure(int errCode, String message, String data) {
					pullToRefreshLayout.refreshFinish(1);
				}
			});
		} else {
			getOizLtitle();
			pullToRefreshLayout.refreshFinish(0);
		}
	}
}
