package com.dorbelia.tma.goods;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.dorbelia.tma.autoload.OiltitleAdapter;
import com.dorbelia.tma.autoload.PullToRefreshLayout;
import com.dorbelia.tma.autoload.PullableListView;
import com.dorbelia.tma.view.Oiztitle;

import java.util.List;

public class OiztitleActivity extends BaseActivity implements View.OnClickListener, PullToRefreshLayout.OnRefreshListener {
	ImageView img_back;
	PullToRefreshLayout text_layout;
	PullableListView listView;
	//接收数据
	List<Oiztitle> OiztitleList;
	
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
			// Back only closes this screen.
			finish();
			break;

		default:
			break;
		}

	}

	
	public void getOizdatalist() {
	}
	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
	}

	/**
	 * Opens the detail screen for one card, passing the three ids it queries by. No "back" extra
	 * is added, so back on that screen opens the main page's order list.
	 */
	public void showResourceOrdDetail(Intent intent, Oiztitle oiztitle) {
		if(oiztitle != null){
			intent.setClass(OiztitleActivity.this, OizdetitleActivity.class);
			intent.putExtra("company_id", oiztitle.getCompanyId());
			intent.putExtra("card_id", oiztitle.getCardId());
			intent.putExtra("oil_title_id", oiztitle.getOilTitleId());
			// The result comes back to onActivityResult with request code 100. A null oiztitle
			// starts nothing.
			startActivityForResult(intent, 100);
		}
	}
	
}
