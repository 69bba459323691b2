/*
 * Feeds a grid with one centred, button-styled TextView per map in the list, labelled with that
 * map's goodsName value. The list is kept by reference, so getCount and getView always read its
 * current contents.
 */
package com.dorbelia.tma.goods.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

/**
 * Grid cells of top-up amounts, each showing its "goodsName" (e.g. "5元").
 */
public class PayGridViewAdapter extends BaseAdapter {
	/**
	 * Each map must hold a String under goodsName, because getView casts the value to String.
	 */
	private List<HashMap> list;
	private Context context;

	public PayGridViewAdapter(List<HashMap> list, Context context) {
		this.list = list;
		this.context = context;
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
		// A recycled cell keeps the styling it was made with, and only its text is reset. The cast
		// relies on the grid recycling only views this adapter made.
		TextView tv = (TextView) convertView;
		if (tv == null) {
			tv = new TextView(context);
			tv.setBackgroundResource(android.R.drawable.btn_default);
			tv.setGravity(Gravity.CENTER);
			tv.setTextSize(16);
		}
		tv.setText((String) list.get(position).get("goodsName"));
		return tv;
	}
}
