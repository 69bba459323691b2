/*
 * Builds a title-less dialog around the given view once, pinned to the bottom edge at full screen
 * width and the content's height. show and dismiss can be called repeatedly on the same instance.
 */
package com.dorbelia.tma.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * A full-width dialog at the bottom of the screen hosting the given view.
 */
public class DialogWidget {

	private Dialog dialog;

	public DialogWidget(Activity activity, View contentView) {
		dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(contentView);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	public void show() {
		dialog.show();
	}

	public void dismiss() {
		dialog.dismiss();
	}
}
