/*
 * Plans a driving route on a Baidu map from intent extras and lets the user step through its steps
 * with previous and next buttons. onCreate wires up the map and the route search, then picks the
 * start and end nodes. drivingSearch runs asynchronously, and onGetDrivingRouteResult keeps the
 * first route line, draws it, shows the buttons and resets the step index. nodeClick moves that
 * index and pops an info window at the step's entrance, and a tap on the map hides it. Map view
 * lifecycle calls are forwarded in onPause, onResume and onDestroy, and the search object is
 * released in onDestroy.
 */
package com.dorbelia.tma.goods;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;

public class BaiduMapActivity extends BaseActivity implements
		BaiduMap.OnMapClickListener, OnGetRoutePlanResultListener {
	private Button mBtnPre = null;
	private Button mBtnNext = null;
	/**
	 * -1 means no step has been selected yet. Valid values run from 0 to the step count minus 1.
	 */
	private int nodeIndex = -1;
	private TextView popupText = null;
	private RouteLine<DrivingRouteLine.DrivingStep> route = null;
	private OverlayManager routeOverlay = null;
	private MapView mMapView = null;
	private BaiduMap mBaidumap = null;
	private RoutePlanSearch mSearch = null;
	private PlanNode stNode;
	private PlanNode enNode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baidu_map);
		mBtnPre = (Button) findViewById(R.id.pre);
		mBtnNext = (Button) findViewById(R.id.next);
		View.OnClickListener nodeClickListener = new View.OnClickListener() {
			public void onClick(View v) {
				nodeClick(v);
			}
		};
		mBtnPre.setOnClickListener(nodeClickListener);
		mBtnNext.setOnClickListener(nodeClickListener);
		// The buttons stay hidden until a route result arrives.
		mBtnPre.setVisibility(View.INVISIBLE);
		mBtnNext.setVisibility(View.INVISIBLE);

		mMapView = (MapView) findViewById(R.id.baidu_map_View);
		mBaidumap = mMapView.getMap();
		mBaidumap.setOnMapClickListener(this);
		mSearch = RoutePlanSearch.newInstance();
		mSearch.setOnGetRoutePlanResultListener(this);
		mBaidumap.clear();

		Bundle b = getIntent().getExtras();
		if (b != null) {
			// getDouble returns 0.0 for a missing key, so the containsKey checks below, not these
			// values, decide which branch runs.
			Double nowLng = b.getDouble("nowLng");
			Double nowLat = b.getDouble("nowLat");
			String start = b.getString("start");
			String end = b.getString("end");
			// Coordinates win: when both coordinates and end are present, the start string is
			// ignored. Place names are looked up with the fixed city "中国".
			if (b.containsKey("nowLng") && end != null && b.containsKey("nowLat")) {
				stNode = PlanNode.withLocation(new LatLng(nowLat, nowLng));
				enNode = PlanNode.withCityNameAndPlaceName("中国", end);
				drivingSearch();
			} else if (start != null && end != null && !start.equals("")
					&& !end.equals("")) {
				stNode = PlanNode.withCityNameAndPlaceName("中国", start);
				enNode = PlanNode.withCityNameAndPlaceName("中国", end);
				drivingSearch();
			}
		}
	}

	private void drivingSearch() {
		// When neither branch in onCreate set both nodes, no search is made.
		if (stNode != null && enNode != null) {
			DrivingRoutePlanOption drivingRoutePlanOption = new DrivingRoutePlanOption();
			drivingRoutePlanOption.from(stNode).to(enNode);
			mSearch.drivingSearch(drivingRoutePlanOption);
		}
	}

	public void nodeClick(View v) {
		if (route == null || route.getAllStep() == null) {
			return;
		}
		// Example with 3 steps: next moves -1→0→1→2 and further next taps are ignored. Pre moves
		// 2→1→0, and pre at 0 or -1 is ignored.
		if (nodeIndex == -1 && v.getId() == R.id.pre) {
			return;
		}
		if (v.getId() == R.id.next) {
			if (nodeIndex < route.getAllStep().size() - 1) {
				nodeIndex++;
			} else {
				return;
			}
		} else if (v.getId() == R.id.pre) {
			if (nodeIndex > 0) {
				nodeIndex--;
			} else {
				return;
			}
		}

		DrivingRouteLine.DrivingStep drivingStep = route.getAllStep().get(
				nodeIndex);

		LatLng nodeLocation = drivingStep.getEntrace().getLocation();
		String nodeTitle = drivingStep.getInstructions();
		// The index has already moved at this point, so a step with no entrance location or
		// instruction is skipped silently.
		if (nodeLocation == null || nodeTitle == null) {
			return;
		}

		mBaidumap.setMapStatus(MapStatusUpdateFactory.newLatLng(nodeLocation));
		// A new TextView is built on every click and shown at the step location with a y offset of
		// 0.
		popupText = new TextView(BaiduMapActivity.this);
		popupText
				.setBackgroundResource(R.drawable.baidu_map_popup);
		popupText.setTextColor(0xFF000000);
		popupText.setText(nodeTitle);
		popupText.setPadding(10,10,10,10);
		mBaidumap.showInfoWindow(new InfoWindow(popupText,
				nodeLocation, 0));
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {

	}

	@Override
	public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {

	}

	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {
		// && binds tighter than ||, so this rejects a null result and any error other than
		// NO_ERROR or AMBIGUOUS_ROURE_ADDR.
		if (drivingRouteResult == null
				|| drivingRouteResult.error != SearchResult.ERRORNO.NO_ERROR
				&& drivingRouteResult.error != SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
			Toast.makeText(this, "路径规划失败。", Toast.LENGTH_SHORT).show();
			return;
		}
		// An ambiguous address passes the check above but leads to nothing: no route and no toast.
		if (drivingRouteResult.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
		} else if (drivingRouteResult.error == SearchResult.ERRORNO.NO_ERROR) {
			nodeIndex = -1;
			mBtnPre.setVisibility(View.VISIBLE);
			mBtnNext.setVisibility(View.VISIBLE);
			// Only the first route line is used. Resetting nodeIndex makes stepping start again
			// from the first step of the new route.
			route = drivingRouteResult.getRouteLines().get(0);
			DrivingRouteOverlay overlay = new DrivingRouteOverlay(mBaidumap);
			routeOverlay = overlay;
			mBaidumap.setOnMarkerClickListener(overlay);
			overlay.setData(drivingRouteResult.getRouteLines().get(0));
			overlay.addToMap();
			overlay.zoomToSpan();
			// These two animations run after zoomToSpan and move the view to the first step's
			// entrance at zoom level 11.
			mBaidumap.animateMapStatus(MapStatusUpdateFactory.newLatLng(route
					.getAllStep().get(0).getEntrace().getLocation()));
			mBaidumap.animateMapStatus(MapStatusUpdateFactory.zoomTo(11.0f));
		}
	}

	public void onMapClick(LatLng latLng) {
		mBaidumap.hideInfoWindow();
	}

	public boolean onMapPoiClick(MapPoi mapPoi) {
		// POI taps are handled here without hiding the info window, unlike plain map taps.
		return false;
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// The search object is destroyed before the map view's own teardown.
		mSearch.destroy();
		mMapView.onDestroy();
		super.onDestroy();
	}
}
