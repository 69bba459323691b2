/*
 * Adds a footer text row and a three-state loader. After each scroll change and each finger lift
 * it checks whether the last data row is visible, and if a listener is set, the state is INIT and
 * fewer rows are shown than allCount, it switches to LOADING and calls onLoad. The caller must
 * then call finishLoading, and no further load is requested until it does.
 */
package com.dorbelia.tma.autoload;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView that asks for the next page (onLoad) when scrolled to its last row while it shows fewer
 * rows than setAllCount gave; finishLoading(INIT) readies it again, finishLoading(NO_MORE) stops it.
 */
public class PullableListView extends ListView {
	public static final int INIT = 0;
	private static final int LOADING = 1;
	public static final int NO_MORE = 2;

	private OnLoadListener mOnLoadListener;
	private int state = INIT;
	/**
	 * MAX_VALUE means no known total, so loading goes on until the caller reports NO_MORE or an
	 * empty page.
	 */
	private int allCount = Integer.MAX_VALUE;
	private TextView footText;

	public PullableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		LinearLayout foot = new LinearLayout(context);
		footText = new TextView(context);
		footText.setGravity(Gravity.CENTER);
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		footText.setPadding(0, pad, 0, pad);
		footText.setVisibility(View.GONE);
		foot.addView(footText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		// The footer is not selectable and its text starts hidden; it is counted by
		// getFooterViewsCount, which rowCount subtracts.
		addFooterView(foot, null, false);
	}

	public void setOnLoadListener(OnLoadListener listener) {
		mOnLoadListener = listener;
	}

	/** The total number of rows on the server. */
	public void setAllCount(int allCount) {
		this.allCount = allCount;
		// A new total revives a list that had reported no more data.
		if (state == NO_MORE) {
			changeState(INIT);
		}
	}

	public void finishLoading(int state) {
		changeState(state);
	}

	private void changeState(int s) {
		state = s;
		if (s == LOADING) {
			footText.setText("正在加载...");
			footText.setVisibility(View.VISIBLE);
		} else if (s == NO_MORE) {
			footText.setText("没有更多数据了");
			footText.setVisibility(View.VISIBLE);
		} else {
			footText.setVisibility(View.GONE);
		}
	}

	private int rowCount() {
		return getCount() - getHeaderViewsCount() - getFooterViewsCount();
	}

	private void checkLoad() {
		int rows = rowCount();
		// Positions include header views, so the last data row is at rows - 1 + headers; e.g. with
		// 20 rows and one header, position 20 must be visible.
		if (mOnLoadListener != null && state == INIT && rows > 0 && rows < allCount
				&& getLastVisiblePosition() >= rows - 1 + getHeaderViewsCount()) {
			changeState(LOADING);
			mOnLoadListener.onLoad(this);
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		checkLoad();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean handled = super.onTouchEvent(ev);
		if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
			checkLoad();
		}
		return handled;
	}

	public interface OnLoadListener {
		void onLoad(PullableListView pullableListView);
	}
}
