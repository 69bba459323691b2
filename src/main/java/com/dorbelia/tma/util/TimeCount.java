package com.dorbelia.tma.util;

import android.os.CountDownTimer;
import android.widget.Button;

/** Countdown on the "get code" button: disabled showing the seconds left, then back to its text. */
public class TimeCount extends CountDownTimer {

	private Button button;
	private CharSequence text;

	public TimeCount(long millisInFuture, long countDownInterval, Button button) {
		super(millisInFuture, countDownInterval);
		this.button = button;
		this.text = button.getText();
	}

	@Override
	public void onTick(long millisUntilFinished) {
		button.setEnabled(false);
		button.setText(millisUntilFinished / 1000 + "秒");
	}

	@Override
	public void onFinish() {
		button.setEnabled(true);
		button.setText(text);
	}
}
