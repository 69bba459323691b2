/*
 * Adds a hidden text header at child index 0 and moves the content child by translation. A
 * downward drag is taken from the child only when the child sits at its top, and the child then
 * follows at half the finger travel. Releasing past the header height sets the refreshing flag,
 * parks the child one header down and calls the listener. refreshFinish shows the outcome, and one
 * second later it clears the flag and slides the child back. While the flag is set, pulls are
 * neither intercepted nor tracked.
 */
package com.dorbelia.tma.autoload;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Pull-down refresh around one list child: a pull past the header height while the list is at its
 * top calls onRefresh; the caller ends it with refreshFinish(0 = succeeded, else failed).
 */
public class PullToRefreshLayout extends RelativeLayout {
	private static final int SUCCEED = 0;

	private OnRefreshListener mListener;
	private TextView headView;
	private View pullableView;
	private float downY;
	private float pullDistance;
	private boolean refreshing;
	private int headHeight;

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initHead(context);
	}

	private void initHead(Context context) {
		// 60 dp in pixels, e.g. 180 at density 3; it is also the pull distance that arms a
		// refresh.
		headHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
		headView = new TextView(context);
		headView.setGravity(Gravity.CENTER);
		headView.setVisibility(View.INVISIBLE);
		addView(headView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, headHeight));
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	/**
	 * Cached after the first lookup: the last AbsListView child wins, else the last child is used
	 * only when there are two or more children, since index 0 is the header.
	 */
	private View getPullableView() {
		if (pullableView == null) {
			for (int i = 0; i < getChildCount(); i++) {
				if (getChildAt(i) instanceof AbsListView) {
					pullableView = getChildAt(i);
				}
			}
			if (pullableView == null && getChildCount() > 1) {
				pullableView = getChildAt(getChildCount() - 1);
			}
		}
		return pullableView;
	}

	private boolean canPullDown() {
		View v = getPullableView();
		if (v instanceof AbsListView) {
			AbsListView list = (AbsListView) v;
			// An empty list counts as at the top; otherwise item 0 must be showing with its top
			// not above the top padding.
			return list.getChildCount() == 0
					|| (list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop());
		}
		return v != null && v.getScrollY() == 0;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// The 10 px slop leaves taps and small jitters to the child.
			if (!refreshing && ev.getY() - downY > 10 && canPullDown()) {
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			if (refreshing) break;
			// Half travel: a 180 px header needs 360 px of drag to arm a refresh; upward drags
			// clamp to 0.
			pullDistance = Math.max(0, (ev.getY() - downY) / 2);
			headView.setVisibility(View.VISIBLE);
			headView.setText(pullDistance >= headHeight ? "释放立即刷新" : "下拉刷新");
			moveContent(pullDistance);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (refreshing) break;
			if (pullDistance >= headHeight) {
				refreshing = true;
				headView.setText("正在刷新...");
				moveContent(headHeight);
				if (mListener != null) {
					mListener.onRefresh(this);
				}
			} else {
				hideHead();
			}
			// Reset so a later release with no move does not reuse the old distance.
			pullDistance = 0;
			return true;
		}
		return super.onTouchEvent(ev);
	}

	private void moveContent(float y) {
		View v = getPullableView();
		if (v != null) {
			v.setTranslationY(y);
		}
	}

	private void hideHead() {
		moveContent(0);
		headView.setVisibility(View.INVISIBLE);
	}

	public void refreshFinish(int refreshResult) {
		headView.setVisibility(View.VISIBLE);
		headView.setText(refreshResult == SUCCEED ? "刷新成功" : "刷新失败");
		postDelayed(new Runnable() {
			@Override
			public void run() {
				refreshing = false;
				hideHead();
			}
		}, 1000);
	}

	public interface OnRefreshListener {
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);
	}
}
