/*
 * Hosts two switchable panels in one screen: the driver's current order and a list of orders to
 * grab. At creation it asks the server for the current order. If that order's status is ROBBED,
 * BILLED or DELIVERIED the current-order panel is shown, otherwise the grab list. Each panel is
 * built on its first show and only toggled afterwards, and an existing panel receives the
 * activity's pause, resume and destroy calls. A broadcast receiver, live between onStart and
 * onStop, refreshes the list in place or repeats the server query.
 */
package com.dorbelia.tma.goods;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.dorbelia.tma.goods.adapter.RobOrderPagerAdapter;
import com.dorbelia.tma.goods.application.DriverApplication;
import com.dorbelia.tma.goods.httpapi.HttpProcessor;
import com.dorbelia.tma.goods.ui.CurrentOrderLayout;
import com.dorbelia.tma.goods.ui.RobOrderLayout;
import com.dorbelia.tma.view.OrderDetail;
import com.dorbelia.tma.view.OrderItem;
import com.dorbelia.tma.view.OrderStatus;
import com.dorbelia.tma.view.Result;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RobOrderActivity extends BaseActivity {

	// ----------------------------------------------
	// 抢单列表相关变量

	private long mExitTime;
	
	/**
	 * Updated on every touch down or up in dispatchTouchEvent; it is public so other code can read
	 * the time of the last touch.
	 */
	public long lastTouchMillis = 0;

	// ----------------------------------------------
	// 通知接收相关变量
	private NotifyReceiver receiver;

	private CurrentOrderLayout cContent;

	private RobOrderLayout rContent;

	private RelativeLayout robOrderLayout;

	private RelativeLayout currentOrderLayout;

	private OrderDetail currentOrder;
	
	/**
	 * Static, so it is shared by every instance of the activity; the receiver reads it to reach
	 * the list it refreshes.
	 */
	private static RobOrderPagerAdapter roAdapter;

	@Override
	protected void onStart() {
		// 注册接收器
		receiver = new NotifyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.dorbelia.tma.ROBORDER_LIST_CHANGE");
		filter.addAction("com.dorbelia.tma.CURRENT_ORDER_NEW_STATE");
		// Registration here pairs with unregisterReceiver in onStop, so notifications arrive only
		// while the activity is started.
		registerReceiver(receiver, filter);
		Log.i("Receiver", "register receiver.");
		super.onStart();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_rob_order_fragment);
		currentOrderLayout = (RelativeLayout) findViewById(R.id.current_order_layout);
		robOrderLayout = (RelativeLayout) findViewById(R.id.rob_order_layout);

		// Null makes setCurrentOrderAndShow query the server rather than use a given order.
		setCurrentOrderAndShow(null);
	}

	public OrderDetail getCurrentOrder() {
		return currentOrder;
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (rContent != null) {
			rContent.onPause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (rContent != null) {
			rContent.onResume();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onStop() {
		unregisterReceiver(receiver);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		if (rContent != null) {
			rContent.onDestroy();
		}
		if (cContent != null) {
			cContent.onDestroy();
		}
		super.onDestroy();
	}

	/**
	 * The current-order panel is created and attached on the first call; later calls only refresh
	 * its detail view. Either way it is made visible only when MainActivity.getMainActivity() is
	 * non-null.
	 */
	public void showCurrentOrder() {
		if (rContent != null) {
			robOrderLayout.setVisibility(View.GONE);
		}
		if (cContent != null) {
			if (MainActivity.getMainActivity() != null) {
				currentOrderLayout.setVisibility(View.VISIBLE);
			}
			cContent.freshOrderDetailShow();
		} else {
			cContent = new CurrentOrderLayout(this);
			currentOrderLayout.addView(cContent.createView(currentOrderLayout));

			if (MainActivity.getMainActivity() != null) {
				currentOrderLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	public void showRobOrder() {
		if (cContent != null) {
			currentOrderLayout.setVisibility(View.GONE);
		}
		if (rContent != null) {
			if (MainActivity.getMainActivity() != null) {
				robOrderLayout.setVisibility(View.VISIBLE);
			}
		} else {
			// DriverApplication.getOrderItemList fills the passed list. The adapter keeps that
			// same list object, which the receiver later refills through getOiList.
			List<OrderItem> oiList = new ArrayList<OrderItem>();
			DriverApplication.getOrderItemList(oiList);
			Log.i("Receiver", JSON.toJSONString(oiList));
			roAdapter = new RobOrderPagerAdapter(oiList,getApplicationContext(), this);
			rContent = new RobOrderLayout(roAdapter,this);
			robOrderLayout.addView(rContent.createView(robOrderLayout));

			if (MainActivity.getMainActivity() != null) {
				robOrderLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * A non-null order is shown without a request. Null asks the server; on failure its message
	 * is shown and nothing else changes on screen.
	 */
	public void setCurrentOrderAndShow(OrderDetail pCurrentOrder) {
		if (pCurrentOrder != null) {
			currentOrder = pCurrentOrder;
			showCurrentOrder();
		} else {
			httpClient.getCurrentOrder(new HttpProcessor() {
				@Override
				public void onSuccess(Result result) {
					OrderDetail orderDetail = JSON.parseObject(
							result.getData(), OrderDetail.class);
					if (isCurrentOrderOnStatus(orderDetail)) {
						currentOrder = orderDetail;
						showCurrentOrder();
					} else {
						currentOrder = null;
						if (rContent != null) {
							// showRobOrder only makes an existing grab list visible again, so new
							// orders are requested from the application first. On first creation
							// the list is loaded while it is built.
							DriverApplication.getInstance().getNewRobOrder();
						}
						showRobOrder();
					}
				}

				@Override
				public void onAfterFailure(int errCode, String message, String data) {
				}
			});
		}
	}

	/**
	 * A null order counts as no active order and gives false.
	 */
	private boolean isCurrentOrderOnStatus(OrderDetail od) {
		boolean flag = false;
		if (od != null) {
			OrderStatus os = OrderStatus.valueOf(od.getStatus());
			if (os == OrderStatus.ROBBED || os == OrderStatus.BILLED
					|| os == OrderStatus.DELIVERIED) {
				flag = true;
			}
		}
		return flag;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {  
            // mExitTime starts at 0, so the first press only shows the toast. For example, a press
            // at 10000 ms records 10000. A second press at 11500 ms comes 1500 ms later, which is
            // within 2000, and closes the activity.
            if ((System.currentTimeMillis() - mExitTime) > 2000) {  
                        Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();  
                        mExitTime = System.currentTimeMillis();  
                } else {
                        finish(); 
                }
                return true;   
        }  else if (keyCode == KeyEvent.KEYCODE_MENU) {
    		// Menu is reported as handled, so nothing further reacts to it.
    		handled = true;
    	} else {
    		handled = super.onKeyDown(keyCode, event);
    	}
    	return handled;
	}
	
	
    @Override  
    public boolean dispatchTouchEvent(MotionEvent ev) {  
    	if(ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_DOWN) {  
            lastTouchMillis = System.currentTimeMillis(); 
        }  
        return super.dispatchTouchEvent(ev);  
    }  
  

	private class NotifyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The refresh runs only once the grab list exists; before that the notice is only
			// logged.
			if (action.equals("com.dorbelia.tma.ROBORDER_LIST_CHANGE")) {
				Log.i("Receiver",
						"收到通知" + new Date() + (roAdapter == null ? " roAdapter is null" : " data will change"));
				List<OrderItem> oiList = null;
				if (roAdapter != null) {
					oiList= roAdapter.getOiList();
				}
				if (roAdapter != null && oiList != null && rContent !=null) {
					// Refilling the adapter's own list object and then notifying the adapter
					// updates the rows without replacing the adapter. checkViewEmpty then runs
					// against the refilled list.
					DriverApplication.getOrderItemList(oiList);
					roAdapter.notifyDataSetChanged();
					rContent.checkViewEmpty();
				}
			} else if (action.equals("com.dorbelia.tma.CURRENT_ORDER_NEW_STATE")) {
				Log.i("Receiver", "收到通知:" + action + "getServerCurrentOrder");
				// A state change of the current order repeats the server query, and the reply may
				// switch the visible panel.
				setCurrentOrderAndShow(null);
			}
		}
	}

	/**
	 * Null until showRobOrder has first created the grab list.
	 */
	public RobOrderLayout getRobLayout() {
		return rContent;
	}
}
