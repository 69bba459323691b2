package com.dorbelia.tma.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

/** Makes an ImageView open its picture full screen on tap. */
public class SystemUtil {

	private ImageView imageView;
	private Drawable drawable;

	public SystemUtil(Context context, ImageView imageView) {
		this(context, imageView, null);
	}

	/** drawable null: the view's picture at the time of the tap. */
	public SystemUtil(Context context, ImageView imageView, Drawable drawable) {
		this.imageView = imageView;
		this.drawable = drawable;
	}

	public void clickShowLocalPic() {
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Context c = imageView.getContext();
				final Dialog dialog = new Dialog(c, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
				ImageView big = new ImageView(c);
				big.setImageDrawable(drawable != null ? drawable : imageView.getDrawable());
				big.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.setContentView(big);
				dialog.show();
			}
		});
	}
}
