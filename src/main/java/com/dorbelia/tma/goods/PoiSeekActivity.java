/*
 * Finds places matching the "flag" keyword within 5 km of the last fix kept by LocationService and
 * lists them. Tapping a place opens BaiduMapActivity with the current point and that place's
 * address. search() polls for a fix up to five more times, two seconds apart, before it starts the
 * Baidu nearby search. onGetPoiResult then fills the list and keeps the results so the click
 * handler can index them. onDestroy drops pending retries and releases the search object.
 */
package com.dorbelia.tma.goods;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.dorbelia.tma.goods.adapter.PoiAdapter;
import com.dorbelia.tma.goods.service.LocationService;

import java.util.List;

/**
 * Places of the kind named by the extra "flag" (物流园区, 餐馆, 加油站 ...) near the last position fix;
 * a tap shows the driving route there (BaiduMapActivity).
 */
public class PoiSeekActivity extends BaseActivity implements OnGetPoiSearchResultListener {
	/**
	 * Search radius in metres, passed to the nearby search.
	 */
	private static final int RADIUS = 5000;
	private String flag;
	private LatLng nowLatLng;
	private PoiSearch poiSearch;
	private ListView listView;
	private TextView hint;
	/**
	 * These are in the same order as the adapter rows, so a row position picks the matching place.
	 */
	private List<PoiInfo> pois;
	/**
	 * Counts location retries and is checked and raised in search().
	 */
	private int tries = 0;
	/**
	 * The Handler is created with the activity, so retries run on the UI thread and may touch
	 * views.
	 */
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_poi_seek);
		flag = getIntent().getStringExtra("flag");
		((TextView) findViewById(R.id.poi_seek_title)).setText("附近的" + flag);
		hint = (TextView) findViewById(R.id.poi_seek_hint);
		listView = (ListView) findViewById(R.id.poi_seek_list);
		findViewById(R.id.poi_seek_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(PoiSeekActivity.this, BaiduMapActivity.class);
				intent.putExtra("nowLat", nowLatLng.latitude);
				intent.putExtra("nowLng", nowLatLng.longitude);
				// Only the place's address goes to the map screen as the end, not its coordinates.
				intent.putExtra("end", pois.get(position).address);
				startActivity(intent);
			}
		});
		poiSearch = PoiSearch.newInstance();
		poiSearch.setOnGetPoiSearchResultListener(this);
		search();
	}

	private void search() {
		BDLocation location = LocationService.getLastLocation();
		if (location == null) {
			// This is a post-increment: while tries is 0 to 4 a retry is scheduled. After the
			// first call that allows at most five retries, about 10 seconds in all, before the
			// failure text is shown.
			if (tries++ < 5) {
				hint.setText("正在定位...");
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						search();
					}
				}, 2000);
			} else {
				hint.setText("无法获取您的位置");
			}
			return;
		}
		nowLatLng = new LatLng(location.getLatitude(), location.getLongitude());
		hint.setText("正在搜索...");
		// Only the first result page (pageNum 0) is requested, and the results come back to
		// onGetPoiResult.
		poiSearch.searchNearby(new PoiNearbySearchOption().keyword(flag).location(nowLatLng).radius(RADIUS).pageNum(0));
	}

	@Override
	public void onGetPoiResult(PoiResult result) {
		// Any error, including no results, shows the same not-found text and leaves the list
		// without an adapter.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR || result.getAllPoi() == null) {
			hint.setText("附近没有找到" + flag);
			return;
		}
		hint.setVisibility(View.GONE);
		pois = result.getAllPoi();
		listView.setAdapter(new PoiAdapter(this, pois, nowLatLng));
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult result) {
	}

	@Override
	protected void onDestroy() {
		// Drops a pending retry so search() cannot run after the activity is gone. Passing null
		// removes every callback on this handler.
		handler.removeCallbacksAndMessages(null);
		poiSearch.destroy();
		super.onDestroy();
	}
}
