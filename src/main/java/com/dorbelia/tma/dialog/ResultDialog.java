/*
 * Wraps a styled Dialog with two message lines and one button; the button closes the dialog and
 * then notifies the caller through ResultDialogListener. Build it once with the listener and an
 * optional button label, then call show with the texts to display.
 */
package com.dorbelia.tma.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorbelia.tma.goods.R;
import com.dorbelia.tma.util.StringUtils;

public class ResultDialog {

	private Dialog dialog;
	
	public ResultDialog(Activity activity, final ResultDialogListener operationDialog, String buttonText) {
		dialog = new Dialog(activity, R.style.WhiteDialog);
		dialog.setContentView(R.layout.result_dialog);
		
		Button result_button = (Button) dialog.findViewById(R.id.result_button);
		// A blank or missing label keeps the layout's default button text.
		if (StringUtils.strIsNotBlank(buttonText)) {
			result_button.setText(buttonText);
		}
		
		result_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Dismissed before the callback runs.
				dialog.dismiss();
				operationDialog.resultDialog();
			}
		});
	}
	
	public void show(String message,String messages) {
		TextView msg = (TextView) dialog.findViewById(R.id.dialog_message);
		TextView msgs = (TextView) dialog.findViewById(R.id.dialog_message2);
		msg.setText(message);
		msgs.setText(messages);
		dialog.show();
	}
	
	public interface ResultDialogListener {
		void resultDialog();
	}
}
