/*
 * Hosts the app's bottom-tab shell: five intents for other activities are registered in a TabHost
 * under string tags, and five radio buttons switch between them by tag while recolouring
 * themselves. onCreate reads version and audit extras, builds the views and tabs, picks a starting
 * tab, then may open an update dialog or an audit prompt. onResume re-reads the JUMP_TO_PAGE
 * extra, which onNewIntent refreshes, so other screens can restart this activity to select a tab
 * and pass data to it. A static reference to the live instance is set in onCreate and cleared in
 * onDestroy.
 */
package com.dorbelia.tma.goods;

import android.app.Activity;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TabHost;

import com.umeng.analytics.MobclickAgent;
import com.dorbelia.tma.dialog.ResultDialog;
import com.dorbelia.tma.goods.ui.UpdateDialog;
import com.dorbelia.tma.goods.ui.UpdateDialogss;
import com.dorbelia.tma.util.CheckV;

public class MainActivity extends TabActivity implements
		CompoundButton.OnCheckedChangeListener {

	/**
	 * Tag strings that identify tabs in the TabHost; MainPageActivity sends the same literal
	 * values in JUMP_TO_PAGE, so the two must stay in step.
	 */
	private static final String INDEX_TAB = "index_tab";
	private static final String HOME_TAB = "home_tab";
	private static final String ORDER_LIST_TAB = "order_list";
	private static final String DELIVERY_TAB = "delivery_tab";
	private static final String PERSON_TAB = "person_tab";
	private TabHost mTabHost;
	private Intent mIndexIntent;
	private Intent mHomeIntent;
	private Intent mOrderListIntent;
	private Intent mDeliveryIntent;
	private Intent mPersonIntent;
	private RadioButton homeRb, indexRb, orderListRb, deliveryRb, personRb;
	/**
	 * Static handle returned by getMainActivity; it is null before onCreate runs and after
	 * onDestroy.
	 */
	private static MainActivity mActivity;
	private String verName;
	private Integer verCode;
	/**
	 * Filled from launch extras in onCreate; getStringExtra yields null for any absent extra, and
	 * then none of the "Y", "N" or "10" checks match.
	 */
	private String auditStatus = "";
	private String versionUrl = "";
	private String versionUpdate = "";
	private String versionTsUpdate = "";
	private String versionLoginInfo = "";
	private String versionCode = "";
	private String closeUpdateHint = "N";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			// The extras are read before super.onCreate. If reading throws, the catch installs
			// defaults, and with versionUpdate "N", versionTsUpdate "N" and auditStatus "10" the
			// audit prompt is shown.
			auditStatus = getIntent().getStringExtra("auditStatus");
			versionUrl = getIntent().getStringExtra("versionUrl");
			versionUpdate = getIntent().getStringExtra("versionUpdate");
			versionTsUpdate = getIntent().getStringExtra("versionTsUpdate");
			versionCode = getIntent().getStringExtra("versionCode");
			versionLoginInfo = getIntent().getStringExtra("loginInfo");
		} catch (Exception e) {
			auditStatus = "10";
			versionUrl = "";
			versionUpdate = "N";
			versionTsUpdate = "N";
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// initView must run before initData, because initData attaches listeners to the buttons
		// and adds tabs to the TabHost that initView looks up.
		initView();
		initData();

		CheckV v = new CheckV(this);
		verName = v.getSoftwareInfo();
		verCode = v.getVerCode();

		mActivity = this;

		// A versionUpdate of "Y" offers the optional update (UpdateDialogss). When it is "N", a
		// versionTsUpdate of "Y" opens UpdateDialog with the URL and login info. Otherwise an
		// auditStatus of "10" shows the verification prompt.
		if ("Y".equals(versionUpdate)) {
			verUpdate();
		} else if ("N".equals(versionUpdate)) {
			if("Y".equals(versionTsUpdate)){
				// 特殊强制升级
				Intent intent=new Intent();
				intent.putExtra("versionUrl", versionUrl);
				intent.putExtra("loginInfo", versionLoginInfo);
				intent.setClass(MainActivity.this, UpdateDialog.class);
				startActivity(intent);
			}else {
				// 认证
				if ("10".equals(auditStatus)) {
					showAuditPrompt();
				}
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		// 向新页面或者tab
		onStartData();
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (null == mActivity) {
			super.onDestroy();
			return;
		} else {
			// Clearing the static reference lets getMainActivity report that no instance is alive.
			mActivity = null;
		}
	}

	/**
	 * Creates one intent per tab target and finds the five radio buttons; no listeners or tabs are
	 * set up here.
	 */
	private void initView() {
		mTabHost = this.getTabHost();
		mIndexIntent = new Intent(this, ResourceListActivity.class);
		mHomeIntent = new Intent(this, MultiWayActivity.class);
		mOrderListIntent = new Intent(this, MainPageActivity.class);
		mDeliveryIntent = new Intent(this, DeliveryListActivity.class);
		mPersonIntent = new Intent(this, MyInfoNewActivity.class);

		indexRb = (RadioButton) this.findViewById(R.id.radio_index);
		homeRb = (RadioButton) this.findViewById(R.id.radio_home);
		orderListRb = (RadioButton) this.findViewById(R.id.radio_order_list);
		deliveryRb = (RadioButton) this.findViewById(R.id.radio_delivery_list);
		personRb = (RadioButton) this.findViewById(R.id.radio_person_info);
	}

	private void initData() {
		indexRb.setOnCheckedChangeListener(this);
		homeRb.setOnCheckedChangeListener(this);
		orderListRb.setOnCheckedChangeListener(this);
		deliveryRb.setOnCheckedChangeListener(this);
		personRb.setOnCheckedChangeListener(this);

		// Each button needs a top compound drawable, because editDrawable resizes index 1 of its
		// drawables.
		editDrawable(indexRb);
		editDrawable(homeRb);
		editDrawable(orderListRb);
		editDrawable(personRb);
		editDrawable(deliveryRb);

		// Tabs are added in this order, but the shown code selects them only by tag, so the order
		// affects tab indices, not switching.
		mTabHost.addTab(buildTabSpec(INDEX_TAB, mIndexIntent));
		mTabHost.addTab(buildTabSpec(HOME_TAB, mHomeIntent));
		mTabHost.addTab(buildTabSpec(ORDER_LIST_TAB, mOrderListIntent));
		mTabHost.addTab(buildTabSpec(PERSON_TAB, mPersonIntent));
		mTabHost.addTab(buildTabSpec(DELIVERY_TAB, mDeliveryIntent));

		String jumpPage = getIntent().getStringExtra("JUMP_TO_PAGE");

		// Any other value, including INDEX_TAB and null, starts on the order list. For INDEX_TAB,
		// onStartData then moves to the index tab on the first onResume.
		if (HOME_TAB.equals(jumpPage)) {
			// Checking the button fires onCheckedChanged, which selects the tab and sets the
			// colours; the explicit setCurrentTabByTag selects the same tag again.
			homeRb.setChecked(true);
			mTabHost.setCurrentTabByTag(HOME_TAB);
		} else if (ORDER_LIST_TAB.equals(jumpPage)) {
			orderListRb.setChecked(true);
			mTabHost.setCurrentTabByTag(ORDER_LIST_TAB);
		} else if (DELIVERY_TAB.equals(jumpPage)) {
			deliveryRb.setChecked(true);
			mTabHost.setCurrentTabByTag(DELIVERY_TAB);
		} else if (PERSON_TAB.equals(jumpPage)) {
			personRb.setChecked(true);
			mTabHost.setCurrentTabByTag(PERSON_TAB);
		} else {
			orderListRb.setChecked(true);
			mTabHost.setCurrentTabByTag(ORDER_LIST_TAB);
		}
	}

	/**
	 * 返回一个TabSpec
	 */
	private TabHost.TabSpec buildTabSpec(String tag, Intent intent) {
		TabHost.TabSpec tabSpec = mTabHost.newTabSpec(tag);
		// Each tab gets an empty indicator; tab selection is driven by the radio buttons through
		// onCheckedChanged.
		tabSpec.setContent(intent).setIndicator("");

		return tabSpec;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only the checked side is handled, and the callback a button gets when it is unchecked is
		// ignored, so each switch is done once. Each case selects its own tag, colours its own
		// button green and the other four black.
		if (isChecked) {
			switch (buttonView.getId()) {
			case R.id.radio_index:
				mTabHost.setCurrentTabByTag(INDEX_TAB);
				personRb.setTextColor(getResources().getColor(R.color.black));
				homeRb.setTextColor(getResources().getColor(R.color.black));
				orderListRb.setTextColor(getResources().getColor(R.color.black));
				indexRb.setTextColor(getResources().getColor(R.color.green));
				deliveryRb.setTextColor(getResources().getColor(R.color.black));
				break;
			case R.id.radio_home:
				mTabHost.setCurrentTabByTag(HOME_TAB);
				homeRb.setTextColor(getResources().getColor(R.color.green));
				orderListRb.setTextColor(getResources().getColor(R.color.black));
				personRb.setTextColor(getResources().getColor(R.color.black));
				indexRb.setTextColor(getResources().getColor(R.color.black));
				deliveryRb.setTextColor(getResources().getColor(R.color.black));
				break;
			case R.id.radio_order_list:
				mTabHost.setCurrentTabByTag(ORDER_LIST_TAB);
				orderListRb.setTextColor(getResources().getColor(R.color.green));
				homeRb.setTextColor(getResources().getColor(R.color.black));
				personRb.setTextColor(getResources().getColor(R.color.black));
				indexRb.setTextColor(getResources().getColor(R.color.black));
				deliveryRb.setTextColor(getResources().getColor(R.color.black));
				break;
			case R.id.radio_delivery_list:
				mTabHost.setCurrentTabByTag(DELIVERY_TAB);
				personRb.setTextColor(getResources().getColor(R.color.black));
				homeRb.setTextColor(getResources().getColor(R.color.black));
				orderListRb.setTextColor(getResources().getColor(R.color.black));
				indexRb.setTextColor(getResources().getColor(R.color.black));
				deliveryRb
						.setTextColor(getResources().getColor(R.color.green));
				break;
			case R.id.radio_person_info:
				mTabHost.setCurrentTabByTag(PERSON_TAB);
				personRb.setTextColor(getResources().getColor(R.color.green));
				homeRb.setTextColor(getResources().getColor(R.color.black));
				orderListRb.setTextColor(getResources().getColor(R.color.black));
				indexRb.setTextColor(getResources().getColor(R.color.black));
				deliveryRb.setTextColor(getResources().getColor(R.color.black));
				break;
			}
		}
	}

	/**
	 * 调整下面tab的图片大小
	 */
	private void editDrawable(RadioButton rb) {
		// getCompoundDrawables returns left, top, right and bottom drawables; index 1 is the top
		// one. Its right and bottom edges move in by 40 px, e.g. bounds (0,0,100,100) become
		// (0,0,60,60). The array is then set back so the button draws with the new bounds.
		Drawable[] drawable = rb.getCompoundDrawables();

		drawable[1].setBounds(drawable[1].getBounds().left,
				drawable[1].getBounds().top,
				drawable[1].getBounds().right - 40,
				drawable[1].getBounds().bottom - 40);
		rb.setCompoundDrawables(drawable[0], drawable[1], drawable[2], drawable[3]);
	}
	
	/**
	 * Returns the live instance, or null when none is set (see mActivity).
	 */
	public static Activity getMainActivity(){
		return mActivity;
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
	 * 当向新tab传值应用
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent replaces the stored intent, so the onResume that follows reads this intent's
		// JUMP_TO_PAGE and extras in onStartData instead of those from the first launch.
		setIntent(intent);
	}
	
	private void onStartData() {
		// 向新页面或者tab传值
		String jumpPage = getIntent().getStringExtra("JUMP_TO_PAGE");

		if (HOME_TAB.equals(jumpPage)) {
			// dept and dest are copied onto the home tab's intent before the tab is selected, so
			// they are carried on the intent the tab content is started from.
			String dept = getIntent().getStringExtra("dept");
			String dest = getIntent().getStringExtra("dest");
			mHomeIntent.putExtra("dept", dept);
			mHomeIntent.putExtra("dest", dest);
			homeRb.setChecked(true);
			mTabHost.setCurrentTabByTag(HOME_TAB);
		} else if (INDEX_TAB.equals(jumpPage)) {
			indexRb.setChecked(true);
			mTabHost.setCurrentTabByTag(INDEX_TAB);
		} else if (DELIVERY_TAB.equals(jumpPage)) {
			// DELIVERY_FRESH holds "delivery_fresh" only while the tab is being selected and is
			// reset right after, so later selections of the tab see it empty.
			mDeliveryIntent.putExtra("DELIVERY_FRESH", "delivery_fresh");
			deliveryRb.setChecked(true);
			mTabHost.setCurrentTabByTag(DELIVERY_TAB);
			mDeliveryIntent.putExtra("DELIVERY_FRESH", "");
		} else if (PERSON_TAB.equals(jumpPage)) {
			personRb.setChecked(true);
			mTabHost.setCurrentTabByTag(PERSON_TAB);
		}
		// Clearing the extra keeps a later resume, such as returning from another screen, from
		// jumping tabs again.
		getIntent().putExtra("JUMP_TO_PAGE", ""); // 传值后释放
	}
	
	private void showAuditPrompt() {
		ResultDialog dialog = new ResultDialog(MainActivity.this,
				// 自定义实现接口类
				new ResultDialog.ResultDialogListener() {
					@Override
					public void resultDialog() {
						// Confirming the dialog clears auditStatus and clicks the person button,
						// which checks it and, through onCheckedChanged, shows PERSON_TAB.
						auditStatus = "";
						personRb.performClick();
					}
				}, "去完善");
		dialog.show("您的基础信息还未认证，请到‘我的’中去完善‘我的车辆’和‘我的信息’后，联系客服！", null);
	}

	private void verUpdate() {
		// Only versionUrl goes to UpdateDialogss, while the UpdateDialog path in onCreate also
		// passes loginInfo.
		Intent intent=new Intent();
		intent.putExtra("versionUrl", versionUrl);
		intent.setClass(MainActivity.this, UpdateDialogss.class);
		startActivity(intent);
	}

}
