/*
 * Adapts a list of Oiztitle records to plain TextView rows showing the user name and total used
 * amount, and hands the tapped record to the hosting OiztitleActivity's detail method. The list is
 * held by reference, so the count and rows follow whatever the caller puts in it.
 */
package com.dorbelia.tma.autoload;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorbelia.tma.goods.OiztitleActivity;
import com.dorbelia.tma.view.Oiztitle;

import java.util.List;

/**
 * Rows of oil-card titles; a tap opens the title's detail through OiztitleActivity.
 */
public class OiltitleAdapter extends BaseAdapter {
	private Context context;
	private List<Oiztitle> items;

	public OiltitleAdapter(Context context, List<Oiztitle> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses the recycled row when one is given; the cast holds because getView only ever
		// returns TextViews.
		TextView tv = convertView == null ? new TextView(context) : (TextView) convertView;
		tv.setPadding(30, 30, 30, 30);
		final Oiztitle oiztitle = items.get(position);
		tv.setText(oiztitle.getUserName() + "  消费卡券:" + oiztitle.getTotalUseAmount());
		// The listener is set again on each bind, so a recycled row opens the record now at its
		// position; the cast needs the adapter's context to be an OiztitleActivity.
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((OiztitleActivity) context).showResourceOrdDetail(new Intent(), oiztitle);
			}
		});
		return tv;
	}
}
