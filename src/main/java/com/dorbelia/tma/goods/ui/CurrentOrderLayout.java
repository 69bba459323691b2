/*
 * Shows the order currently selected in a RobOrderActivity. createView inflates the detail layout,
 * embeds a BaiduMapLayout and creates the geocoder and route searcher with this object as their
 * listener, then fills the views from the activity's current order. showCurrentOrder writes the
 * text fields, and through showDistanceHint it picks the next stop and routeType from the order
 * status. A Timer started on the first display reads the last device location every five minutes.
 * That location drives a one-time map route plan and a reverse geocode, whose result starts a
 * driving search, whose reply writes the distance next to the next stop.
 */
package com.dorbelia.tma.goods.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.dorbelia.tma.goods.FullScreenBaiduMapActivity;
import com.dorbelia.tma.goods.R;
import com.dorbelia.tma.goods.RobOrderActivity;
import com.dorbelia.tma.goods.service.LocationService;
import com.dorbelia.tma.util.BMapUtil;
import com.dorbelia.tma.util.StringUtils;
import com.dorbelia.tma.view.AddressJSON;
import com.dorbelia.tma.view.Catalog;
import com.dorbelia.tma.view.OrderDetail;
import com.dorbelia.tma.view.OrderStatus;
import com.dorbelia.tma.view.PayStatus;
import com.dorbelia.tma.view.PositionPair;
import com.dorbelia.tma.view.StaffItem;
import com.zxing.EncodeActivity;
import com.zxing.util.QrGenerateBitmapUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements both Baidu search listener interfaces so one instance receives the reverse-geocode
 * and driving-route replies; the forward-geocode, transit and walking callbacks do nothing.
 */
public class CurrentOrderLayout implements OnGetGeoCoderResultListener,  OnGetRoutePlanResultListener {

	private Activity pActivity;
	private LayoutInflater inflater;//声明LayoutInflater对象
	private BaiduMapLayout baiduLayout;
	private RelativeLayout baiduMapContainer;

	private TextView idTextView;
	private TextView priceTextView;
	private TextView qtyTextView;
	private TextView weightTextView;
	private TextView departureTextView;
	private TextView destinationTextView;
	private TextView getOrderAddressTextView;
	private TextView boxNumTextView;
	private TextView catalogTextView;
	private TextView durationTextView;
	private TextView remarkTextView;
	private TextView paySuccessTextView;
	private TextView statusTextView;
	private TextView priceAtTextView;
	
	private TextView nextStepDestLabel;
	private TextView nextStepDesp;
	private TextView nextStepDest;
	private String nextStepDespStr;
	/**
	 * Next stop chosen by showDistanceHint (pickup, departure or destination address); it is never
	 * cleared, so an order whose status matches no branch keeps the previous value, or null at
	 * first.
	 */
	private AddressJSON nextStepDestAJ;

	private ImageView boxNumImage;
	private TextView boxNumTV;
	private LinearLayout hintContainer;
	private RelativeLayout fullBaiduMapLayout;
	private RelativeLayout switchBaiduMapLayout;
	private TextView switchBaiduMapHintTextView;
	private ImageView qrImageView;

	private GeoCoder gcSearch = null;
	private RoutePlanSearch rpSearch = null;

	private RouteLine<DrivingRouteLine.DrivingStep> route = null;

	/**
	 * Point of the last reverse-geocode request, so a new request is compared against the last
	 * requested point rather than the last reading.
	 */
	private LatLng lastLocPoint = null;
	private Timer updLocTimer;//定位定时器
	/**
	 * Written by the timer thread and read by showRoutePlan, which runs on both the timer thread
	 * and the UI thread.
	 */
	private BDLocation nowLocation;
	
	/**
	 * Becomes true in createView only after every view field and both search objects are assigned.
	 */
	public boolean viewIsCreated = false;
	/**
	 * Route kind passed to BaiduMapLayout.routePlan: showDistanceHint sets 1 for the pickup
	 * address, 2 for the departure address and 3 for the destination address.
	 */
	private int routeType = 0;

	/**
	 * Limits showRoutePlan to one routePlan call per shown order; showCurrentOrder sets it back to
	 * false.
	 */
	private boolean hasRouted = false;
	
	private long lastFullClickTime = 0;

	public CurrentOrderLayout(Activity pActivity) {
		this.pActivity = pActivity;
		inflater = LayoutInflater.from(pActivity);
	}


	/**
	 * Must run before showCurrentOrder, which writes to the view fields bound here; it ends by
	 * showing the activity's current order.
	 */
	public View createView(ViewGroup container) {
		View res = inflater.inflate(R.layout.activity_current_order_detail, container, false);
		//详情控件
		idTextView = (TextView)res.findViewById(R.id.current_order_id);
		priceTextView = (TextView)res.findViewById(R.id.current_order_price);
		departureTextView = (TextView)res.findViewById(R.id.current_order_departure);
		destinationTextView = (TextView)res.findViewById(R.id.current_order_destination);
		getOrderAddressTextView =  (TextView)res.findViewById(R.id.current_order_get_order_address);
		catalogTextView =  (TextView)res.findViewById(R.id.current_order_catalog);
		durationTextView =  (TextView)res.findViewById(R.id.current_order_duration);
		boxNumImage = (ImageView)res.findViewById(R.id.order_box_num_icon);
		boxNumTextView = (TextView)res.findViewById(R.id.current_order_box_num);
		boxNumTV = (TextView)res.findViewById(R.id.order_box_num_label);
		remarkTextView = (TextView)res.findViewById(R.id.current_order_remark);
		baiduMapContainer = (RelativeLayout)res.findViewById(R.id.baidu_map_fragment_container);
		paySuccessTextView = (TextView)res.findViewById(R.id.pay_status_successed);
		statusTextView = (TextView)res.findViewById(R.id.order_status);
		priceAtTextView =  (TextView)res.findViewById(R.id.current_order_priceAt);
		weightTextView  = (TextView)res.findViewById(R.id.current_order_weight);
		qtyTextView  = (TextView)res.findViewById(R.id.current_order_qty);
		

		fullBaiduMapLayout = (RelativeLayout)res.findViewById(R.id.full_baidu_map_button_layout);
		switchBaiduMapLayout = (RelativeLayout)res.findViewById(R.id.switch_baidu_map_button_layout);
		switchBaiduMapHintTextView = (TextView)res.findViewById(R.id.switch_baidu_map_hint);
		nextStepDestLabel = (TextView)res.findViewById(R.id.current_order_next_step_dest_label);
		nextStepDesp = (TextView)res.findViewById(R.id.current_order_next_step_desp);
		nextStepDest = (TextView)res.findViewById(R.id.current_order_next_step_dest);
		
		qrImageView = (ImageView)res.findViewById(R.id.qr_image_view);
		// Opens the QR screen with the id as displayed in idTextView, so it follows the last order
		// shown.
		qrImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.putExtra("qr_content",idTextView.getText());
				intent.setClass(pActivity, EncodeActivity.class);
				pActivity.startActivity(intent);
			}
		});
		
		// The map starts empty; a route is added later by showRoutePlan once a location and a next
		// stop are both known.
		baiduLayout = new BaiduMapLayout(pActivity,null,null,null,
				null,null,null,0);

		baiduMapContainer.addView(baiduLayout.createView(baiduMapContainer));

		// Both search objects are created before freshOrderDetailShow, because showing an order
		// starts the location timer, whose task calls gcSearch.
		gcSearch = GeoCoder.newInstance();
		gcSearch.setOnGetGeoCodeResultListener(this);
		
		rpSearch = RoutePlanSearch.newInstance();
		rpSearch.setOnGetRoutePlanResultListener(this);
		
		viewIsCreated = true;
		freshOrderDetailShow();

		//切换地图显示
		switchBaiduMapLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Any state other than GONE counts as shown, so the tap hides the map and the hint
				// switches to offer showing it again.
				if(baiduMapContainer.getVisibility() != View.GONE){
					switchBaiduMapHintTextView.setText("显示地图");
					baiduMapContainer.setVisibility(View.GONE);
				}else{
					switchBaiduMapHintTextView.setText("隐藏地图");
					baiduMapContainer.setVisibility(View.VISIBLE);
				}
			}
		});
		
		//打开全屏地图
		fullBaiduMapLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				//防止连续点击
				long nowTime = System.currentTimeMillis();
				// Clicks within 3000 ms of the previous click are ignored, and lastFullClickTime
				// is updated even for ignored clicks: taps at 0, 2000 and 4000 ms open the map
				// only at 0, and the next opening needs a tap after 7000 ms.
				if (nowTime - lastFullClickTime > 3000) {
					if (fullMapInit()) {
						pActivity.startActivity(new Intent(pActivity,FullScreenBaiduMapActivity.class));
					}
				}
				lastFullClickTime = nowTime;
			}
		});
		
		return res;
	}
	
	/**
	 * The returned flag from FullScreenBaiduMapActivity.init decides whether the full-screen
	 * activity is launched.
	 */
	public boolean fullMapInit(){
		return FullScreenBaiduMapActivity.init(baiduLayout);
	}


	/**
	 * Needs a location, a map layout and a next stop; until all three exist, each call does
	 * nothing and a later call retries.
	 */
	private void showRoutePlan() {
		if (!hasRouted && nowLocation != null && baiduLayout != null &&
				nextStepDestAJ != null) {
			baiduLayout.routePlan(new LatLng(nowLocation.getLatitude(), nowLocation.getLongitude()),
					nextStepDestAJ.getBaiduLatLng(),null,nextStepDestAJ.getAddress(),routeType,true);
			hasRouted = true;
		}
	}


	/**
	 * 从RobOrderActivity拿到所选订单并显示
	 */
	public void freshOrderDetailShow() {
		// The cast requires the host to be a RobOrderActivity; any other Activity throws
		// ClassCastException here.
		OrderDetail orderDetail = ((RobOrderActivity)pActivity).getCurrentOrder();
		showCurrentOrder(orderDetail);
	}

	/**
	 * 显示当前订单详情
	 * @param orderDetail 当前订单
	 */
	public void showCurrentOrder(OrderDetail orderDetail) {
		// A null order leaves every view unchanged and does not start the location timer.
		if(orderDetail != null){
			//显示详情
			idTextView.setText(orderDetail.getId().toString());
			priceTextView.setText(orderDetail.getPrice().toString());
			if( orderDetail.getPriceAt()!= null){
				priceAtTextView.setText(orderDetail.getPriceAt().toString());
			}
			if( orderDetail.getWeight() != null){
				weightTextView.setText(orderDetail.getWeight().toString());
			}
			if(orderDetail.getQty() != null){
				qtyTextView.setText(orderDetail.getQty().toString());
			}
			// Only paid and refunded orders show the paid badge; INVISIBLE keeps its layout space
			// in the other cases.
			PayStatus ps = PayStatus.valueOf(orderDetail.getPayStatus());
			if(ps == PayStatus.PAY_SUCCESS ||ps == PayStatus.REFUNDED){
				paySuccessTextView.setVisibility(View.VISIBLE);
			}else{
				paySuccessTextView.setVisibility(View.INVISIBLE);
			}

			StaffItem si = orderDetail.getPublisher();
			String goa = orderDetail.getGetOrderAddress();
			// With a publisher, the pickup line uses the publisher's address when the order's own
			// pickup string is blank, otherwise the address from the pickup JSON, and adds the
			// publisher's name and dialable phone; without a publisher it shows the raw pickup
			// string, or empty text for null.
			if (si != null) {
				if (StringUtils.strIsBlank(goa)) {
					goa = si.getAddress();
				} else {
					goa = orderDetail.getGetOrderAddressJSON().getAddress();
				}
				addClickableAddressSpanToView(getOrderAddressTextView, goa, si.getName(), si.getPhone());
			} else {
				getOrderAddressTextView.setText(goa == null ? "" : goa);
			}

			si = orderDetail.getSender();
			if (si != null) {
				addClickableAddressSpanToView(departureTextView, orderDetail.getDeptAddressJSON().getAddress(), si.getName(), si.getPhone());
			} else {
				departureTextView.setText(orderDetail.getDeptAddressJSON().getAddress());
			}

			si = orderDetail.getReceiver();
			if (si != null) {
				addClickableAddressSpanToView(destinationTextView, orderDetail.getDestAddressJSON().getAddress(), si.getName(), si.getPhone());
			} else {
				destinationTextView.setText(orderDetail.getDestAddressJSON().getAddress());
			}

			Catalog catalog = orderDetail.getCatalog();
			catalogTextView.setText(catalog == null ? "无" : catalog.getName());

			durationTextView.setText(orderDetail.getDuration() + "小时");
			String boxNum = orderDetail.getBoxNum();
			boxNumTextView.setText(boxNum);
			// Null, empty and whitespace-only remarks all show as 无.
			String remark = orderDetail.getRemark() == null ? null : orderDetail.getRemark().trim();
			remarkTextView.setText(remark == null || remark.equals("") ? "无" : remark);
			//设置状态Bg和名称
			OrderStatus os = OrderStatus.valueOf(orderDetail.getStatus());
			statusTextView.setText("  "+os.getStatusName());
			statusTextView.setBackgroundDrawable(pActivity.getResources()
					.getDrawable(os.getStatusBg()));
			// The QR image encodes the same id text that idTextView shows.
			Bitmap bitmap = QrGenerateBitmapUtil.encodeAsBitmap(orderDetail.getId().toString());
			qrImageView.setImageBitmap(bitmap);

			//有箱号时才显示箱号一行
			showBoxNumView(boxNum != null);
			//显示距离面板
			showDistanceHint(orderDetail);

			// Resetting hasRouted lets the new order get its own route plan; updateNowLocation
			// then starts the timer or, if it already exists, tries the route plan at once with
			// the last location read.
			hasRouted = false;
			updateNowLocation();
		}
	}

	/**
	 * 给相应地址的TextView加入可以点击的spannable
	 * @param tv 需要添加spannable的TextView
	 * @param address TextView显示的地址
	 * @param name 由地址而确定的一个联系人
	 * @param pPhone 由地址而确定的联系人的电话
	 */
	private void addClickableAddressSpanToView(TextView tv, String address, String name, final String pPhone) {
		if(tv != null){
			//添加Spannable的显示
			SpannableStringBuilder gotStr = new SpannableStringBuilder();
			gotStr.append(address == null ? "":address).append("\n(")
					.append(name == null ? "":name).append('-');
			// start is the offset just past the '-', so both spans cover exactly the phone: for
			// address A, name B and phone 123 the text is A\n(B-123) and the spans run from 5 to
			// 8.
			int start = gotStr.length();
			// A blank phone leaves the text as address\n(name-) with no clickable part.
			if (StringUtils.strIsNotBlank(pPhone)) {
				//显示可以打电话的电话号码
				gotStr.append(pPhone);
				ClickableSpan clickableSpan = new ClickableSpan() {
					@Override
					public void onClick(View widget) {
						// ACTION_DIAL opens the dialer with the number filled in rather than
						// placing the call.
						Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+pPhone));
						pActivity.startActivity(intent);
					}
				};
				gotStr.setSpan(clickableSpan,start,pPhone.length()+start, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				gotStr.setSpan(new ForegroundColorSpan(Color.argb(0xff,0x5f,0x96,0xc9)),start,
						pPhone.length()+start, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			}
			gotStr.append(')');
			tv.setText(gotStr);
			// LinkMovementMethod routes taps to the ClickableSpan; it also turns on focusable and
			// clickable, which is why those flags are cleared after it.
			tv.setMovementMethod(LinkMovementMethod.getInstance());
			//不允许更改焦点和触发Long点击
			tv.setFocusable(false);
			tv.setClickable(false);
			tv.setLongClickable(false);
		}
	}

	/**
	 * 定位定时任务
	 */
	private synchronized void updateNowLocation(){
		// The timer is created once per instance; later calls only try the route plan with
		// whatever location the task last stored.
		if(updLocTimer != null){
			showRoutePlan();
		}else{
			updLocTimer = new Timer();
			// The task runs on the Timer's background thread, first at once and then every 5
			// minutes.
			updLocTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					Log.i("LocTimerTask", "update loction timer...");
					nowLocation = LocationService.getLastLocation();
					// Without a fix, the location is polled up to five more times with a 4000 ms
					// sleep after each poll, so a run waits at most about 20 seconds before giving
					// up until the next run.
					for (int i = 0; i < 5 && nowLocation == null; i++) {
						nowLocation = LocationService.getLastLocation();
						try {
							Thread.sleep(4000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					if (nowLocation != null) {
						LatLng center = new LatLng(nowLocation.getLatitude(),
								nowLocation.getLongitude());
						// Attempted on every run, but hasRouted keeps it to once per shown order.
						showRoutePlan();
						//距离上次请求超过1km才去请求逆地址编码
						if (lastLocPoint == null
								|| BMapUtil.getDistance(lastLocPoint, center) > 1000) {
							// The reply arrives in onGetReverseGeoCodeResult, which goes on to
							// request the driving distance.
							gcSearch.reverseGeoCode(new ReverseGeoCodeOption().location(center));
							lastLocPoint = center;
						}
					}
				}
			}, 0, 5*60*1000);
		}
	}

	/**
	 * 显示箱号一行
	 * @param isShow 是否显示箱号一行
	 */
	private void showBoxNumView(boolean isShow){
		// All three parts of the box-number row share one visibility, and GONE removes the row
		// from the layout; a non-null but empty box number still shows the row.
		int visible = isShow?View.VISIBLE:View.GONE;
		boxNumImage.setVisibility(visible);
		boxNumTextView.setVisibility(visible);
		boxNumTV.setVisibility(visible);
	}

	/**
	 * 显示距离面板
	 * @param orderDetail
	 */
	private void showDistanceHint(OrderDetail orderDetail){
		// Only an exact status match assigns the next stop: DELIVERIED heads to the destination,
		// BILLED to the departure address and ROBBED to the pickup address, each with its own
		// routeType.
		int orderStatus = orderDetail.getStatus();
		boolean isCurrent;
		if (orderStatus == OrderStatus.DELIVERIED.value()) {
			orderDetail.getReceiver();
			nextStepDestAJ = orderDetail.getDestAddressJSON();
			routeType = 3;
		}
		if (orderStatus >= OrderStatus.BILLED.value()) {
			orderDetail.getSender();
			isCurrent = orderStatus == OrderStatus.BILLED.value();
			if (isCurrent) {
				nextStepDestAJ = orderDetail.getDeptAddressJSON();
				nextStepDestAJ.getAddress();
				routeType = 2;
			}
		}
		if (orderStatus >= OrderStatus.ROBBED.value()) {
			StaffItem si = orderDetail.getPublisher();
			isCurrent = orderStatus == OrderStatus.ROBBED.value();
			if (isCurrent) {
				//从当前位置到接单地址
				routeType = 1;
				// The pickup JSON is used when its address is non-blank; otherwise a new
				// AddressJSON is built from the publisher's address and coordinates, and with
				// neither the previous next stop stays.
				String goa = orderDetail.getGetOrderAddressJSON().getAddress();
				if(StringUtils.strIsNotBlank(goa)){
					nextStepDestAJ = orderDetail.getGetOrderAddressJSON();
				}else if(si != null){
					nextStepDestAJ = new AddressJSON();
					nextStepDestAJ.setAddress(si.getAddress());
					// PositionPair takes longitude first, then latitude.
					nextStepDestAJ.setLngLat(new PositionPair(si.getLng(),si.getLat()));
				}
			}
		}

		// Shows 未知 until an address is known; onGetDrivingRouteResult later rewrites this line
		// with the distance.
		if(nextStepDestAJ != null && StringUtils.strIsNotBlank(nextStepDestAJ.getAddress())){
			nextStepDest.setText(nextStepDestAJ.getAddress());
		}else{
			nextStepDest.setText("未知");
		}

	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// A failed or missing reply only updates the current-position text and starts no route
		// search.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR)
		{
			//逆地理编码失败
			nextStepDesp.setText("当前位置定位失败。");
		}else{
			// An empty address shows the failure text but, unlike a failed reply, still goes on to
			// the route search.
			nextStepDespStr = result.getAddress().trim();
			if (nextStepDespStr == null || "".equals(nextStepDespStr)) {
				nextStepDesp.setText("当前位置定位失败。");
			} else {
				nextStepDesp.setText(nextStepDespStr + " 附近");
			}
			// With no next stop (e.g. an order not yet robbed) there is no route to plan.
			if (nextStepDestAJ == null) {
				return;
			}
			// The start is the geocoded location; the end uses the stored coordinates when valid,
			// otherwise a place-name lookup of the address with 中国 as the city name.
			PlanNode stNode = PlanNode.withLocation(result.getLocation());
			PlanNode enNode;
			if (nextStepDestAJ.hasValidLngLat()) {
				enNode = PlanNode.withLocation(nextStepDestAJ.getBaiduLatLng());
			} else {
				enNode = PlanNode.withCityNameAndPlaceName("中国", nextStepDestAJ.getAddress());
			}
			// The reply comes back in onGetDrivingRouteResult.
			rpSearch.drivingSearch((new DrivingRoutePlanOption())
					.from(stNode)
					.to(enNode));
		}
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		//不使用正向地理编码
	}

	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult result) {
		String nextStepDestStr = nextStepDestAJ.getAddress();
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			nextStepDest.setText(nextStepDestStr+ "(暂时无法计算距离)");
			return;
		}
		if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
			nextStepDest.setText(nextStepDestStr+ "(暂时无法计算距离)");
		}
		// The first returned route is used, and its distance is rounded to two decimals: 12345
		// becomes round(1234.5) = 1235, then 12.35 公里.
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			route = result.getRouteLines().get(0);//获取第一条线路
			int distance = route.getDistance();
			nextStepDest.setText(nextStepDestStr +
					"(距离约" + Math.round(distance/10.0f)/100.0 + "公里)");
		}
	}

	@Override
	public void onGetTransitRouteResult(TransitRouteResult result) {
		//未实现公交路线
	}

	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult result) {
		//未实现步行路线
	}

	/**
	 * updLocTimer stays non-null after cancel, so a later updateNowLocation only tries
	 * showRoutePlan and schedules no new task.
	 */
	public void onDestroy() {
		if(updLocTimer != null){
			updLocTimer.cancel();
		}
	}
}
