package com.dorbelia.tma.goods.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;

/**
 * Pays a server-signed order with the Alipay SDK on a worker thread and tells the user the outcome.
 */
public class Alipay {

	private Activity activity;

	public Alipay(Activity activity) {
		this.activity = activity;
	}

	public void payV2(final String orderInfo) {
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String result = new PayTask(activity).pay(orderInfo, true);
				handler.post(new Runnable() {
					@Override
					public void run() {
						boolean paid = result != null && result.contains("resultStatus={9000}");
						Toast.makeText(activity, paid ? "支付成功" : "支付失败", Toast.LENGTH_SHORT).show();
					}
				});
			}
		}).start();
	}
}
