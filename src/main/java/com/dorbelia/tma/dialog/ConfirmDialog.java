package com.dorbelia.tma.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.dorbelia.tma.goods.R;

/**
 * Message dialog with OK and Cancel. OK dismisses it and notifies the listener; Cancel only
 * dismisses. One instance can be shown again with another message.
 */
public class ConfirmDialog {

	private Dialog dialog;

	public ConfirmDialog(Activity activity, final ConfirmDialogListener listener) {
		dialog = new Dialog(activity, R.style.WhiteDialog);
		dialog.setContentView(R.layout.confirm_dialog);
		dialog.findViewById(R.id.confirm_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				listener.confirmDialog();
			}
		});
		dialog.findViewById(R.id.confirm_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	public void show(String message) {
		((TextView) dialog.findViewById(R.id.confirm_message)).setText(message);
		dialog.show();
	}

	public interface ConfirmDialogListener {
		void confirmDialog();
	}
}
