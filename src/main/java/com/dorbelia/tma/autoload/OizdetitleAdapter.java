/*
 * Shows OizDetitleData records as rows of the oizdetitle layout. Each row has the title name, a
 * source label chosen from the record's document type, income and spending amounts, and the
 * creation time. The adapter has no methods that change its list, so it shows exactly the items
 * given to the constructor. Child views are cached in a ViewHolder stored on each recycled row.
 */
package com.dorbelia.tma.autoload;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorbelia.tma.goods.R;
import com.dorbelia.tma.view.OizDetitleData;

import java.text.SimpleDateFormat;
import java.util.List;

public class OizdetitleAdapter extends BaseAdapter {
	private Context context;
	private List<OizDetitleData> items;
	/**
	 * Document-type codes are compared with getDocuType().toString(). Per the labels set in
	 * getView, 10 means freight calculation, 20 means oil card transfer and 30 means gas station
	 * spending.
	 */
	private static final String DOCU_FREIGHT = "10";
	private static final String DOCU_CARD_TRANSFER = "20";
	private static final String DOCU_STATION = "30";

	public OizdetitleAdapter(Context context, List<OizDetitleData> items) {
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

	@SuppressLint({ "ViewHolder", "InflateParams", "ResourceAsColor" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.oizdetitle, null);

			holder = new ViewHolder();
			holder.order_product = (TextView) convertView.findViewById(R.id.order_product);
			holder.order_weight = (TextView) convertView.findViewById(R.id.order_weight);
			holder.order_qty = (TextView) convertView.findViewById(R.id.order_qty);
			holder.order_price = (TextView) convertView.findViewById(R.id.order_price);
			holder.order_amount = (TextView) convertView.findViewById(R.id.order_amount);
			holder.actualExtractWeight = (TextView) convertView.findViewById(R.id.actual_extract_weight);
			holder.oiztitle_data = (TextView) convertView.findViewById(R.id.oiztitle_data);
			holder.Order_list = (LinearLayout) convertView.findViewById(R.id.Order_list);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both the title name and the document type are read through toString, so each must be
		// non-null for the row to bind.
		if ("".equals(items.get(position).getOilTitleName().toString())) {
			holder.order_weight.setText("");

		} else {
			holder.order_weight.setText(items.get(position).getOilTitleName().toString());
		}
		// The three checks are separate ifs, but the codes differ, so at most one label is
		// written.
		if (DOCU_FREIGHT.equals(items.get(position).getDocuType().toString())) {
			holder.order_qty.setText("单据来源:运费计算");
		}
		if (DOCU_CARD_TRANSFER.equals(items.get(position).getDocuType().toString())) {
			holder.order_qty.setText("单据来源:油卡转让");
		}
		if (DOCU_STATION.equals(items.get(position).getDocuType().toString())) {
			holder.order_qty.setText("单据来源:油站消费");
		}
		// Each amount is concatenated after its label, so it appears in its toString form; income,
		// for example, shows as "收入金额:" followed by that value.
		holder.order_price.setText("收入金额:" + items.get(position).getInAmount());
		holder.order_amount.setText("消费金额:" + items.get(position).getOutAmount());
		// 创建SimpleDateFormat，用于按指定格式显示日期
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// The formatter is created on each bind and uses the device's default locale and time
		// zone. getCreateDate must return a non-null date, because format needs one.
		holder.oiztitle_data.setText(sdf.format(items.get(position).getCreateDate()));
		return convertView;
	}

	/**
	 * Cached on the row with setTag at inflation and read back with getTag when the row is reused.
	 */
	class ViewHolder {
		TextView order_product;
		TextView order_weight;
		TextView order_qty;
		TextView order_price;
		TextView order_amount;
		TextView actualExtractWeight;
		TextView oiztitle_data;
		LinearLayout Order_list;
	}
}
