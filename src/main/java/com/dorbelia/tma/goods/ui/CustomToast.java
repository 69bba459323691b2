/*
 * Shows a text or a caller-supplied view as a window added directly through WindowManager, holding
 * at most one such window in static fields. Every show variant first calls hide, which removes the
 * previous TextView or view and clears the manager reference, so a new call replaces the old
 * window rather than stacking on it.
 */
package com.dorbelia.tma.goods.ui;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;

/**
 * 自定义的Toast实现类。
 *
 */
public class CustomToast {

	
	/**
	 * 用于显示Toast的View
	 */
	private static View mView;
	
	/**
	 * 用于更新Text的TextView
	 */
	private static TextView tv;
	
	
	/**
	 * WindowManager
	 */
	private static WindowManager wm;

	/**
	 * LayoutParams
	 */
	private static LayoutParams mParams = new LayoutParams();

	/**
	 * The static params object is reused across calls: wrap-content size, translucent, toast
	 * window type, neither focusable nor touchable so touches pass through, with the screen kept
	 * on while shown.
	 */
	public static void show(String text, Context context){
		hide();
		wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		
		tv = new TextView(context);
		tv.setText(text);
		tv.setTextSize(20f);
		
		mParams.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
		mParams.width = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
		mParams.format = PixelFormat.TRANSLUCENT;
		mParams.type = LayoutParams.TYPE_TOAST;
		mParams.setTitle("Toast");
		mParams.flags = 
			LayoutParams.FLAG_KEEP_SCREEN_ON |
            LayoutParams.FLAG_NOT_FOCUSABLE |
            LayoutParams.FLAG_NOT_TOUCHABLE;
		
		wm.addView(tv, mParams);
	}
	
	public static void show(String text, Context context,int textViewResid, LayoutParams params){
		hide();
		wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		
		tv = new TextView(context);
		tv.setText(text);
		tv.setTextAppearance(context, textViewResid);
		wm.addView(tv, params);
	}
    
    public static void show(View view, Context context, LayoutParams params) {
    	hide();
    	wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		
		mView = view;
		wm.addView(mView, params);
	}

    
	/**
	 * Does nothing when nothing is shown, since wm is null before the first show and after each
	 * hide.
	 */
	public static void hide() {
		if(wm != null){
			if(tv != null){
				wm.removeView(tv);
				tv = null;
			}
			if(mView != null){
				wm.removeView(mView);
				mView = null;
			}
			if(tv == null && mView == null){
				wm = null;
			}
		}
	}
    
}
