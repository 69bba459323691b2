/*
 * Base callback for HTTP results: subclasses supply onSuccess, and onFailure either opens an
 * update screen or shows a toast, then calls the empty onAfterFailure hook. Codes 120, 130, 140,
 * 150 and 160 never produce a toast, and only 150 with usable data starts UpdateDialogss. The
 * toast and its context come from httpClientApi.pActivity, so that field must be set before a
 * failure is reported.
 */
package com.dorbelia.tma.goods.httpapi;

import android.content.Intent;
import android.widget.Toast;

import com.dorbelia.tma.goods.ui.UpdateDialogss;
import com.dorbelia.tma.view.Result;

public abstract class HttpProcessor {
	
	/**
	 * Static, so one toast is shared by every processor; it is created on first use and later
	 * messages only replace its text.
	 */
	private static Toast mToast = null;

	HttpClientApi httpClientApi;
	
	/**
	 * 成功返回对象
	 * @param result
	 */
	public abstract void onSuccess(Result result);

	/**
	 * 共用方法
	 * @param key
	 */
	private void showMessage(String key,final int interval){
		if(mToast == null){
			// With no toast yet and no activity to build one from, the message is dropped without
			// error.
			if(httpClientApi==null||httpClientApi.pActivity==null) return;
			mToast = Toast.makeText(httpClientApi.pActivity, key, interval);
		}else{
			mToast.setText(key);
		}
		mToast.show();
	}
		
	/**
	 * 失败的方法，
	 * 子类可直接重写该方法，
	 * 处理完成后会回调 {@link #onAfterFailure(int, String, String) onAfterFailure()}
	 * 如果返回errCode为150 则程序会跳转更新页面
	 * @param errCode
	 * @param message
	 * @param data
	 */
	public void onFailure(int errCode, String message, String data){
		if(errCode == 160||errCode == 150||errCode==120||errCode==130||errCode==140){
			if(errCode == 150 && data != null){
				// The data holds two parts joined by "@@", e.g. "a@@b" gives versionUrl "a" and
				// updateUrl "b"; with fewer than two parts nothing is started.
				String [] temp = new String(data).split("@@");
				if(temp.length >= 2){
					Intent intent=new Intent();
					String versionurl=temp[0];
					String updateurl=temp[1];
					intent.putExtra("versionUrl", versionurl);
					intent.putExtra("updateUrl", updateurl);
					intent.setClass(httpClientApi.pActivity, UpdateDialogss.class);
					httpClientApi.pActivity.startActivity(intent);
				}
			}
		}else{
			// Any message containing "Exception" is replaced by a generic notice, and a null
			// message is passed to the toast as is.
			if(message!=null&&message.contains("Exception")){
				showMessage("数据异常，请联系管理员",800) ;
			}else{
				showMessage(message,800) ;
			}
		}
		onAfterFailure(errCode, message, data);
	}

	public void onAfterFailure(int errCode, String message, String data){
		
	}
}
