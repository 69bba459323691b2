package com.dorbelia.tma.goods.ui;

import android.os.Bundle;
import android.view.View;

/**
 * New-version prompt (extras versionUrl, optional updateUrl with the release notes): the driver may
 * update now (same download and install as UpdateDialog) or later.
 */
public class UpdateDialogss extends UpdateDialog {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String updateUrl = getIntent().getStringExtra("updateUrl");
		message.setText("发现新版本，是否立即更新？" + (updateUrl != null ? "\n更新说明：" + updateUrl : ""));
		cancelButton.setVisibility(View.VISIBLE);
		setFinishOnTouchOutside(true);
	}
}
