/*
 * Pages through a fixed list of views that are already built. A page is added to the container
 * when the pager asks for it and removed when the pager drops it, and the view itself serves as
 * the page key.
 */
package com.dorbelia.tma.goods.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pager over a fixed list of views, one page per view.
 */
public class ViewPageAdapterForMain extends PagerAdapter {
	private List<View> list;

	public ViewPageAdapterForMain(List<View> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the view itself as the key, so an identity comparison is enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(list.get(position));
		return list.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// This only detaches the view. It stays in the list and is added back on the next
		// instantiateItem for that position.
		container.removeView((View) object);
	}
}
