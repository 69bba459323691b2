/*
 * Binds a list of province objects to provinces_item rows. Each object's id and name are written
 * into the row's id and name TextViews, so a click handler can read them back from the view.
 * Positions double as item ids.
 */
package com.dorbelia.tma.goods.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorbelia.tma.goods.R;
import com.dorbelia.tma.view.province;

import java.util.List;

/**
 * Rows of places; each row keeps the place's id (hidden) and name in TextViews id and name.
 */
public class ProvincesAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Held by reference, so getCount reads its current size.
	 */
	private List<province> list;

	public ProvincesAdapter(Context context, List<province> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The row is inflated against the parent but not attached, so the list can place it.
			// Recycled rows skip this and are rebound in full below.
			convertView = LayoutInflater.from(context).inflate(R.layout.provinces_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.id)).setText(list.get(position).getId());
		((TextView) convertView.findViewById(R.id.name)).setText(list.get(position).getName());
		return convertView;
	}
}
