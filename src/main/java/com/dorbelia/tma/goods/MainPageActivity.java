/*
 * Shows the home page: a five-page image carousel that advances every five seconds, shortcut
 * panels that restart MainActivity on a chosen tab, call actions, and a link to a service screen.
 * onStart starts a scheduled carousel task and registers a broadcast receiver, and onStop stops
 * both, so they run only while the page is visible. The carousel task runs off the main thread,
 * changes only the shared currentItem, and posts to a main-thread Handler that moves the
 * ViewPager. Two back presses within two seconds end the process, and checkVersion compares a
 * server version with the local code from CheckV to launch UpdateDialog.
 */
package com.dorbelia.tma.goods;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.dorbelia.tma.goods.adapter.ViewPageAdapterForMain;
import com.dorbelia.tma.goods.httpapi.HttpProcessor;
import com.dorbelia.tma.goods.ui.UpdateDialog;
import com.dorbelia.tma.util.CheckV;
import com.dorbelia.tma.util.DewellRequestParams;
import com.dorbelia.tma.view.Result;
import com.dorbelia.tma.view.VersionInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class MainPageActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener {

	private ViewPager view_page;
	Resources resources;
	private ImageView t1;
	private ImageView t2;
	private ImageView t3;
	private ViewPageAdapterForMain adapter;
	ArrayList<View> list_view;
	/**
	 * Index of the page the timer shows next. Only ViewPagerTask advances it, so manual swipes do
	 * not change it, and the next tick goes to the page after the last one the task chose.
	 */
	private int currentItem = 0;// 图片初始位置
	private ScheduledExecutorService ses;
	private ImageView t1_image_view;
	// 转入"#车主"栏目
	private LinearLayout goodsListWithCarrierNatural;
	private LinearLayout myOrderListWithCarrierNatural;
	private LinearLayout myDeliveryListWithCarrierNatural;
	private ImageView phoneImage; // 联系电话
	private TextView phoneText; // 联系电话
	private RelativeLayout callCenter; // 联系客服
	private NotifyReceiver receiver;
	private LinearLayout serve_columns; // 我的服务栏目
	private ImageView findResourceImg; //可接货源

	final String TAG = "appName";

	private Integer verCode;
	private String verName;
	private long mExitTime;
	private Context mContext = this;

	public static Activity instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, because window features cannot
		// be requested once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_index);

		initPageView();

		// checkVersion compares against the verCode set here, so it depends on onCreate having
		// run.
		CheckV v = new CheckV(this);
		verName = v.getSoftwareInfo();
		verCode = v.getVerCode();
	}

	public void initPageView() {
		view_page = (ViewPager) findViewById(R.id.HomeAdvViewPager);
		view_page.setPageMargin(getResources().getDimensionPixelOffset(
				R.dimen.ui_0_dip));
		view_page.setPadding(
				getResources().getDimensionPixelOffset(R.dimen.ui_0_dip),
				getResources().getDimensionPixelOffset(R.dimen.ui_0_dip),
				getResources().getDimensionPixelOffset(R.dimen.ui_0_dip),
				getResources().getDimensionPixelOffset(R.dimen.ui_0_dip));
		
		serve_columns = (LinearLayout)findViewById(R.id.serve_columns);
		
		
		goodsListWithCarrierNatural = (LinearLayout) findViewById(R.id.goodsListWithCarrierNatural);
		myOrderListWithCarrierNatural = (LinearLayout) findViewById(R.id.myOrderListWithCarrierNatural);
		myDeliveryListWithCarrierNatural = (LinearLayout) findViewById(R.id.myDeliveryListWithCarrierNatural);
		phoneImage = (ImageView) findViewById(R.id.phoneImage);
		phoneText = (TextView) findViewById(R.id.phoneText);

		callCenter = (RelativeLayout) findViewById(R.id.callCenter);

		resources = getApplication().getResources();
		list_view = new ArrayList<View>();

		LayoutInflater inflater = getLayoutInflater();
		View lay1View = inflater.inflate(R.layout.lay1, null);
		View lay2View = inflater.inflate(R.layout.lay2, null);
		View lay3View = inflater.inflate(R.layout.lay3, null);
		View lay4View = inflater.inflate(R.layout.lay4, null);
		View lay5View = inflater.inflate(R.layout.lay5, null);

		// The list order is the page order; index 0 is lay1, whose image is the only page with a
		// click action.
		list_view.add(lay1View);
		list_view.add(lay2View);
		list_view.add(lay3View);
		list_view.add(lay4View);
		list_view.add(lay5View);

		// 设置ViewPage 中的图片
		t1_image_view = (ImageView) lay1View.findViewById(R.id.t1_image_view);
		t1_image_view.setImageBitmap(readBitMap(getBaseContext(), R.drawable.t1));

		ImageView t2_image_view = (ImageView) lay2View
				.findViewById(R.id.t2_image_view);
		t2_image_view.setImageBitmap(readBitMap(getBaseContext(), R.drawable.t8));

		ImageView t3_image_view = (ImageView) lay3View
				.findViewById(R.id.t3_image_view);
		t3_image_view.setImageBitmap(readBitMap(getBaseContext(), R.drawable.t5));

		ImageView t4_image_view = (ImageView) lay4View
				.findViewById(R.id.t4_image_view);
		t4_image_view.setImageBitmap(readBitMap(getBaseContext(), R.drawable.t20));

		ImageView t5_image_view = (ImageView) lay5View
				.findViewById(R.id.t5_image_view);
		t5_image_view.setImageBitmap(readBitMap(getBaseContext(), R.drawable.t21));

		adapter = new ViewPageAdapterForMain(list_view);
		view_page.setAdapter(adapter);
		view_page.setCurrentItem(0);// 指定加载第几页
		view_page.setOnPageChangeListener(this);
		
		// 转到我的服务栏
		serve_columns.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent_serve = new Intent(MainPageActivity.this,MyServeColumnActivity.class);
				startActivity(intent_serve);
			}
		});
		
		// 轮播图
		t1_image_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(MainPageActivity.this,
						HtmlActivity.class);
				intent.putExtra("HTML_PAGE", "cs_page");
				startActivity(intent);
			}
		});

		// 转入"!货源"
		goodsListWithCarrierNatural.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(MainPageActivity.this,
						MainActivity.class);
				// The JUMP_TO_PAGE values are MainActivity's tab tags. MainActivity reads them in
				// initData, and again in onStartData on resume.
				intent.putExtra("JUMP_TO_PAGE", "index_tab");
				startActivity(intent);
			}
		});
		// 转入"#我的订单"
		myOrderListWithCarrierNatural
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(MainPageActivity.this,
								MainActivity.class);
						intent.putExtra("JUMP_TO_PAGE", "home_tab");
						startActivity(intent);
					}
				});

		// 转入"我的排单"
		myDeliveryListWithCarrierNatural
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(MainPageActivity.this,
								MainActivity.class);
						intent.putExtra("JUMP_TO_PAGE", "delivery_tab");
						startActivity(intent);
					}
				});

		// 联系客服
		callCenter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The CALL action dials directly instead of opening the dialer and needs the
				// CALL_PHONE permission; the same call is wired to three views.
				Intent intent = new Intent("android.intent.action.CALL",
						Uri.parse("tel:4000000000"));
				startActivity(intent);
			}
		});

		// 联系电话
		phoneImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent("android.intent.action.CALL",
						Uri.parse("tel:4000000000"));
				startActivity(intent);
			}
		});

		// 联系电话
		phoneText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent("android.intent.action.CALL",
						Uri.parse("tel:4000000000"));
				startActivity(intent);
			}
		});
		// 删除旧版APK
		File oldApk = new File(
				Environment.getExternalStorageDirectory()
						+ "/goods-app-release.apk", "");
		// The file is removed only if it exists and is a regular file, so a directory with that
		// name is left in place.
		if (oldApk != null && oldApk.exists() && oldApk.isFile()) {
			oldApk.delete();
			Log.i(TAG, "存储器内存在老APK，进行删除操作");
		}

	}

	private class ViewPagerTask implements Runnable {

		@Override
		public void run() {
			// Wraps with modulo: with five pages, 4 becomes 0. This runs on the executor thread,
			// so it does not touch the view and sends a message to handle instead.
			currentItem = (currentItem + 1) % list_view.size();
			handle.obtainMessage().sendToTarget();
		}

	}

	/**
	 * Created on the main thread when the activity is constructed, so handleMessage runs there and
	 * may move the ViewPager.
	 */
	private Handler handle = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			view_page.setCurrentItem(currentItem);
		}
	};

	@Override
	protected void onStart() {
		// A new executor is made on every start because onStop shuts the old one down, and a
		// shut-down executor accepts no tasks.
		ses = Executors.newSingleThreadScheduledExecutor();
		// With zero initial delay the first tick runs at once and moves from page 0 to page 1;
		// each later tick starts five seconds after the previous one finishes.
		ses.scheduleWithFixedDelay(new ViewPagerTask(), 0, 5, java.util.concurrent.TimeUnit.SECONDS);

		receiver = new NotifyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("jc_order_refresh");
		registerReceiver(receiver, filter);

		super.onStart();
	}

	@Override
	protected void onStop() {
		// shutdown stops further ticks, and the receiver registered in onStart is unregistered
		// here, so each start is paired with one stop.
		ses.shutdown();
		unregisterReceiver(receiver);
		super.onStop();
	}

	@Override
	public void onPageScrollStateChanged(int position) {
		Log.v("sys", "onPageScrollStateChanged" + position);
	}

	@Override
	public void onPageScrolled(int position, float arg1, int arg2) {
		Log.v("sys", "onPageScrolled");
	}

	@Override
	public void onPageSelected(int arg0) {
	}

	private class NotifyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Acts only on the action "jc_order_refresh", for which it runs a runnable with an
			// empty body.
			if (intent.getAction().equals("jc_order_refresh")) {
				try {
					Runnable runnable = new Runnable() {

						@Override
						public void run() {
						}
					};
					runnable.run();
				} catch (Exception e) {
					return;
				}
			}
		}

	}

	/**
	 * 监听返回钮二次退出
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press, or one more than 2000 ms after the last, shows a toast and records
		// the time; a press within 2000 ms ends the process. E.g. with mExitTime 0, a press at
		// t=10000 shows the toast and a press at t=11500 exits. Menu is consumed with no action,
		// and other keys go to the superclass.
		boolean ret = true;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
				mExitTime = System.currentTimeMillis();
			} else {
				System.exit(0);
			}
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {

		} else {
			ret = super.onKeyDown(keyCode, event);
		}

		return ret;
	}

	void checkVersion() {
		try {
			HashMap<String, String> postMap = new HashMap<>();
			postMap.put("verCode", "");
			DewellRequestParams params = new DewellRequestParams();
			params.put("postdata", JSON.toJSONString(postMap));

			// The request goes through the inherited httpClient. onSuccess runs later, outside
			// this try, so the catch covers only building and sending the request.
			httpClient.checkVersion(params, new HttpProcessor() {
				@Override
				public void onSuccess(Result rs) {
					if (rs != null) {
						VersionInfo versionInfos = JSON.parseObject(
								rs.getData(), VersionInfo.class);
						// An update is offered only when the server code is strictly greater.
						// Server 12 against local 11 stores newVersion and canUse in the
						// driver_info preferences and opens UpdateDialog with the parsed
						// VersionInfo as vInfo, while equal codes do nothing.
						if (Integer.valueOf(versionInfos.getVerCode()) > verCode) {
							SharedPreferences settings = getSharedPreferences(
									"driver_info", Context.MODE_PRIVATE);
							settings.edit()
									.putString("newVersion",
											versionInfos.getVerCode())
									.putString("canUse",
											versionInfos.getCanUser()).commit();

							Intent intent = new Intent();
							intent.putExtra("vInfo", versionInfos);
							intent.setClass(MainPageActivity.this,
									UpdateDialog.class);
							startActivity(intent);

						}
					}
				}
			});

		} catch (Exception e) {
		}

	}
}
