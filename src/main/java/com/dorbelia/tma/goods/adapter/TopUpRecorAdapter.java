/*
 * Shows payment records in a list. Each RecordFlowing row shows a date, a time, a signed amount,
 * an icon picked by operation type and the operation name. Rows are recycled through a ViewHolder
 * stored as the view's tag. The backing list can be appended to or replaced, and each change
 * redraws the list.
 */
package com.dorbelia.tma.goods.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorbelia.tma.goods.R;
import com.dorbelia.tma.util.DateTimeUtil;
import com.dorbelia.tma.view.RecordFlowing;

import java.util.List;

public class TopUpRecorAdapter extends BaseAdapter {

	/**
	 * Caches the row's child views so that a recycled row does not need findViewById again.
	 */
	class ViewHolder {
		TextView data;
		TextView time;
		TextView money;
		ImageView imageType;
		TextView dealType;
	}

	private Context myContext = null;

	private List<RecordFlowing> items = null;

	public TopUpRecorAdapter(Context context, List<RecordFlowing> list) {
		this.items = list;
		this.myContext = context;
	}

	/**
	 * Adds to the same list object that was passed to the constructor, so the caller's list grows
	 * as well.
	 */
	public void addItem(RecordFlowing RecordFlowing) {
		this.items.add(RecordFlowing);
		notifyDataSetChanged();
	}

	/**
	 * Stores the new list reference without copying it, then redraws.
	 */
	public void modifyItem( List<RecordFlowing> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {

		return this.items.size();
	}

	@Override
	public Object getItem(int position) {

		return this.items.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {

		View view = convertView;
		ViewHolder holder = null;
		if (convertView == null) {
			view = LayoutInflater.from(myContext).inflate(
					R.layout.topup_recor_item, null);
			holder = new ViewHolder();
			holder.data = (TextView) view.findViewById(R.id.data);
			holder.time = (TextView) view.findViewById(R.id.time);
			holder.money = (TextView) view.findViewById(R.id.money);
			holder.dealType = (TextView) view.findViewById(R.id.deal_type);
			holder.imageType = (ImageView) view.findViewById(R.id.image_type);
			// Tagging the holder on the view lets the else branch get it back when Android passes
			// this view in again as convertView.
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		String time = DateTimeUtil.formatMinute(items.get(position)
				.getCreateDate());
		holder.data.setText(time);
		String times = DateTimeUtil.Hours(items.get(position).getCreateDate());
		holder.time.setText(times);
		String method = items.get(position).getMethod();
		// Only the method "IN" gets a leading "+". Any other value, including null, shows the
		// amount as it is.
		if ("IN".equals(method)) {
			holder.money.setText("+" + items.get(position).getAmount());
		} else {
			holder.money.setText(items.get(position).getAmount());
		}
		// Codes other than these four set no image, so a reused row keeps the icon it showed
		// before.
		if ("01".equals(items.get(position).getOperationType())) {
			holder.imageType.setImageResource(R.drawable.weixin_2);
		} else if ("02".equals(items.get(position).getOperationType())) {
			holder.imageType.setImageResource(R.drawable.zifubao_2);
		} else if ("09".equals(items.get(position).getOperationType())) {
			holder.imageType.setImageResource(R.drawable.web_2);
		} else if ("10".equals(items.get(position).getOperationType())) {
			holder.imageType.setImageResource(R.drawable.icon_rob);
		}
		holder.dealType.setText(items.get(position).getOperationName());
		return view;
	}

}
