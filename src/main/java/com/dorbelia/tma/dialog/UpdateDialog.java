/*
 * Non-cancelable dialog with one message and one button that reports each click through
 * UpdateDialogListener. Unlike ResultDialog, the button does not dismiss the dialog and the back
 * key cannot cancel it, so the dialog stays on screen after a click.
 */
package com.dorbelia.tma.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorbelia.tma.goods.R;
import com.dorbelia.tma.util.StringUtils;

public class UpdateDialog {

	private Dialog dialog;
	public UpdateDialog(Activity activity, final UpdateDialogListener operationDialog, String buttonText) {
		dialog = new Dialog(activity, R.style.WhiteDialog);
		dialog.setContentView(R.layout.update_dialog);
		dialog.setCancelable(false);
		Button result_button = (Button) dialog.findViewById(R.id.result_button);
		// A blank or missing label keeps the layout's default button text.
		if (StringUtils.strIsNotBlank(buttonText)) {
			result_button.setText(buttonText);
		}
		result_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				operationDialog.updateDialog();
			}
		});
	}

	/**
	 * Sets the message on each call, so the same instance can be shown again with new text.
	 */
	public void show(String message) {
		TextView msg = (TextView) dialog.findViewById(R.id.dialog_message);
		msg.setText(message);
		dialog.show();
	}
	
	public interface UpdateDialogListener {
		void updateDialog();
	}
}
