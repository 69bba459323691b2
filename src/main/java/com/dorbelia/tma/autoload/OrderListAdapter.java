/*
 * Renders OrderItem records as order rows: route, status, order number, sender, creation time,
 * catalog, price, duration and pay status. The order status and pay status are turned into
 * strings. They are then compared against the string codes in the constants to choose a label,
 * text color or badge background. The list can be appended to, replaced whole, or have one order
 * swapped by id through updateItem, which builds a new list and passes it to modifyItem. Each of
 * these changes calls notifyDataSetChanged, so the list view binds its rows again.
 */
package com.dorbelia.tma.autoload;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorbelia.tma.goods.R;
import com.dorbelia.tma.util.DateTimeUtil;
import com.dorbelia.tma.util.StringUtils;
import com.dorbelia.tma.view.OrderItem;

import java.util.ArrayList;
import java.util.List;

public class OrderListAdapter extends BaseAdapter {

	private Context context;

	/**
	 * Kept by reference; addItem appends to the caller's list, while modifyItem and updateItem
	 * replace the reference.
	 */
	private List<OrderItem> items;

	private static final String WAITROBORDER = "1"; // 待抢单

	private static final String WAITSEND = "2";// 待确认

	private static final String WAITDELIVER = "3";// 待发货

	private static final String WAITSIGN = "4";// 待收货

	private static final String SIGNED = "5";// 已完成

	private static final String CANCELED = "7";// 已取消

	// 支付状态

	private static final String NOT_PAY = "0";// 未支付

	/**
	 * Pay-status codes, matched against getPayStatus().toString() in getView.
	 */
	private static final String PAY_SUCCESS = "1";// 已支付

	private static final String REFUNDED = "2";// 已退款

	private static final String OFF_LINE_PAY = "3";// 线下支付

	public OrderListAdapter(Context c, List<OrderItem> l) {
		context = c;
		items = l;
	}

	public void addItem(OrderItem it) {
		items.add(it);
		notifyDataSetChanged();
	}

	public void modifyItem(List<OrderItem> it) {
		items = it;
		notifyDataSetChanged();
	}

	/**
	 * Copies the list in order, putting orderItem in place of every entry whose id equals its id.
	 * For example, ids [7, 9, 12] updated with a new order 9 give [7, new 9, 12]. If no id
	 * matches, the copy holds the same entries and only the refresh happens. The old list object
	 * itself is left unchanged.
	 */
	public void updateItem(OrderItem orderItem) {
		List<OrderItem> orderItems = new ArrayList<OrderItem>();

		for (OrderItem oi : items) {
			// Every existing entry must have a non-null id, because equals is called on it.
			if (oi.getId().equals(orderItem.getId())) {
				orderItems.add(orderItem);
			} else {
				orderItems.add(oi);
			}
		}
		modifyItem(orderItems);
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

	@SuppressLint({ "ViewHolder", "InflateParams", "ResourceAsColor" })
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_order_list_item_layout, null);

			holder = new ViewHolder();
			holder.orderRoute = (TextView) convertView.findViewById(R.id.order_route);
			holder.orderStatus = (TextView) convertView.findViewById(R.id.order_status);
			holder.orderNum = (TextView) convertView.findViewById(R.id.order_num);
			holder.orderSender = (TextView) convertView.findViewById(R.id.order_sender);
			holder.orderCreateTime = (TextView) convertView.findViewById(R.id.order_create_time);
			holder.orderCatalog = (TextView) convertView.findViewById(R.id.order_catalog);
			holder.orderPrice = (TextView) convertView.findViewById(R.id.order_price);
			holder.orderDuration = (TextView) convertView.findViewById(R.id.order_duration);
			holder.payStatus = (TextView) convertView.findViewById(R.id.pay_status);
			convertView.setTag(holder); // 绑定ViewHolder对象
		} else {
			holder = (ViewHolder) convertView.getTag(); // 取出ViewHolder对象
		}
		String order_route = "";
		// Both address objects must be non-null here. The from-to text needs both addresses to be
		// non-blank; if departure is "A" and destination is blank, the row shows 从--至--.
		String deptAddress = items.get(position).getDeptAddressJSON().getAddress();
		String destAddress = items.get(position).getDestAddressJSON().getAddress();
		if (StringUtils.strIsNotBlank(deptAddress) && StringUtils.strIsNotBlank(destAddress)) {
			order_route = "从" + deptAddress + "至" + destAddress;
		} else {
			order_route = "从--至--";
		}
		holder.orderRoute.setText(order_route);
		// Each matching branch sets the color and the label together; any other status, or none,
		// leaves the label empty.
		holder.orderStatus.setText("");
		if (items.get(position).getStatus() != null) {
			String status = items.get(position).getStatus().toString();
			// The status checks are separate ifs, but every code is different, so at most one
			// branch runs.
			if (status.equals(WAITSEND)) {
				holder.orderStatus.setTextColor(Color.parseColor("#F7AB00"));
				holder.orderStatus.setText("待确认");
			}
			if (status.equals(WAITDELIVER)) {
				holder.orderStatus.setTextColor(Color.parseColor("#D772FF"));
				holder.orderStatus.setText("待发货");
			}
			if (status.equals(WAITSIGN)) {
				holder.orderStatus.setTextColor(Color.parseColor("#729ED6"));
				holder.orderStatus.setText("待收货");
			}
			if (status.equals(WAITROBORDER)) {
				holder.orderStatus.setTextColor(Color.parseColor("#E46E65"));
				holder.orderStatus.setText("待抢单");
			}
			if (status.equals(SIGNED)) {
				holder.orderStatus.setTextColor(Color.parseColor("#6DBC2D"));
				holder.orderStatus.setText("已完成");
			}
			if (status.equals(CANCELED)) {
				holder.orderStatus.setTextColor(Color.parseColor("#B6B6B6"));
				holder.orderStatus.setText("已取消");
			}

		}

		// Each field below sets text in both branches, so a recycled row never keeps a value from
		// the previous order.
		if (items.get(position).getId() != null) {
			holder.orderNum.setText(items.get(position).getId().toString());
		} else {
			holder.orderNum.setText("");
		}
		if (items.get(position).getPublisherName() != null) {
			holder.orderSender.setText(items.get(position).getPublisherName());
		} else {
			holder.orderSender.setText("");
		}
		if (items.get(position).getCreateTime() != null) {
			String order_create_time = DateTimeUtil.formatMinute(items.get(position).getCreateTime());
			holder.orderCreateTime.setText(order_create_time);
		} else {
			holder.orderCreateTime.setText("");
		}
		// The catalog falls back to 未分类 (unclassified) when the catalog, its name, or a non-empty
		// name is missing.
		if (items.get(position).getCatalog() != null && items.get(position).getCatalog().getName() != null
				&& !items.get(position).getCatalog().getName().equals("")) {
			holder.orderCatalog.setText(items.get(position).getCatalog().getName());
		} else {
			holder.orderCatalog.setText("未分类");
		}
		if (items.get(position).getPrice() != null) {
			
			// Units are appended to the value, so a price of 300 shows as 300元 and a duration of
			// 24 shows as 24小时.
			String orderPrice = items.get(position).getPrice().toString()+"元";
			holder.orderPrice.setText(orderPrice);
		} else {
			holder.orderPrice.setText("");
		}
		if (items.get(position).getDuration() != null) {
			String orderDuration = items.get(position).getDuration()+"小时";
			holder.orderDuration.setText(orderDuration);
		} else {
			holder.orderDuration.setText("");
		}
		// A null pay status hides the badge. A known code sets both the label and the background,
		// while an unrecognized code leaves the label empty but the badge visible.
		Integer status = items.get(position).getPayStatus();
		if (status != null) {
			String pay_status = status.toString();
			String pay_status_cn="";
			if (pay_status.equals(NOT_PAY)) {
				 pay_status_cn="未支付";
				 holder.payStatus.setBackgroundResource(R.drawable.badge_nopay_bg);
			}
			if (pay_status.equals(PAY_SUCCESS)) {
				 pay_status_cn="已支付";
				 holder.payStatus.setBackgroundResource(R.drawable.badge_success_bg);
			}
			if (pay_status.equals(REFUNDED)) {
				 pay_status_cn="已退款";
				 holder.payStatus.setBackgroundResource(R.drawable.bage_refund_bg);
			}
			if (pay_status.equals(OFF_LINE_PAY)) {
				 pay_status_cn="线下支付";
				 holder.payStatus.setBackgroundResource(R.drawable.badge_off_line_bg);
			}
			
			holder.payStatus.setText(pay_status_cn);
			holder.payStatus.setVisibility(View.VISIBLE);
		} else {
			holder.payStatus.setVisibility(View.GONE);
		}

		return convertView;
	}

	class ViewHolder {
		TextView orderRoute; // 路线
		TextView orderStatus; // 状态
		TextView orderNum; // 订单号
		TextView orderSender;// 发货方
		TextView orderCreateTime; // 发货时间
		TextView orderCatalog; // 运输类型
		TextView orderPrice; // 运费
		TextView orderDuration; // 用时限
		TextView payStatus; // 支付状态
	}
}
