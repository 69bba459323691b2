/*
 * Builds a dialog from the update_dialog layout that cannot be cancelled, with one button whose
 * clicks go to a listener the caller supplies. The constructor wires the button once, and show
 * fills in the message view each time before it displays the dialog.
 */
package com.dorbelia.tma.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorbelia.tma.goods.R;

public class UpdateDialog {
    private Dialog dialog;

    /**
     * 构造方法 参数1：上下文 参数2:回调的方法 参数3:按钮文字
     * */
    public UpdateDialog(Activity activity, final UpdateDialogListener operationDialog, String buttonText) {
        dialog = new Dialog(activity, R.style.WhiteDialog);
        dialog.setContentView(R.layout.update_dialog);
        // The back key and taps outside the dialog cannot close it. The button callback is the
        // only exit this class offers, and the callback does not dismiss the dialog itself.
        dialog.setCancelable(false);
        Button result_button = (Button) dialog.findViewById(R.id.result_button);
        // The layout's own label stays unless StringUtils.strIsNotBlank accepts buttonText.
        if(StringUtils.strIsNotBlank(buttonText)) {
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
     * 显示dialog的方法
     * */
    public void show(String message) {
        // The message view is looked up on every call, so show can be called again later with a
        // different message.
        TextView msg = (TextView) dialog.findViewById(R.id.dialog_message);
        msg.setText(message);
        dialog.show();
    }

    /**
     * 自己定义的dialog用此接口回调
     */
    public interface UpdateDialogListener {
        public abstract void updateDialog();
    }
}
