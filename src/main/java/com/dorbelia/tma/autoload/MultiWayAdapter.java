/*
 * Shows two-leg ResourceOrd orders as list rows, with first-leg and second-leg route, goods,
 * price, weight and amount side by side. The list is held by reference and can be appended to,
 * replaced, or filtered by publish id. getView reuses row views through a holder stored in each
 * view's tag. Clicks on a row, its detail area or its contact area call back into the hosting
 * MultiWayActivity, so the context must be that activity.
 */
package com.dorbelia.tma.autoload;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorbelia.tma.goods.MultiWayActivity;
import com.dorbelia.tma.goods.R;
import com.dorbelia.tma.util.DateTimeUtil;
import com.dorbelia.tma.view.ResourceOrd;

import java.util.ArrayList;
import java.util.List;

public class MultiWayAdapter extends BaseAdapter {
	private Context context;
	private List<ResourceOrd> items;

	/**
	 * Keeps the caller's list by reference, so addItem writes into it until modifyItem or
	 * removeItem swaps in another list.
	 */
	public MultiWayAdapter(Context context,List<ResourceOrd> items) {
		this.context = context;
		this.items = items;
	}

	public void addItem(ResourceOrd resourceOrd){
		items.add(resourceOrd);
		notifyDataSetChanged();
	}
	
	public void modifyItem(List<ResourceOrd> items){
		this.items = items;
		notifyDataSetChanged();
	}
	
	/**
	 * Drops every entry with the same publish id as orderItem and installs the filtered copy; with
	 * no match the contents stay the same but a new list replaces the old one.
	 */
	public void removeItem(ResourceOrd orderItem){
		List<ResourceOrd> newItems = new ArrayList<ResourceOrd>();
		if(!items.isEmpty()){
			for(ResourceOrd item : items){
				if(!item.getPublishId().equals(orderItem.getPublishId())){
					newItems.add(item);
				}
			}
		}
		
		modifyItem(newItems);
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row inflates the layout and caches its child views in the holder; a recycled row
		// takes the holder from its tag.
		final ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.activity_multiway_item, null);
			holder = new ViewHolder();
			holder.resList = (LinearLayout)convertView.findViewById((R.id.res_list));
			holder.resListLx = (LinearLayout)convertView.findViewById((R.id.res_list_lx));
			holder.resListQd = (LinearLayout)convertView.findViewById((R.id.res_list_qd));
			
			holder.order_route1 = (TextView) convertView.findViewById(R.id.order_route1);
			holder.order_route2 = (TextView) convertView.findViewById(R.id.order_route2);
			holder.order_route3 = (TextView) convertView.findViewById(R.id.order_route3);
			holder.order_route4 = (TextView) convertView.findViewById(R.id.order_route4);
			
			holder.order_product1 = (TextView) convertView.findViewById(R.id.order_product1);
			holder.order_product2 = (TextView) convertView.findViewById(R.id.order_product2);
			holder.order_price1 = (TextView) convertView.findViewById(R.id.order_price1);
			holder.order_price2 = (TextView) convertView.findViewById(R.id.order_price2);
			
			holder.order_weight1 = (TextView) convertView.findViewById(R.id.order_weight1);
			holder.order_weight2 = (TextView) convertView.findViewById(R.id.order_weight2);
			holder.order_qty1 = (TextView) convertView.findViewById(R.id.order_qty1);
			holder.order_qty2 = (TextView) convertView.findViewById(R.id.order_qty2);
			
			holder.order_amount1 = (TextView) convertView.findViewById(R.id.order_amount1);
			holder.order_amount2 = (TextView) convertView.findViewById(R.id.order_amount2);

			holder.pickup_date = (TextView)convertView.findViewById(R.id.pickup_date);
			
			holder.appointCompanyId = (TextView)convertView.findViewById(R.id.appointCompanyId);
			
			holder.res_list_lx_button = (TextView)convertView.findViewById(R.id.res_list_lx_button);
			holder.res_list_qd_button = (TextView)convertView.findViewById(R.id.res_list_qd_button);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
	
		String dept = items.get(position).getStartPc();
		String dest = items.get(position).getEndPc();
		String secDept = items.get(position).getSecStartPc();
		String secDest = items.get(position).getSecEndPc();
		// Only the second route field carries the publish id, in parentheses after the first
		// destination.
		holder.order_route1.setText(dept);
		holder.order_route2.setText(dest+"("+items.get(position).getPublishId()+")");
		holder.order_route3.setText(secDest);
		holder.order_route4.setText(secDept);
		
		// Second-leg goods are set only when first-leg goods exist. Otherwise order_product2 is
		// emptied.
		if(items.get(position).getGoodTypeDesc() != null && !items.get(position).getGoodTypeDesc().equals("")){
			holder.order_product1.setText(items.get(position).getGoodTypeDesc());
			if(items.get(position).getSecGoodTypeDesc() != null && !items.get(position).getSecGoodTypeDesc().equals("")){
				holder.order_product2.setText(items.get(position).getSecGoodTypeDesc());
			}else{
				holder.order_product2.setText("未指定");
			}
		}else{
			holder.order_product1.setText("未指定");
			holder.order_product2.setText("");
		}
		
		
		// Only the second-leg values carry a unit suffix. A null value empties the field.
		if (items.get(position).getPrice() != null) {
			holder.order_price1.setText(items.get(position).getPrice().toString());
		} else {
			holder.order_price1.setText("");
		}
		if (items.get(position).getSecPrice() != null) {
			holder.order_price2.setText(items.get(position).getSecPrice().toString()+"元/吨");
		} else {
			holder.order_price2.setText("");
		}
		// Both price fields are forced to red, fake-bold text on every bind, whatever their
		// content.
		holder.order_price1.setTextColor(Color.rgb(255, 0, 0));
		holder.order_price2.setTextColor(Color.rgb(255, 0, 0));
		TextPaint tp = holder.order_price1.getPaint();
		TextPaint tp2 = holder.order_price2.getPaint();
		tp.setFakeBoldText(true);
		tp2.setFakeBoldText(true);
		
		if (items.get(position).getWeight() != null) {
			holder.order_weight1.setText(items.get(position).getWeight().toString());
		} else {
			holder.order_weight1.setText("");
		}
		if (items.get(position).getSecWeight() != null) {
			holder.order_weight2.setText(items.get(position).getSecWeight().toString()+"吨");
		} else {
			holder.order_weight2.setText("");
		}
		
		if (items.get(position).getAmount() != null) {
			holder.order_amount1.setText(items.get(position).getAmount().toString());
		} else {
			holder.order_amount1.setText("");
		}
		if (items.get(position).getSecAmount() != null) {
			holder.order_amount2.setText(items.get(position).getSecAmount().toString()+"元");
		} else {
			holder.order_amount2.setText("");
		}

		// The pickup time is formatted to the minute; with no date the field is emptied so a
		// recycled row shows nothing.
		if (items.get(position).getPickupDate() != null) {
			String time = DateTimeUtil.formatMinute(items.get(position).getPickupDate());
			holder.pickup_date.setText("装车时间:"+ time);
		} else {
			holder.pickup_date.setText("");
		}

		// Builds the tag text, e.g. appoint team type "2" with detachable "1" gives "定(可拆)", while
		// type "1" or null with detachable "0" gives an empty string.
		String dbText = "";
		if (items.get(position).getAppointTeamType() != null && !"1".equals(items.get(position).getAppointTeamType())) {
			dbText = "定";
		}

		if ("1".equals(items.get(position).getDetachable())) {
			dbText += "(可拆)";
		}

		holder.appointCompanyId.setText(dbText);

		// The sender button text is set only when a sender exists; a null sender leaves the view's
		// current text untouched.
		if (items.get(position).getBillSender() != null) {
			holder.res_list_lx_button.setText(items.get(position).getBillSender().toString());
		}

		// Tapping the row and tapping the qd area both open the same order detail. Each listener
		// captures this bind's position.
		holder.resList.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {	
				Intent intent = new Intent();
				ResourceOrd resourceOrd = items.get(position);
				MultiWayActivity multiWayActivity = (MultiWayActivity)context;
				multiWayActivity.showResourceOrdDetail(intent, resourceOrd);
			}
		});
		
		holder.resListQd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				ResourceOrd resourceOrd = items.get(position);
				MultiWayActivity multiWayActivity = (MultiWayActivity)context;
				multiWayActivity.showResourceOrdDetail(intent, resourceOrd);
			}
		});
		
		// Passes the sender's mobile number to the activity's call handler as it is, including
		// when it is null.
		holder.resListLx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String mobile = items.get(position).getBillSenderMobile();
				MultiWayActivity multiWayActivity = (MultiWayActivity)context;
				multiWayActivity.callPhone(mobile);
			}
		});

		return convertView;
	}
	
	class ViewHolder {
		LinearLayout resListQd;
		LinearLayout resListLx;
		LinearLayout resList;
		
		TextView order_route1;
		TextView order_route2;
		TextView order_route3;
		TextView order_route4;
		
		TextView order_product1;
		TextView order_product2;
		
		TextView order_price1;
		TextView order_price2;
		
		TextView order_weight1;
		TextView order_weight2;
		
		TextView order_qty1;
		TextView order_qty2;
		
		TextView order_amount1;
		TextView order_amount2;
		TextView res_list_lx_button;
        TextView res_list_qd_button;

        TextView detachableDis;
		TextView pickup_date;
		TextView appointCompanyId;
	}
}
