/*
 * Binds Message entries to activity_news_list_item rows, showing the column name, creation date
 * and a read label. Tapping a row's res_list area opens MyNewsContextActivity with that message's
 * fields. Rows are recycled through a ViewHolder kept in the view tag. addItem and modifyItem
 * change the backing list and notify the list view to redraw.
 */
package com.dorbelia.tma.autoload;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorbelia.tma.goods.MyNewsContextActivity;
import com.dorbelia.tma.goods.R;
import com.dorbelia.tma.view.Message;

import java.util.List;

public class NewsAdapter extends BaseAdapter {

	private Context mContext;

	/**
	 * Kept by reference from the constructor; addItem appends to that same list.
	 */
	private List<Message> items;

	public NewsAdapter(Context c, List<Message> l) {
		items = l;
		mContext = c;
	}

	public void addItem(Message it) {
		items.add(it);
		notifyDataSetChanged();
	}

	public void modifyItem(List<Message> it) {
		items = it;
		notifyDataSetChanged();
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {

			convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_news_list_item, null);
			holder = new ViewHolder();
			holder.readFlag = (TextView) convertView.findViewById(R.id.readflag);
			holder.colName = (TextView) convertView.findViewById(R.id.colname);
			holder.credateDate = (TextView) convertView.findViewById(R.id.credatedate);
			holder.resList = (LinearLayout) convertView.findViewById(R.id.res_list);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String colname = items.get(position).getColName();
		String readflag = items.get(position).getReadFlag();
		String credatedate = items.get(position).getCredateDate();
		holder.colName.setText(colname);
		// A read-flag code of "00" shows the unread label and "20" shows the read label. readflag
		// must be non-null, because equals is called on it.
		if (readflag.equals("00")) {
			holder.readFlag.setText("未读");
		}
		else if (readflag.equals("20")) {
			holder.readFlag.setText("已读");
		}
		holder.credateDate.setText(credatedate);
		// The anonymous listener can only capture a final variable, so the holder is copied into
		// one.
		final ViewHolder holder1 = holder;
		// A new listener replaces the old one on every bind, so a recycled row opens the message
		// at its current position.
		holder.resList.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent();
				Message message = items.get(position);
				intent.setClass(mContext, MyNewsContextActivity.class);
				// The extras carry the message's fields under these keys for the opened activity
				// to read. The row label switches to read at once, while the readFlag extra still
				// holds the flag as it was before the tap.
				intent.putExtra("seqId", message.getSeqId());
				intent.putExtra("readFlag", message.getReadFlag());
				holder1.readFlag.setText("已读");
				intent.putExtra("colName", message.getColName());
				intent.putExtra("colContent", message.getColContent());
				intent.putExtra("credateDate", message.getCredateDate());
				mContext.startActivity(intent);
			}
		});

		return convertView;
	}

	class ViewHolder {
		TextView readFlag;
		TextView colName;
		TextView credateDate;
		LinearLayout resList;
	}
}
