/*
 * Shows three inflated layouts in a ViewPager that advances by itself every five seconds, with
 * three ImageViews acting as page indicators. In onStart a single-thread scheduler starts; each
 * run moves currentItem to the next page index and posts an empty message, and the main-thread
 * Handler then calls setCurrentItem. onPageSelected redraws the indicators for both automatic and
 * swiped page changes. initPageView, called from onCreate, must fill list_view before onStart,
 * because the scheduled task divides by its size. The scheduler is shut down in onPause and
 * rebuilt on the next onStart.
 */
package com.dorbelia.tma.goods;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.dorbelia.tma.goods.adapter.ViewPageAdapterForMain;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 首页，明细
 */
public class MainPageOldActivity extends Activity  implements OnPageChangeListener
{
	Resources resources;
	private ViewPager view_page;
	private ImageView t1;
	private ImageView t2;
	private ImageView t3;
	private ViewPageAdapterForMain adapter;
	ArrayList<View> list_view;
	/**
	 * Written on the scheduler thread and read by the Handler; the modulo step keeps it in
	 * 0..list_view.size()-1.
	 */
	private int currentItem = 0;// 改变量为view_pager的角标
	/**
	 * A new executor is created in every onStart, so a shut-down one is never reused.
	 */
	private ScheduledExecutorService ses;
	/**
	 * Created on the main thread, so setCurrentItem always runs on the UI thread; the scheduler
	 * thread only advances currentItem and posts an empty message here.
	 */
	private Handler handle = new Handler() {
		public void handleMessage(android.os.Message msg) 
		{
			view_page.setCurrentItem(currentItem);
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main_page);
		initPageView();
	}
	public void initPageView() 
	{
		view_page=(ViewPager) findViewById(R.id.vPager);
		t1=(ImageView) findViewById(R.id.t1);
		t2=(ImageView) findViewById(R.id.t2);
		t3=(ImageView) findViewById(R.id.t3);
		resources = getApplication().getResources();// 获取资源
		// Page 0 is shown first, so its indicator is highlighted here to match before any page
		// change is reported.
		t1.setBackgroundDrawable(resources.getDrawable(R.drawable.wy));
		
		list_view=new ArrayList<View>();
		LayoutInflater inflater=getLayoutInflater();
		list_view.add(inflater.inflate(R.layout.lay1, null));
		list_view.add(inflater.inflate(R.layout.lay2, null));
		list_view.add(inflater.inflate(R.layout.lay3, null));
		
		adapter=new ViewPageAdapterForMain(list_view);
		view_page.setAdapter(adapter);
		
		//指定第一个视图为当前第一个视图
		view_page.setCurrentItem(0);
		// Registered after the initial setCurrentItem(0), so page-change callbacks follow from
		// later switches.
		view_page.setOnPageChangeListener(this);
	}
	
	private class NotifyReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			
			if(intent.getAction().equals("jc_order_refresh"))
			{
				try
				{
					Runnable task = new Runnable() {
						
						@Override
						public void run() {
						}
					};
					task.run();
				}catch(Exception e)
				{
					
				}
				
			}
			
		}
		
		
	}
	/**
	 * 执行动画的线程
	 */
	private class ViewPagerTask implements Runnable{
		@Override
		public void run() {
			// With 3 pages and currentItem 2, (2 + 1) % 3 = 0 and the pager wraps back to the
			// first page.
			currentItem = (currentItem + 1) % list_view.size();
			handle.obtainMessage().sendToTarget(); // 通过Handler切换图片
		}
	}

	@Override
	protected void onStart()
	{
		ses = Executors.newSingleThreadScheduledExecutor();
		// 每隔5秒钟切换一张图片
		ses.scheduleWithFixedDelay(new ViewPagerTask(), 0, 5, TimeUnit.SECONDS);
		super.onStart();
		
	}
	
	@Override
	protected void onPause() {
		// 当Activity不可见的时候停止切换
		ses.shutdown();
		super.onPause();
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		Log.v("sys", "onPageScrollStateChanged"+arg0);
		
	}
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

		Log.v("sys", "onPageScrolled");
	}

	@Override
	public void onPageSelected(int arg0) {
		// All three indicators are reset to wz before the selected one gets wy. An index outside
		// 0..2 leaves all of them as wz.
		t1.setBackgroundDrawable(resources.getDrawable(R.drawable.wz));
		t2.setBackgroundDrawable(resources.getDrawable(R.drawable.wz));
		t3.setBackgroundDrawable(resources.getDrawable(R.drawable.wz));
		if(arg0==0){
			t1.setBackgroundDrawable(resources.getDrawable(R.drawable.wy));
		}else if(arg0==1){
			t2.setBackgroundDrawable(resources.getDrawable(R.drawable.wy));
		}else if(arg0==2){
			t3.setBackgroundDrawable(resources.getDrawable(R.drawable.wy));
		}
		
	}
}
