/*
 * Holds driver-side state for the whole process: a cached list of published orders, the login
 * flag, shared image paths, and system notifications for order pushes. Server fetches and pushed
 * orders pass through putOrderItem, which adds newly published orders to the head of a capped list
 * and drops cached orders whose status has moved on. Each change is announced by a broadcast that
 * goes out only while MainActivity exists. onCreate must run first because it sets the singleton
 * and builds the shared list-change intent.
 */
package com.dorbelia.tma.goods.application;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.baidu.mapapi.SDKInitializer;
import com.dorbelia.tma.goods.LoginActivity;
import com.dorbelia.tma.goods.MainActivity;
import com.dorbelia.tma.goods.R;
import com.dorbelia.tma.goods.service.LocationService;
import com.dorbelia.tma.util.DewellHttpResponseHandler;
import com.dorbelia.tma.util.RestClient;
import com.dorbelia.tma.util.StringUtils;
import com.dorbelia.tma.view.OrderItem;
import com.dorbelia.tma.view.OrderStatus;
import com.dorbelia.tma.view.Result;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DriverApplication extends Application {
	public static String photographpath = "";
	public static String shearImagePath = "";
	
	public static String photographpath2 = "";
	public static String shearImagePath2 = "";
	
	public static String photographpath3 = "";
	public static String shearImagePath3 = "";
	
	public static String photographpath4 = "";
	public static String shearImagePath4 = "";

	public static String photographpath5 = "";
	public static String shearImagePath5 = "";
	
	public static String photographpath6 = "";
	public static String shearImagePath6 = "";
	
	protected static final String PLAT_FORM_ID = "00001";

	/**
	 * The newest order sits at index 0. The wrapper makes single add and remove calls
	 * synchronized.
	 */
	private static List<OrderItem> orderList = Collections.synchronizedList(new ArrayList<OrderItem>());

	/**
	 * putOrderItem trims the list back to this many entries after each insert.
	 */
	private static final int LIST_MAX_SIZE = 20;

	/**
	 * Base value for notification ids; order notifications add the order id to it.
	 */
	private static final int NOTIFY_ID_PRE = 71409;

	/**
	 * getNotifyContent indexes this array by the OrderStatus value(), so that value must lie
	 * between 0 and 7.
	 */
	private static String[] ORDER_NOTIFY_ARR = new String[] { "运单已保存。",
			"运单已发布。", "运单已被抢。", "运单已发单。", "运单已发货。", "运单已被签收，完成送达。", "运单被删除。",
			"运单已被取消。" };

	private static DriverApplication mInstance = null;

	private boolean userlogin = false;
	private String uid = null;

	private Intent notifyIntent;

	public static DriverApplication getInstance() {
		return mInstance;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// Built once and reused for every list-change broadcast that this class sends.
		notifyIntent = new Intent();
		notifyIntent.setAction("com.dorbelia.tma.ROBORDER_LIST_CHANGE");

		// getInstance returns null until this assignment runs.
		mInstance = this;

		SDKInitializer.initialize(getApplicationContext());

		// 在Application中初始化，这样在APP运行期间或所有Activity都共享该cookieStore
		RestClient.initCookieStore(getApplicationContext());
	}

	/**
	 * Replaces the whole cache with the server's list instead of merging into it. Each item goes
	 * in at index 0, so the order is reversed: server items A, B, C, all published, end up as C,
	 * B, A.
	 */
	public void getNewRobOrder() {
		RestClient.driverClientGet("new_rob_order.get", null,
				new DewellHttpResponseHandler() {
					@Override
					public void onSuccess(Result result) {
						Log.i("NewRobOrder", "json string: " + result.getData());

						List<OrderItem> oiList = JSON.parseArray(
								result.getData(), OrderItem.class);

						// Clearing both first stops ids from an earlier fetch from making the new
						// items look already known.
						orderMap.clear();
						orderList.clear();

						for (OrderItem oi : oiList) {
							if (oi != null) {
								putOrderItem(oi);
							}
						}

						sendActivityBroadcast(notifyIntent);
					}

					@Override
					public void onFailure(int errCode, String message,
							String data) {
					}
				});
	}
	
	/**
	 * When MainActivity.getMainActivity() is null the intent is not sent at all.
	 */
	private void sendActivityBroadcast(Intent intent) {
		if (MainActivity.getMainActivity() != null) {
			sendBroadcast(intent);
		}
	}

	/**
	 * Makes one copy of the template order per id, copying the listed fields and setting the id,
	 * and returns the sum of the putOrderItem results. For example, three ids that are all new and
	 * published return 3. A null or empty idList returns 0 and sends no broadcast.
	 */
	public int putOrderGroupToList(OrderItem oi, List<Integer> idList) {

		int i = 0;
		if (idList != null && idList.size() >= 1) {
			OrderItem oiPut;
			for (Integer id : idList) {
				oiPut = new OrderItem();

				oiPut.setCatalog(oi.getCatalog());
				oiPut.setStatus(oi.getStatus());
				oiPut.setDeparture(oi.getDeparture());
				oiPut.setDestination(oi.getDestination());
				oiPut.setDuration(oi.getDuration());
				oiPut.setPrice(oi.getPrice());
				oiPut.setId(id);
				oiPut.setCreateTime(oi.getCreateTime());

				i += putOrderItem(oiPut);
			}

			sendActivityBroadcast(notifyIntent);
		}

		return i;
	}

	public int putOrderToList(OrderItem oi) {
		int result = putOrderItem(oi);
		sendActivityBroadcast(notifyIntent);

		return result;
	}

	/**
	 * 处理接收到的订单推送。
	 * 
	 * @param oi
	 *            新的运单信息
	 */
	public void updListNotify(OrderItem oi) {
		// Nothing happens unless a user is logged in. The pushed order is not stored in the cached
		// list here.
		if (isUserLogin() && oi != null) {
			// 当前订单信息
			Intent currentNotify = new Intent();
			currentNotify.setAction("com.dorbelia.tma.CURRENT_ORDER_NEW_STATE");
			sendActivityBroadcast(currentNotify);

			// 更新List界面
			Intent listNotify = new Intent();
			listNotify.putExtra("orderId", oi.getId());
			listNotify.setAction("com.dorbelia.tma.ORDER_LISTVIEW_CHANGE");
			sendActivityBroadcast(listNotify);

			// 显示推送消息
			showOrderMessageNotify(oi);
		}

	}

	/**
	 * Matches on id rather than object identity, so a pushed copy removes the cached instance.
	 */
	private void removeOrderFromList(OrderItem order) {
		OrderItem oi = null;
		for (int i = 0; i < orderList.size(); i++) {
			OrderItem candidate = orderList.get(i);
			if (candidate != null && candidate.getId().equals(order.getId())) {
				oi = candidate;
				break;
			}
		}

		if (oi != null) {
			orderList.remove(oi);
		}
	}

	/**
	 * 
	 * @return 1 add new; 0 unchanged; -1 remove
	 */
	private int putOrderItem(OrderItem oi) {
		OrderItem tmpOi;
		int result = 0;

		if (oi != null) {
			// This map lookup decides whether the order is new. A published order already in the
			// map, or a non-published order absent from it, changes nothing and returns 0.
			tmpOi = orderMap.get(oi.getId());
			Integer oiId = oi.getId();

			// 订单状态机：
			// 保存（新saved），→发布（发布publish）→发单（接到send）→发货（已发货ftl）→签收(签收)
			OrderStatus oiStatus = OrderStatus.valueOf(oi.getStatus());

			// 如果oi的状态为published,并且在orderMap中找不到，则认为是新的订单，添加到列表中。
			if (oiStatus == OrderStatus.PUBLISHED) {
				if (tmpOi == null) {
					orderList.add(0, oi); // 新的运单加入队列首部
					orderMap.put(oiId, oi);
					result = 1;

					// 控制列表大小
					if (orderList.size() > LIST_MAX_SIZE) {
						orderList.remove(LIST_MAX_SIZE);
					}
				}
			} else {
				// Any status other than PUBLISHED counts as the order leaving the open pool.
				if (tmpOi != null) {
					removeOrderFromList(oi);
					orderMap.remove(oiId);

					result = -1;
				}
			}

		}

		return result;
	}

	public static void getOrderItemList(List<OrderItem> oiList) {
		if (oiList == null) {
			oiList = new ArrayList<OrderItem>();
		}
		// Fills the caller's list with the current entries. If the argument is null, the new list
		// is only assigned locally, so results reach the caller only through a non-null list.
		oiList.clear();

		if (orderList != null) {
			for (OrderItem oi : orderList) {
				oiList.add(oi);
			}
		}
	}

	/**
	 * Broadcasts even when the id was not cached, so listeners refresh either way.
	 */
	public void notifyOrderRobbed(OrderItem oi) {
		if (oi != null) {
			Integer id = oi.getId();
			if (orderMap.containsKey(id)) {
				orderMap.remove(id);
				removeOrderFromList(oi);
			}

			sendActivityBroadcast(notifyIntent);
		}
	}

	/**
	 * Keyed by order id; putOrderItem uses it to tell new orders from known ones.
	 */
	private Map<Integer, OrderItem> orderMap = new ConcurrentHashMap<Integer, OrderItem>();

	public boolean isUserLogin() {
		return userlogin;
	}

	/**
	 * A null uid leaves the state untouched. Otherwise the flag is set and a location refresh is
	 * requested.
	 */
	public void userLogin(String uid) {
		if (uid != null) {
			userlogin = true;
			LocationService.freshLocNow();
		}
	}

	/**
	 * Also clears the last location held by LocationService.
	 */
	public void userLogout() {

		userlogin = false;
		
		LocationService.clearLastLoc();

		this.uid = null;
	}

	private void showOrderMessageNotify(OrderItem oi) {

		if (oi != null) {

			NotificationManager notificationManager = (NotificationManager) getSystemService(android.content.Context.NOTIFICATION_SERVICE);

			String titleStr = getNotifyContent(oi);
			Notification notification = new Notification(
					R.drawable.driver_app_launcher, titleStr,
					System.currentTimeMillis());
			notification.flags |= Notification.FLAG_AUTO_CANCEL; // 打开自动取消功能

			notification.defaults = Notification.DEFAULT_SOUND;

			CharSequence contentTitle = titleStr;
			CharSequence contentText = "点击查看运单详情"; // message body

			// 创建一个启动其他Activity的Intent
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);

			Bundle bundle = new Bundle();
			bundle.putInt("orderId", oi.getId());

			intent.putExtra("orderId", oi.getId());
			intent.setClass(this, LoginActivity.class); // 点击通知后跳转到登录页
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			PendingIntent mainPendingIntent = PendingIntent.getActivity(this,
					0, intent, 0);

			// The order id as request code gives each order's notification its own intent and extra.
			PendingIntent contextIntent = PendingIntent.getActivity(this, oi.getId(),
					intent, 0);
			Notification.Builder.recoverBuilder(this, notification).setContentTitle(contentTitle).setContentText(contentText)
					.setContentIntent(contextIntent).build();

			// 每个通知ID都要唯一，否则会无法触发新的通知提示
			notificationManager.notify(NOTIFY_ID_PRE + oi.getId(), notification);
		}
	}

	private String getNotifyContent(OrderItem oi) {
		if (oi == null || oi.getStatus() == null) {
			return null;
		}

		// For order 12 this gives "12号" followed by the array entry at the status's index.
		return oi.getId() + "号"
				+ ORDER_NOTIFY_ARR[OrderStatus.valueOf(oi.getStatus()).value()];
	}

	public void modifyTransport() {
		Intent currentNotify = new Intent();
		currentNotify.setAction("com.dorbelia.tma.TRANSSPORT_CHANGE");
		sendActivityBroadcast(currentNotify);

	}

	public void modifyDelivery() {
		Intent currentNotify = new Intent();
		currentNotify.setAction("com.dorbelia.tma.DELIVERY_CHANGE");
		sendActivityBroadcast(currentNotify);

	}

	/**
	 * Shows nothing for a blank message. Otherwise it posts a notification that opens
	 * LoginActivity when tapped.
	 */
	public void geTuiMessage(String message) {

		if (!StringUtils.strIsBlank(message)) {
			NotificationManager notificationManager = (NotificationManager) getSystemService(android.content.Context.NOTIFICATION_SERVICE);

			String titleStr = "新货源信息";
			Notification notification = new Notification(
					R.drawable.driver_app_launcher, titleStr,
					System.currentTimeMillis());
			notification.flags |= Notification.FLAG_AUTO_CANCEL; // 打开自动取消功能

			notification.defaults = Notification.DEFAULT_SOUND;

			CharSequence contentTitle = titleStr;
			CharSequence contentText = message; // message body

			// 创建一个启动其他Activity的Intent
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.setClass(this, LoginActivity.class); // 点击通知后跳转到登录页
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

			PendingIntent contextIntent = PendingIntent.getActivity(this, 0,
					intent, 0);
			Notification.Builder.recoverBuilder(this, notification).setContentTitle(contentTitle).setContentText(contentText)
					.setContentIntent(contextIntent).build();

			// Every message uses the fixed id NOTIFY_ID_PRE, so each new message replaces the
			// previous one instead of stacking.
			notificationManager.notify(NOTIFY_ID_PRE, notification);
		}
	}

}
