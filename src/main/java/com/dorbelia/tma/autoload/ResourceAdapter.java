/*
 * Backs a ListView of ResourceOrd orders. getView inflates a new row or reuses an old one, and
 * keeps the row's child views in a ViewHolder stored as the row's tag. It then fills in the route,
 * goods, price, weight, quantity, amount, pickup time and badge icons from the order at that
 * position. The list reference is state shared with the caller: addItem appends to it in place,
 * while modifyItem and removeItem swap in a new list, and each then calls notifyDataSetChanged so
 * the list redraws. Row clicks call back into the hosting ResourceListActivity, so the Context
 * passed in must be that activity.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorbelia.tma.goods.R;
import com.dorbelia.tma.goods.ResourceListActivity;
import com.dorbelia.tma.util.DateTimeUtil;
import com.dorbelia.tma.view.ResourceOrd;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述:
 * 接单适配器
 */
public class ResourceAdapter extends BaseAdapter{

	private Context context;
	private String startOrderRoute="";
	private String startOrderRouteEnd="";
	private String endOrderRoute="";
	private String endOrderRouteEnd="";
	private List<ResourceOrd> items;
	/**
	 * Keeps the caller's list object itself, so later addItem calls also change the list the
	 * caller holds.
	 */
	public ResourceAdapter(Context context, List<ResourceOrd> items) {
		super();
		this.context = context;
		this.items = items;
	}
	
	public void addItem(ResourceOrd item){
		items.add(item);
		notifyDataSetChanged();
	}
	/**
	 * Replaces the whole list reference; every row is rebuilt from the new list and the old list
	 * is left as it was.
	 */
	public void modifyItem(List<ResourceOrd> items){
		this.items = items;
		notifyDataSetChanged();
	}
	
	/**
	 * Builds a fresh list that leaves out the given order and any order whose priPublishId equals
	 * its publishId, then swaps that list in through modifyItem. For example, removing id A from
	 * [A, B with pri A, C] keeps only [C]. An empty list just yields an empty replacement.
	 */
	public void removeItem(ResourceOrd orderItem){
		List<ResourceOrd> newItems = new ArrayList<ResourceOrd>();
		if(!items.isEmpty()){
			for(ResourceOrd item : items){
				if(item.getPublishId().equals(orderItem.getPublishId())) {
					//排除
				}else if(item.getPriPublishId().equals(orderItem.getPublishId())) {
					//排除
				}else{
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
		// Ids are the row positions, so they shift whenever items are added or removed.
		return position;
	}

	@SuppressLint({"ViewHolder", "InflateParams", "ResourceAsColor"})
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View  view = convertView;
		final ViewHolder holder;
		// Inflation and view lookups happen only for a fresh row; a recycled row reuses the holder
		// saved in its tag, which avoids calling findViewById again.
		if (convertView == null ) {
			view= LayoutInflater.from(context).inflate(R.layout.activity_resource_list_item, null);
			holder = new ViewHolder();
			holder.resList = (LinearLayout)view.findViewById(R.id.res_list);  
			holder.resListLx = (LinearLayout)view.findViewById(R.id.res_list_lx);  
			holder.resListQd = (LinearLayout)view.findViewById(R.id.res_list_qd);  

			holder.res_vc_line = (LinearLayout)view.findViewById(R.id.res_vc_line);  

			holder.res_vc_layout = (LinearLayout)view.findViewById(R.id.res_vc_layout);  
			
			holder.order_product = (TextView)view.findViewById(R.id.order_product);
			holder.order_price = (TextView)view.findViewById(R.id.order_price);
			holder.order_weight = (TextView)view.findViewById(R.id.order_weight);
			holder.order_qty = (TextView)view.findViewById(R.id.order_qty);
			holder.order_amount = (TextView)view.findViewById(R.id.order_amount);
			holder.pickup_date = (TextView)view.findViewById(R.id.pickup_date);
			holder.appointCompanyId = (TextView)view.findViewById(R.id.appointCompanyId);
			holder.res_list_lx_button = (TextView)view.findViewById(R.id.res_list_lx_button);
			holder.res_list_qd_button = (TextView)view.findViewById(R.id.res_list_qd_button);
			holder.ding_img = (ImageView)view.findViewById(R.id.ding_img);
			//出发地目的地	
			holder.orderRouteEnd = (TextView)view.findViewById(R.id.order_route_end);
			holder.orderRoute = (TextView)view.findViewById(R.id.order_route);
			holder.order_route_rll = (RelativeLayout)view.findViewById(R.id.order_route_rll);
			holder.baojia_img = (ImageView)view.findViewById(R.id.baojia_img);
 			holder.baojia_img2 = (ImageView)view.findViewById(R.id.baojia_img2);
			
			holder.money_ing = (ImageView)view.findViewById(R.id.money_ing);

			view.setTag(holder);
		}else {
			holder = (ViewHolder) view.getTag();
		}
		
		//出发地	目的地	
		String orderRoute = "--";
		String orderRouteEnd = "--";
		// Start and end places fall back to "--" when null. The end label also carries the publish
		// id in brackets, e.g. end "B" with id 42 gives "B(42)".
		String dept = items.get(position).getStartPlate();
		String dest = items.get(position).getEndPlate();
		if(dept!=null){
			orderRoute = dept;
		}
		if(dest!=null){
			orderRouteEnd = dest;
		}
		holder.orderRoute.setText(orderRoute);
		holder.orderRouteEnd.setText(orderRouteEnd+"("+items.get(position).getPublishId().toString()+")");
		// The goods label is the goods type, followed in brackets by at most the first five
		// characters of a non-empty product description. For example, type "T" with description
		// "ABCDEFG" gives "T(ABCDE)". A null or empty type shows 未指定 instead.
		if(items.get(position).getGoodTypeDesc()!=null && !items.get(position).getGoodTypeDesc().equals("")){
			String goodTypeDesc = items.get(position).getGoodTypeDesc();
			if(items.get(position).getProdDesc()!=null && !items.get(position).getProdDesc().equals("")){
				String prodDesc = items.get(position).getProdDesc();
				if(prodDesc.length()>5){
					prodDesc = prodDesc.substring(0, 5);
				}
				goodTypeDesc = goodTypeDesc+"("+prodDesc+")";
			}
  			holder.order_product.setText(goodTypeDesc);
		}else{
			holder.order_product.setText("未指定");
		}
		
		// When qbType is "1", the price text is 未公布单价 whatever the price value is. Otherwise a
		// non-null price is shown per ton in red bold text.
		if("1".equals(items.get(position).getQbType())){
			holder.order_price.setText("未公布单价");
		}else{
			if(items.get(position).getPrice() != null){
				holder.order_price.setText("单价:"+items.get(position).getPrice().toString()+"元/吨");
				holder.order_price.setTextColor(Color.rgb(255, 0, 0));
				holder.order_price.getPaint().setFakeBoldText(true); //加粗
			}else{
				holder.order_price.setText("未公布单价");
			}
		}
		
		// A detachable order ("1") labels its weight as total weight in red; any other value gives
		// a plain weight label in black. A null weight blanks the field.
		if(items.get(position).getWeight() != null){
			//是否拆单
			if("1".equals(items.get(position).getDetachable())){
				holder.order_weight.setText("总重量:"+items.get(position).getWeight().toString()+"吨");
				holder.order_weight.setTextColor(Color.rgb(255, 0, 0));
			}else{
				holder.order_weight.setText("重量:"+items.get(position).getWeight().toString()+"吨");
				holder.order_weight.setTextColor(Color.rgb(0,0, 0));
			}
		}else{
			holder.order_weight.setText("");
		}
		if(items.get(position).getQty() != null){
			holder.order_qty.setText("数量:"+items.get(position).getQty().toString()+"件");
		}else{
			holder.order_qty.setText("");
		}
		// Same qbType rule as the price: for "1", or when the amount is null, the total shows
		// 未公布总价.
		if("1".equals(items.get(position).getQbType())){
			holder.order_amount.setText("未公布总价");
		}else{
			if(items.get(position).getAmount() != null){
				holder.order_amount.setText("总价:"+items.get(position).getAmount().toString()+"元");
			}else{
				holder.order_amount.setText("未公布总价");
			}
		}
		
		
		if(items.get(position).getPickupDate() != null){
			String time = DateTimeUtil.formatMinute(items.get(position).getPickupDate());
			holder.pickup_date.setText("装车时间:"+time);
		}else{
			holder.pickup_date.setText("");
		}
		
		// The money icon is shown with drawable w33 when qbType is "0" and ifGrabMoney is "Y". It
		// is hidden when ifGrabMoney is "N" or when qbType is "1".
		if("0".equals(items.get(position).getQbType())){
			if(items.get(position).getIfGrabMoney() != null){
				if("Y".equals(items.get(position).getIfGrabMoney())){
					holder.money_ing.setVisibility(View.VISIBLE);
					holder.money_ing.setImageResource(R.drawable.w33);
				}else if("N".equals(items.get(position).getIfGrabMoney())){
					holder.money_ing.setVisibility(View.GONE);
				}
			}
		}else if("1".equals(items.get(position).getQbType())){
			//抢标
			holder.money_ing.setVisibility(View.GONE);
		}
		
		
		// The ding badge appears when appointTeamType is set and is anything other than "1"; a
		// null or "1" value hides it.
		if(items.get(position).getAppointTeamType() != null){
			if(!"1".equals(items.get(position).getAppointTeamType())){
				holder.ding_img.setVisibility(View.VISIBLE); 
				holder.ding_img.setImageResource(R.drawable.ding);
				holder.ding_img.setVisibility(View.VISIBLE);
			}else{
				//公开
				holder.ding_img.setVisibility(View.GONE);
			}
		}else{
			holder.ding_img.setVisibility(View.GONE);
		}
		String combinedNumber = "";// 联单标识（占位）
		// The quote badge is shown only when both qbType and ifQuote are "1".
		if(items.get(position).getQbType().equals("1")){
			if(items.get(position).getIfQuote().equals("1")){
				holder.baojia_img.setVisibility(View.VISIBLE); 
				holder.baojia_img.setImageResource(R.drawable.w28);
			}else{
				holder.baojia_img.setVisibility(View.GONE);
			}
		}else{
			holder.baojia_img.setVisibility(View.GONE);
		}
		
		// A combinedNumber above 1 becomes a bracketed count with 张, e.g. 3 gives "(3张)", and this
		// text goes into appointCompanyId.
		if(items.get(position).getCombinedNumber().intValue() > 1){
			combinedNumber = combinedNumber + "(" + items.get(position).getCombinedNumber()+"张)";
		}
		// A docuType of "2" shows the second badge; any other value hides it.
		if("2".equals(items.get(position).getDocuType())){
			holder.baojia_img2.setVisibility(View.VISIBLE);
		}else{
			holder.baojia_img2.setVisibility(View.GONE);
		}
		
		holder.appointCompanyId.setText(combinedNumber);
		
		// 显示联系人和抢单按钮
		if("1".equals(items.get(position).getDocuPriSec())){
			// The contact and grab area is shown only when docuPriSec is "1". Its button reads 报价
			// for qbType "1", and otherwise 抢一单 or 抢单 depending on detachable.
			holder.res_vc_line.setVisibility(View.VISIBLE);
			holder.res_vc_layout.setVisibility(View.VISIBLE);
			if("1".equals(items.get(position).getQbType())){
				//抢标
				holder.res_list_qd_button.setText("报价");
			}else{
				//拆单(1) / 不拆单(0)
				if("1".equals(items.get(position).getDetachable())){
					holder.res_list_qd_button.setText("抢一单");
					holder.res_list_qd_button.setTextColor(Color.rgb(255, 255, 255));
				}else{
					holder.res_list_qd_button.setText("抢单");
					holder.res_list_qd_button.setTextColor(Color.rgb(255, 255, 255));
				}
			}
			
			if(items.get(position).getBillSender()!=null){
				holder.res_list_lx_button.setText(items.get(position).getBillSender().toString());
			}
		}else{
			holder.res_vc_line.setVisibility(View.GONE);
			holder.res_vc_layout.setVisibility(View.GONE);
		}
		
		// Listeners are re-attached on every bind, so a recycled row acts on its current position.
		// Both the row and the grab area open the detail screen through the activity.
		holder.resList.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				ResourceOrd item = items.get(position);
				ResourceListActivity activity = (ResourceListActivity)context;
				activity.showResourceOrdDetail(intent,item);
			}
		});
		holder.resListQd.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				ResourceOrd item = items.get(position);
				ResourceListActivity activity = (ResourceListActivity)context;
				activity.showResourceOrdDetail(intent,item);
			}
		});
		// The contact area hands the sender's mobile number to the activity's callPhone.
		holder.resListLx.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				String billSenderMobile = items.get(position).getBillSenderMobile();
				ResourceListActivity activity = (ResourceListActivity)context;
				activity.callPhone(billSenderMobile);
			}
		});
		
		return view;
	}
	/**
	 * Per-row cache of child views, filled once when the row is inflated and then read back from
	 * the row's tag.
	 */
	class ViewHolder {
		LinearLayout resList;
		LinearLayout resListLx;
		LinearLayout resListQd;
		LinearLayout res_vc_line;
		LinearLayout res_vc_layout;
		 
		ImageView ping;
		//出发地	目的地	
		TextView orderRoute;
		TextView orderRouteEnd;
		//地址
		RelativeLayout order_route_rll;
		TextView detachableDis;
		TextView order_product;
		TextView order_price;
		TextView order_weight;
		TextView order_qty;
		TextView order_amount;
		TextView pickup_date;
		TextView appointCompanyId;
		
		TextView res_list_lx_button;
		TextView res_list_qd_button;
		ImageView ding_img;
		ImageView money_ing;
		//报价标注
		ImageView baojia_img;
		
		//单据类型标注
		ImageView baojia_img2;

 	}
}
