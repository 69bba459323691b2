/*
 * Decides at startup whether to show a four-page introduction or go straight to LoginActivity. It
 * compares the app's current version code with the one stored under "isFlash" in private
 * preferences. A match skips the guide; otherwise the new version code is saved and the pager is
 * built. While the guide shows, a single-thread scheduler moves the pager forward every five
 * seconds through a main-thread Handler until the last page. The start button on the fourth page,
 * or any exception during setup, opens the login screen.
 */
package com.dorbelia.tma.goods;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.dorbelia.tma.goods.adapter.ViewPageAdapterForMain;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 
 * <dl>
 * <dt><b>Description:</b></dt>
 * <dd>引导页</dd>
 * </dl>
 * 
 *
 */
public class GuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
	private ViewPageAdapterForMain adapter;
	ArrayList<View> list_view;

	private Integer verCode;
	private ImageButton rqStart;
	private ViewPager view_page;
	private ScheduledExecutorService scheduledExecutorService;  
	/**
	 * Starts at -1 so the first scheduled tick moves to page 0.
	 */
	private int currentItem  = -1;// 当前图片的索引号  
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		  try {
			setContentView(R.layout.activity_guide);
			getSoftwareInfo();
			SharedPreferences sharedPreferences = getSharedPreferences("isFlash", MODE_PRIVATE);
			// Reads 0 when nothing has been stored yet.
			int isFlash = sharedPreferences.getInt("isFlash", 0);
			if (isFlash == verCode) {
				Intent mainIntent = new Intent(GuideActivity.this, LoginActivity.class);
				GuideActivity.this.startActivity(mainIntent);
				GuideActivity.this.finish();

			} else {
				SharedPreferences.Editor editor = sharedPreferences.edit();
				// Saved before the guide is built, so the guide appears once per version code even
				// if the user leaves it early.
				editor.putInt("isFlash", verCode);
				editor.commit();
				view_page = (ViewPager) findViewById(R.id.HomeGuiViewPager);

				list_view = new ArrayList<View>();
				LayoutInflater inflater = getLayoutInflater();
				View lay1View = inflater.inflate(R.layout.guide1, null);
				View lay2View = inflater.inflate(R.layout.guide2, null);
				View lay3View = inflater.inflate(R.layout.guide3, null);
				View lay4View = inflater.inflate(R.layout.guide4, null);

				list_view.add(lay1View);
				list_view.add(lay2View);
				list_view.add(lay3View);
				list_view.add(lay4View);
				
				ImageView guideImage1 = (ImageView) lay1View.findViewById(R.id.t1_image_view);
				guideImage1.setImageBitmap(readBitMap(getApplicationContext(),
						R.drawable.guide1));
				
				ImageView guideImage2 = (ImageView) lay2View.findViewById(R.id.t2_image_view);
				guideImage2.setImageBitmap(readBitMap(getApplicationContext(),
						R.drawable.guide2));
				ImageView guideImage3 = (ImageView) lay3View.findViewById(R.id.t3_image_view);
				guideImage3.setImageBitmap(readBitMap(getApplicationContext(),
						R.drawable.guide3));
				ImageView guideImage4 = (ImageView) lay4View.findViewById(R.id.t4_image_view);
				guideImage4.setImageBitmap(readBitMap(getApplicationContext(),
						R.drawable.guide4));

				rqStart = (ImageButton) lay4View.findViewById(R.id.start);
				adapter = new ViewPageAdapterForMain(list_view);
				view_page.setAdapter(adapter);

				view_page.setCurrentItem(0);
				view_page.setOnPageChangeListener(this);

				rqStart.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent mainIntent = new Intent(GuideActivity.this, LoginActivity.class);
						GuideActivity.this.startActivity(mainIntent);
						GuideActivity.this.finish();
					}
				});
				scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();  
				// First tick after 1 second, then every 5 seconds on a background thread;
				// onDestroy shuts the executor down.
				scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 5, TimeUnit.SECONDS);  
				
			}
		} catch (Exception e) {
			// Any failure while reading the version or building the pages sends the user directly
			// to login.
			Intent mainIntent = new Intent(GuideActivity.this, LoginActivity.class);
			GuideActivity.this.startActivity(mainIntent);
			GuideActivity.this.finish();
		} 
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (scheduledExecutorService != null) {
			scheduledExecutorService.shutdown();
		}
	}
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}
	@Override
	public void onPageSelected(int position) {
		
	}
	@Override
	public void onPageScrollStateChanged(int state) {
		
	}
	/**
	 * Fills verCode from the package manager; onCreate must call this before the stored value is
	 * compared with verCode.
	 */
	private void getSoftwareInfo() {
		PackageManager manager = this.getPackageManager();
		PackageInfo info = null;
		try {
			info = manager.getPackageInfo(this.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		verCode = info.versionCode;
	}

	
	 /**
	  * Created on the main thread along with the activity, so page changes requested from the
	  * scheduler thread run on the UI thread.
	  */
	 private Handler handler = new Handler() {  
	        @Override  
	        public void handleMessage(Message msg) {  
	            view_page.setCurrentItem(currentItem);  // 切换当前显示的图片  
	        }  
	    };  
	
	    private class ScrollTask implements Runnable {  
	        @Override  
	        public void run() {  
	            synchronized (view_page) {  
	                // Moves on only while a next page exists. From 2 it moves to 3; at 3 the check
	                // 4 < 4 fails, so auto-scrolling stops on the last page instead of wrapping.
	                if(currentItem +1<list_view.size()){  
	                    currentItem = (currentItem + 1) % list_view.size(); 
	                    handler.obtainMessage().sendToTarget(); // 通过Handler切换图片  
	                }  
	                
	            }  
	        }  
	    }  
}
