/*
 * Observes the SMS content store from construction on. On each change it reads the body of the
 * newest inbox message and writes the first 4 to 8 digit run that follows 验证码 into the given
 * EditText.
 */
package com.dorbelia.tma.goods.service;

import android.app.Activity;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Watches the SMS store; when a message arrives, puts the code of the newest inbox message that
 * carries one ("...验证码是123456...") into the given field. Registers itself.
 */
public class SmsContent extends ContentObserver {

	/**
	 * Non-digits may sit between the keyword and the code, e.g. "验证码是：4821" gives 4821. A run
	 * longer than eight digits yields its first eight.
	 */
	private static final Pattern CODE = Pattern.compile("验证码\\D*(\\d{4,8})");

	private Activity activity;
	private EditText verifyText;

	public SmsContent(Activity activity, Handler handler, EditText verifyText) {
		super(handler);
		this.activity = activity;
		this.verifyText = verifyText;
		// Registered with descendants, so changes under any sms path, not just the inbox, trigger
		// onChange.
		activity.getContentResolver().registerContentObserver(Uri.parse("content://sms"), true, this);
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		// Only the newest inbox message is checked. If it has no code nothing is written, even
		// when an older message has one.
		Cursor cursor = activity.getContentResolver().query(Uri.parse("content://sms/inbox"),
				new String[]{"body"}, null, null, "date desc");
		if (cursor == null) {
			return;
		}
		try {
			if (cursor.moveToFirst()) {
				String body = cursor.getString(cursor.getColumnIndex("body"));
				// A null body is matched as an empty string and so finds nothing.
				Matcher m = CODE.matcher(body == null ? "" : body);
				if (m.find()) {
					// onChange is dispatched on the thread of the Handler given to the
					// constructor, so that handler decides which thread this setText runs on.
					verifyText.setText(m.group(1));
				}
			}
		} finally {
			cursor.close();
		}
	}
}
