package com.dorbelia.tma.util;

import android.app.Activity;

/**
 * One-line message dialog; shows dialog.ResultDialog with an empty second line.
 */
public class ResultDialog {

	private com.dorbelia.tma.dialog.ResultDialog dialog;

	public ResultDialog(Activity activity, final ResultDialogListener operationDialog, String buttonText) {
		dialog = new com.dorbelia.tma.dialog.ResultDialog(activity,
				new com.dorbelia.tma.dialog.ResultDialog.ResultDialogListener() {
					@Override
					public void resultDialog() {
						operationDialog.resultDialog();
					}
				}, buttonText);
	}

	public void show(String message) {
		dialog.show(message, "");
	}

	public interface ResultDialogListener {
		void resultDialog();
	}
}
