/*
 * Hosts one OrderListFragment in the window's content area and passes the starting intent's extras
 * straight through as its arguments.
 */
package com.dorbelia.tma.goods;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.dorbelia.tma.goods.fragment.OrderListFragment;

/**
 * 运单列表：显示一个OrderListFragment，Intent的extras（text、catalogId）作为它的参数。
 */
public class OrderListActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		OrderListFragment fragment = new OrderListFragment();
		// getExtras() may be null, and in that case the fragment gets no arguments.
		fragment.setArguments(getIntent().getExtras());
		getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		// 与ViewPager中一样，设为可见后加载列表
		fragment.setUserVisibleHint(true);
	}
}
