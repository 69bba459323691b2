package com.dorbelia.tma.goods;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.dorbelia.tma.goods.httpapi.HttpClientApi;

import java.io.IOException;
import java.io.InputStream;

/**
 * Base of the app's screens: gives each one its HttpClientApi. Sets no content view.
 */
public class BaseActivity extends Activity {

	protected HttpClientApi httpClient;

	/** "1" = first run, the guide hints are shown; screens overwrite it from prefs driver_info/firstOpen. */
	protected String forTheFirstTimeOpen = "1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		httpClient = new HttpClientApi(this);
	}

	public HttpClientApi getHttpClientApi() {
		return httpClient;
	}

	/**
	 * Decodes an image resource with 2-byte pixels to spare memory.
	 */
	public static Bitmap readBitMap(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		InputStream is = context.getResources().openRawResource(resId);
		try {
			return BitmapFactory.decodeStream(is, null, opt);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
