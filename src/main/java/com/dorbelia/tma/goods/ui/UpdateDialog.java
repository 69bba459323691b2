/*
 * Shows an update prompt and, on OK, downloads the APK at versionUrl through the shared UpdateUtil
 * instance, which reports progress and completion back here. The URL and the message come from a
 * VersionInfo extra when one is present, or else from plain string extras. On completion code 1001
 * it opens the package installer on a file in external storage named after the URL's last segment.
 * Any other code shows the reported message and lets the driver try again. Back presses do nothing
 * while the cancel button is not visible, and subclasses can change that after super.onCreate.
 */
package com.dorbelia.tma.goods.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dorbelia.tma.goods.R;
import com.dorbelia.tma.util.UpdateUtil;
import com.dorbelia.tma.view.VersionInfo;

import java.io.File;

/**
 * Forced update prompt: shows the login info and downloads and installs the APK at versionUrl
 * (extras versionUrl + loginInfo, or a VersionInfo under vInfo). It cannot be dismissed.
 */
public class UpdateDialog extends Activity implements UpdateUtil.OnUpdateProcessListener {
	/**
	 * These are protected so a subclass can replace the text and show the cancel button after
	 * calling super.onCreate.
	 */
	protected String versionUrl;
	protected TextView message;
	protected Button okButton, cancelButton;
	private ProgressBar progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_update_dialog);
		// Taps outside the window do not close it.
		setFinishOnTouchOutside(false);
		message = (TextView) findViewById(R.id.update_message);
		progressBar = (ProgressBar) findViewById(R.id.update_progress);
		okButton = (Button) findViewById(R.id.update_ok);
		cancelButton = (Button) findViewById(R.id.update_cancel);
		Intent intent = getIntent();
		VersionInfo vInfo = (VersionInfo) intent.getSerializableExtra("vInfo");
		String loginInfo;
		// A VersionInfo extra takes priority, and the string extras are read only when it is
		// missing.
		if (vInfo != null) {
			versionUrl = vInfo.getApkUrl();
			loginInfo = vInfo.getLoginInfo();
		} else {
			versionUrl = intent.getStringExtra("versionUrl");
			loginInfo = intent.getStringExtra("loginInfo");
		}
		message.setText(loginInfo != null ? loginInfo : "发现新版本，请更新后使用。");
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				download();
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Back closes the dialog only while cancel is visible. A hidden or gone cancel button
		// makes back do nothing.
		if (cancelButton.getVisibility() == View.VISIBLE) {
			super.onBackPressed();
		}
	}

	private void download() {
		// The URL needs at least one slash, because the saved file name is cut from after the last
		// one on completion.
		if (versionUrl == null || versionUrl.lastIndexOf("/") < 0) {
			Toast.makeText(this, "下载地址无效", Toast.LENGTH_SHORT).show();
			return;
		}
		// OK stays disabled until onUpdateDone, so a second tap cannot start another download.
		okButton.setEnabled(false);
		progressBar.setVisibility(View.VISIBLE);
		UpdateUtil updateUtil = UpdateUtil.getInstance();
		// The listener is set on the shared instance each time, so the dialog that started the
		// download receives the callbacks.
		updateUtil.setOnUpdateProcessListener(this);
		updateUtil.downFile(this, versionUrl);
	}

	@Override
	public void onUpdateDone(final int responseCode, final String responseMsg) {
		// UI work is posted to the main thread because these callbacks can come from the
		// download's thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				okButton.setEnabled(true);
				if (responseCode == 1001) {
					// substring keeps the leading slash, e.g. ".../app/driver.apk" gives
					// "/driver.apk", which File resolves under the storage root.
					File file = new File(Environment.getExternalStorageDirectory().getAbsoluteFile(),
							versionUrl.substring(versionUrl.lastIndexOf("/")));
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				} else {
					Toast.makeText(UpdateDialog.this, responseMsg, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	public void onUpdateProcess(final double progress) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Progress arrives as a fraction, e.g. 0.42 is set as 42. The bar's maximum must
				// be 100 for a full download to fill it.
				progressBar.setProgress((int) (progress * 100));
			}
		});
	}

	@Override
	public void initUpdate(int totalLen) {
	}
}
