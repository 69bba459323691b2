/*
 * Builds a pay-password panel in code: a title, the amount after a yuan sign, a numeric password
 * field capped at six digits, and cancel and confirm buttons side by side. getInstance builds the
 * whole view tree, and the caller takes it from getView to place it. Input leaves only through
 * OnPayListener. Cancel calls onCancelPay at once, while confirm calls onSurePay only with a full
 * six-digit entry and otherwise shows a short toast.
 */
package com.dorbelia.tma.view;

import android.app.Activity;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Builds the pay-password panel: the amount, a 6-digit password field, cancel and sure buttons.
 */
public class PayPasswordView {
	/**
	 * Root of the panel, assigned as the constructor's last step; getView returns it.
	 */
	private View mView;

	public static PayPasswordView getInstance(String money, Activity ctx, OnPayListener listener) {
		return new PayPasswordView(money, ctx, listener);
	}

	private PayPasswordView(String money, final Activity ctx, final OnPayListener listener) {
		LinearLayout root = new LinearLayout(ctx);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		root.setPadding(40, 40, 40, 40);

		TextView title = new TextView(ctx);
		title.setText("请输入支付密码");
		title.setGravity(Gravity.CENTER);
		title.setTextSize(18);
		root.addView(title);

		TextView amount = new TextView(ctx);
		amount.setText("￥" + money);
		amount.setGravity(Gravity.CENTER);
		amount.setTextSize(22);
		root.addView(amount);

		final EditText password = new EditText(ctx);
		password.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		// LengthFilter(6) blocks a seventh character, so the check on confirm only has to catch
		// entries that are too short.
		password.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
		password.setGravity(Gravity.CENTER);
		password.setHint("6位数字密码");
		root.addView(password);

		LinearLayout buttons = new LinearLayout(ctx);
		Button cancel = new Button(ctx);
		cancel.setText("取消");
		Button sure = new Button(ctx);
		sure.setText("确定");
		// Width 0 with weight 1 makes the two buttons split the row equally. The second button
		// gets a copy of these params rather than the same object.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		buttons.addView(cancel, lp);
		buttons.addView(sure, new LinearLayout.LayoutParams(lp));
		root.addView(buttons);

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onCancelPay();
			}
		});
		sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String pass = password.getText().toString();
				// For example, "12345" shows the toast and leaves the panel as it is, while
				// "123456" is passed to onSurePay unchanged.
				if (pass.length() == 6) {
					listener.onSurePay(pass);
				} else {
					Toast.makeText(ctx, "请输入6位支付密码", Toast.LENGTH_SHORT).show();
				}
			}
		});
		mView = root;
	}

	public View getView() {
		return mView;
	}

	public interface OnPayListener {
		void onSurePay(String password);

		void onCancelPay();
	}
}
