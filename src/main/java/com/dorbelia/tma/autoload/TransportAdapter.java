/*
 * Backs a ListView of Transport waybills. getView inflates a new row or reuses an old one, keeping
 * its child views in a ViewHolder stored as the row's tag. It then fills in the route, goods,
 * price, initial weight, quantity and amount, completion time, sender, status and remark from the
 * item at that position. addItem appends to the list held since construction, modifyItem swaps in
 * a new list, and both call notifyDataSetChanged. Clicks go to the hosting TransportListActivity,
 * so the Context must be that activity.
 */
package com.dorbelia.tma.autoload;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorbelia.tma.goods.R;
import com.dorbelia.tma.goods.TransportListActivity;
import com.dorbelia.tma.util.DateTimeUtil;
import com.dorbelia.tma.view.Transport;

import java.util.List;

/**
 * 功能描述:
 * 运单列表适配器
 */
public class TransportAdapter extends BaseAdapter{

	private Context context;
	private List<Transport> items;
	/**
	 * Holds the caller's list object itself, so addItem also changes the list the caller holds.
	 */
	public TransportAdapter(Context context, List<Transport> items) {
 		super();
		this.context = context;
		this.items = items;
	}
	
	public void addItem(Transport item){
		items.add(item);
		notifyDataSetChanged();
	}
	public void modifyItem(List<Transport> items){
		this.items = items;
		notifyDataSetChanged();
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
		// The row position doubles as the id, so ids change whenever the list changes.
		return position;
	}

	@SuppressLint({"ViewHolder", "InflateParams", "ResourceAsColor"})
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View  view = convertView;
		final ViewHolder holder;
		// Only a fresh row is inflated and has its views looked up; a recycled row takes its
		// holder from the tag.
		if (convertView == null ) {
			view= LayoutInflater.from(context).inflate(R.layout.activity_transport_list_item, null);
			holder = new ViewHolder();
			holder.resList = (LinearLayout)view.findViewById(R.id.res_list);  
			holder.resListLx = (LinearLayout)view.findViewById(R.id.res_list_lx);  
			holder.res_list_lx_button = (TextView)view.findViewById(R.id.res_list_lx_button);
			//出发地目的地	
			holder.orderRoute = (TextView)view.findViewById(R.id.order_route);
			
			holder.order_product = (TextView)view.findViewById(R.id.order_product);
			holder.order_price = (TextView)view.findViewById(R.id.order_price);
			holder.order_weight = (TextView)view.findViewById(R.id.order_weight);
			holder.order_qty = (TextView)view.findViewById(R.id.order_qty);
			holder.order_amount = (TextView)view.findViewById(R.id.order_amount);
			holder.pickup_date = (TextView)view.findViewById(R.id.pickup_date);
			holder.statusDis = (TextView)view.findViewById(R.id.statusDis);
			holder.remark = (TextView)view.findViewById(R.id.remark);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		
		//出发地	目的地	
		String orderRoute = "从--至--";
		// The route reads 从 start 至 end only when both places are set, and otherwise shows 从--至--.
		// Either way the publish id is appended in brackets, e.g. "从A至B(42)".
		String dept = items.get(position).getStartPlate();
		String dest = items.get(position).getEndPlate();
		if(dept!=null && dest!=null){
			orderRoute = "从"+dept+"至"+dest;
		}
		holder.orderRoute.setText(orderRoute+"("+items.get(position).getPublishId().toString()+")");
		if(items.get(position).getGoodTypeDesc()!=null && !items.get(position).getGoodTypeDesc().equals("")){
  			holder.order_product.setText(items.get(position).getGoodTypeDesc());
		}else{
			holder.order_product.setText("未指定");
		}
		// Each numeric field shows labelled text with its unit when the value is set, and is
		// blanked when it is null.
		if(items.get(position).getPrice() != null){
			
			holder.order_price.setText("单价:"+items.get(position).getPrice().toString()+"元/吨");
		}else{
			holder.order_price.setText("");
		}
		if(items.get(position).getInitWeight() != null){
			holder.order_weight.setText("重量:"+items.get(position).getInitWeight().toString()+"吨");
		}else{
			holder.order_weight.setText("");
		}
		if(items.get(position).getInitQty() != null){
			holder.order_qty.setText("数量:"+items.get(position).getInitQty().toString()+"件");
		}else{
			holder.order_qty.setText("");
		}
		if(items.get(position).getInitAmount() != null){
			holder.order_amount.setText("总价:"+items.get(position).getInitAmount().toString()+"元");
		}else{
			holder.order_amount.setText("");
		}
		// The time line shows the completion date formatted to the minute by DateTimeUtil; a null
		// date blanks the field.
		if(items.get(position).getCompleteDate() != null){
			String time = DateTimeUtil.formatMinute(items.get(position).getCompleteDate());
			holder.pickup_date.setText("完成时间:"+time);
		}else{
			holder.pickup_date.setText("");
		}
		if(items.get(position).getBillSender()!=null){
			holder.res_list_lx_button.setText(items.get(position).getBillSender().toString());
		}
		
		// Status text is green when status is "30" and red otherwise. getStatus is read only when
		// a status display text is present.
		if(items.get(position).getStatusDis()!=null){
			holder.statusDis.setText(items.get(position).getStatusDis().toString());
			if("30".equals(items.get(position).getStatus().toString())){
				holder.statusDis.setTextColor(Color.rgb(109, 188, 45));

			}else{
				holder.statusDis.setTextColor(Color.rgb(255, 0, 0));
			}
		}else{
			holder.statusDis.setText("");
		}
		
		// A non-null remark is shown and its view made visible; a null remark blanks the text.
		if(items.get(position).getRemark()!=null){
			holder.remark.setText(items.get(position).getRemark().toString());
			holder.remark.setVisibility(View.VISIBLE);
		}else{
			holder.remark.setText("");
		}

		
		// Listeners are rebound on every call, so a reused row acts on its current position. The
		// row opens the detail screen, and the contact area asks the activity to call the sender's
		// mobile.
		holder.resList.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				Transport item = items.get(position);
				TransportListActivity activity = (TransportListActivity)context;
				activity.showResourceOrdDetail(intent,item);
			}
		});
		holder.resListLx.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				String billSenderMobile = items.get(position).getBillSenderMobile();
				TransportListActivity activity = (TransportListActivity)context;
				activity.callPhone(billSenderMobile);
			}
		});

		return view;
	}
	class ViewHolder {
		LinearLayout resList;
		LinearLayout resListLx;
		//出发地	目的地	
		TextView orderRoute;
		TextView order_product;
		TextView order_price;
		TextView order_weight;
		TextView order_qty;
		TextView order_amount;
		TextView pickup_date;
		TextView statusDis;
		
		TextView remark;
		TextView res_list_lx_button;
 	}
}
