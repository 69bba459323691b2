/*
 * Builds a map view with a text strip on top and plans a driving route between two ends, then
 * draws the first route found and its length. Each end is taken from its point when set, or else
 * from its address text searched within 中国. search() acts only once createView() has made the
 * route searcher and both ends resolve. routePlan() swaps both ends and the type. driverPosUpd()
 * moves the start to the driver's position for types other than 0, and only pans the map for type
 * 0. Results arrive in onGetDrivingRouteResult, which redraws the overlay and the label.
 */
package com.dorbelia.tma.goods.ui;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;

import java.util.Locale;

/**
 * An order's map: a MapView with the driving route between two ends (a point, else its address)
 * and a line of text naming the route. routeType 0 = departure to destination; 1, 2, 3 = from the
 * driver's live position to the pickup, departure or destination.
 */
public class BaiduMapLayout implements OnGetRoutePlanResultListener {
	/**
	 * Label prefixes indexed by routeType. Type 0 has no prefix.
	 */
	private static final String[] ROUTE_NAMES = { "", "前往提货地：", "前往出发地：", "前往目的地：" };
	private Activity pActivity;
	private LatLng startLoc, endLoc;
	private String startLocStr, endLocStr;
	/**
	 * Kept only for the getters and not used in planning.
	 */
	private Integer driverId;
	private String driverName;
	private int routeType;
	private MapView mapView;
	private BaiduMap baiduMap;
	private RoutePlanSearch rpSearch;
	private TextView routeInfo;

	public BaiduMapLayout(Activity pActivity, LatLng startLoc, LatLng endLoc, String startLocStr, String endLocStr,
			Integer driverId, String driverName, int routeType) {
		this.pActivity = pActivity;
		this.startLoc = startLoc;
		this.endLoc = endLoc;
		this.startLocStr = startLocStr;
		this.endLocStr = endLocStr;
		this.driverId = driverId;
		this.driverName = driverName;
		this.routeType = routeType;
	}

	public View createView(ViewGroup container) {
		RelativeLayout layout = new RelativeLayout(pActivity);
		// The map is added first and the label second, so the label is drawn over the top edge of
		// the map.
		mapView = new MapView(pActivity);
		layout.addView(mapView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		routeInfo = new TextView(pActivity);
		// ARGB value: about 80% opaque white behind the black text.
		routeInfo.setBackgroundColor(0xCCFFFFFF);
		routeInfo.setTextColor(Color.BLACK);
		routeInfo.setPadding(16, 8, 16, 8);
		layout.addView(routeInfo, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		baiduMap = mapView.getMap();
		rpSearch = RoutePlanSearch.newInstance();
		rpSearch.setOnGetRoutePlanResultListener(this);
		// This is the first search. Any search() before this point does nothing, because rpSearch
		// is still null.
		search();
		return layout;
	}

	/**
	 * Replaces both ends and the type, then plans again. The old overlay stays on the map until a
	 * successful result clears it.
	 */
	public void routePlan(LatLng start, LatLng end, String startStr, String endStr, int routeType, boolean flag) {
		this.startLoc = start;
		this.endLoc = end;
		this.startLocStr = startStr;
		this.endLocStr = endStr;
		this.routeType = routeType;
		search();
	}

	/** Called from a timer thread with the driver's new position (longitude first). */
	public void driverPosUpd(final double lng, final double lat) {
		// Hops to the UI thread because the map and the label are views.
		pActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				LatLng pos = new LatLng(lat, lng);
				// For types 1 to 3 the driver is the start, so each update replans from the new
				// point. For type 0 the route is fixed and only the camera follows.
				if (routeType != 0) {
					startLoc = pos;
					search();
				} else if (baiduMap != null) {
					baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(pos));
				}
			}
		});
	}

	private PlanNode node(LatLng loc, String str) {
		if (loc != null) {
			return PlanNode.withLocation(loc);
		}
		// A point wins over text. With neither, null makes search() skip.
		return str == null || str.length() == 0 ? null : PlanNode.withCityNameAndPlaceName("中国", str);
	}

	private void search() {
		PlanNode stNode = node(startLoc, startLocStr);
		PlanNode enNode = node(endLoc, endLocStr);
		// Returns quietly before createView() or when an end is missing, and leaves the label
		// unchanged.
		if (rpSearch == null || stNode == null || enNode == null) {
			return;
		}
		routeInfo.setText(routeName() + "正在规划路线...");
		rpSearch.drivingSearch(new DrivingRoutePlanOption().from(stNode).to(enNode));
	}

	private String routeName() {
		// Types outside the table fall back to no prefix.
		String name = routeType >= 0 && routeType < ROUTE_NAMES.length ? ROUTE_NAMES[routeType] : "";
		// Worked example: type 1 with no start text and end text 仓库 gives "前往提货地：当前位置 → 仓库". Type
		// 0 with no texts gives "起点 → 终点".
		return name + (startLocStr != null ? startLocStr : routeType != 0 ? "当前位置" : "起点") + " → " + (endLocStr != null ? endLocStr : "终点");
	}

	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult result) {
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR || result.getRouteLines() == null
				|| result.getRouteLines().isEmpty()) {
			routeInfo.setText(routeName() + "  路径规划失败");
			return;
		}
		// Only the first route line is drawn. The previous overlay is cleared first so routes do
		// not pile up.
		DrivingRouteLine line = result.getRouteLines().get(0);
		baiduMap.clear();
		DrivingRouteOverlay overlay = new DrivingRouteOverlay(baiduMap);
		overlay.setData(line);
		overlay.addToMap();
		overlay.zoomToSpan();
		// getDistance is in metres, e.g. 12345 gives "约12.3公里". Locale.US keeps the decimal mark a
		// dot.
		routeInfo.setText(routeName() + String.format(Locale.US, "  约%.1f公里", line.getDistance() / 1000.0));
	}

	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult result) {
	}

	@Override
	public void onGetTransitRouteResult(TransitRouteResult result) {
	}

	public LatLng getStartLoc() {
		return startLoc;
	}

	public LatLng getEndLoc() {
		return endLoc;
	}

	public String getStartLocStr() {
		return startLocStr;
	}

	public String getEndLocStr() {
		return endLocStr;
	}

	public Integer getDriverId() {
		return driverId;
	}

	public String getDriverName() {
		return driverName;
	}

	public int getRouteType() {
		return routeType;
	}
}
