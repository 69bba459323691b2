/*
 * Draws five stars in a row and tracks a mark from 0 to 5 that fills them from left to right:
 * whole stars first, then part of the next one. setStarMark optionally rounds the value up, clamps
 * it and redraws. A touch maps its x position to a mark through that same method, and lifting the
 * finger fires the view's click listener.
 */
package com.dorbelia.tma.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A row of five stars; a touch sets the mark from its x position and then fires the click listener.
 */
public class StarBar extends View {
	private static final int STAR_COUNT = 5;
	private float starMark = 0f;
	private boolean integerMark = false;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path star = new Path();

	public StarBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setIntegerMark(boolean integerMark) {
		this.integerMark = integerMark;
	}

	/**
	 * With integer marks on, 2.1 becomes 3 before the clamp. The clamp then turns -1 into 0 and 7
	 * into 5.
	 */
	public void setStarMark(float mark) {
		if (integerMark) {
			mark = (float) Math.ceil(mark);
		}
		starMark = Math.max(0f, Math.min(STAR_COUNT, mark));
		invalidate();
	}

	public float getStarMark() {
		return starMark;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Each star asks for a 24dp square, so the requested width is five such squares.
		// resolveSize still lets the parent's measure spec decide the final size.
		int size = (int) (24 * getResources().getDisplayMetrics().density);
		setMeasuredDimension(resolveSize(size * STAR_COUNT, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = (float) getWidth() / STAR_COUNT;
		// The radius uses the smaller of cell width and view height so that a star fits either
		// way, and the factor 0.9 leaves a margin.
		float r = Math.min(w, getHeight()) / 2 * 0.9f;
		for (int i = 0; i < STAR_COUNT; i++) {
			float cx = w * i + w / 2, cy = getHeight() / 2f;
			star.reset();
			// Ten points, 36 degrees apart and starting straight up at -90 degrees, alternate
			// between the outer radius and 0.4 of it to trace a five-pointed outline.
			for (int k = 0; k < 10; k++) {
				double a = Math.PI / 5 * k - Math.PI / 2;
				float rr = k % 2 == 0 ? r : r * 0.4f;
				float x = cx + (float) (rr * Math.cos(a)), y = cy + (float) (rr * Math.sin(a));
				if (k == 0) star.moveTo(x, y); else star.lineTo(x, y);
			}
			star.close();
			paint.setColor(Color.LTGRAY);
			canvas.drawPath(star, paint);
			// Fill is the share of the mark that falls on star i. A mark of 3.5 gives 1 for stars
			// 0 to 2, 0.5 for star 3 and 0 for star 4.
			float fill = Math.max(0f, Math.min(1f, starMark - i));
			if (fill > 0) {
				paint.setColor(Color.rgb(255, 180, 0));
				canvas.save();
				// The clip keeps only the left fill share of the star's 2r-wide box. save and
				// restore remove the clip again before the next star is drawn.
				canvas.clipRect(cx - r, 0, cx - r + 2 * r * fill, getHeight());
				canvas.drawPath(star, paint);
				canvas.restore();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = Math.max(0f, Math.min(getWidth(), event.getX()));
		// x is clamped into the view first. On a 200px-wide view, a touch at x=130 gives 130*5/200
		// = 3.25. The zero-width check avoids a division by zero.
		setStarMark(getWidth() == 0 ? 0f : x * STAR_COUNT / getWidth());
		if (event.getActionMasked() == MotionEvent.ACTION_UP) {
			performClick();
		}
		return true;
	}
}
