/*
 * Shows delivery-cancel requests, each a HashMap, as rows with an audit remark, an audit time,
 * ids, a status label, a remark, a modifier name and a document type. addItem appends one request,
 * modifyItem swaps in a whole list, and updateItem replaces entries by "deliveryCancelId". Each of
 * these calls notifyDataSetChanged so the list redraws. getView blanks or hides each field whose
 * value is null or empty, so a recycled row shows no text left from an earlier item.
 */
package com.dorbelia.tma.goods.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorbelia.tma.goods.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class GoodsRevokeAdapter extends BaseAdapter
{
	private List<HashMap> items;
	private Context mContext;
	
	public GoodsRevokeAdapter(Context context,List<HashMap> items){
		this.mContext = context;
		this.items = items;
	}
	
	/**
	 * Appends to whatever list is held now. That is the caller's list until modifyItem or
	 * updateItem swaps it.
	 */
	public void addItem(HashMap maps){
		this.items.add(maps);
		notifyDataSetChanged();
	}
	/**
	 * Replaces the list reference outright, so later addItem calls go to this new list.
	 */
	public void modifyItem(List<HashMap> maps){
		this.items = maps;
		notifyDataSetChanged();
	}
	/**更新Item**/
	public void updateItem(HashMap maps){
		// Builds a new list in the old order and puts maps in place of each entry whose
		// "deliveryCancelId" equals the one in maps. For example, ids [7, 8] with maps holding id
		// 8 give [old 7, maps]. If maps is empty the loop is skipped and the adapter is left with
		// an empty list. Every held entry must have a non-null "deliveryCancelId", because equals
		// is called on it.
		List<HashMap> listMap = new ArrayList<HashMap>();
		if(!maps.isEmpty()){
			for(HashMap objMap:items){
				if(objMap.get("deliveryCancelId").equals(maps.get("deliveryCancelId"))){
					listMap.add(maps);
				}else
					listMap.add(objMap);
			}
		}
		modifyItem(listMap);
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
		final View v;
		ViewHolder h;
		if(convertView==null)
		{
			v = LayoutInflater.from(mContext).inflate(R.layout.goods_revike_item,null);
			h = new ViewHolder();
			// The holder keeps every looked-up view, so a recycled row reuses them without another
			// findViewById.
			h.auditRemark = (TextView) v.findViewById(R.id.audit_remark);
			h.createDate = (TextView) v.findViewById(R.id.create_date);
			h.publishId = (TextView) v.findViewById(R.id.publish_id);
			h.deliveryId = (TextView) v.findViewById(R.id.delivery_id);
			h.deliveryCancelType = (TextView) v.findViewById(R.id.delivery_cancel_type);
			h.remark = (TextView) v.findViewById(R.id.remark);
			h.docuType = (TextView) v.findViewById(R.id.docu_type);
			h.linearModify = (LinearLayout) v.findViewById(R.id.linear_modify);
			h.driverName = (TextView) v.findViewById(R.id.driver_name);
			v.setTag(h);
		}
		else
		{
			v = convertView;
			h = (ViewHolder) v.getTag();
		}
		
		// The audit remark is hidden entirely, not just blanked, when it is absent.
		if(items.get(position).get("auditRemark")!=null && !items.get(position).get("auditRemark").equals(""))
		{
			h.auditRemark.setVisibility(View.VISIBLE);
			h.auditRemark.setText(items.get(position).get("auditRemark") + "");
		}else h.auditRemark.setVisibility(View.GONE);
		
		if(items.get(position).get("auditDate")!=null && !items.get(position).get("auditDate").equals(""))
		{
			// The audit date is epoch milliseconds held as a number or as text. It is formatted in
			// the device's default time zone, with a new formatter on each bind.
			long dateInMillis = Long.parseLong(items.get(position).get("auditDate").toString());
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			h.createDate.setText("审核通过时间:" + sdf.format(new Date(dateInMillis)));
		}else h.createDate.setText("");
		if(items.get(position).get("publishId")!=null && !items.get(position).get("publishId").equals(""))
		{
			h.publishId.setText(items.get(position).get("publishId") + "");
		}else h.publishId.setText("");
		// The name appears in parentheses inside linearModify, and the whole layout is hidden when
		// there is no name.
		if(items.get(position).get("modifyPersonName")!=null && !items.get(position).get("modifyPersonName").equals("")){
			h.linearModify.setVisibility(View.VISIBLE);
			h.driverName.setText("(" + items.get(position).get("modifyPersonName") + ")");
		}else h.linearModify.setVisibility(View.GONE);
		
		if(items.get(position).get("deliveryId")!=null && !items.get(position).get("deliveryId").equals(""))
		{
			h.deliveryId.setText(items.get(position).get("deliveryId") + "");
		}else h.deliveryId.setText("");
		
		// Codes are compared as strings, so "00" and "0" differ. A code outside the four listed,
		// or none, leaves the label empty.
		h.deliveryCancelType.setText("");
		if(items.get(position).get("deliveryCancelType")!=null && !items.get(position).get("deliveryCancelType").equals(""))
		{
			// Each known code sets both the label text and its own color resource.
			if(items.get(position).get("deliveryCancelType").equals("00")){			//撤销
				h.deliveryCancelType.setText("撤销");
				h.deliveryCancelType.setTextColor(mContext.getResources().getColor(R.color.text_black));
			}else if(items.get(position).get("deliveryCancelType").equals("05")){	//审核不通过
				h.deliveryCancelType.setText("审核不通过");
				h.deliveryCancelType.setTextColor(mContext.getResources().getColor(R.color.flag_red));
			}else if(items.get(position).get("deliveryCancelType").equals("10")){	//待审核
				h.deliveryCancelType.setText("待审核");
				h.deliveryCancelType.setTextColor(mContext.getResources().getColor(R.color.flag_yellow));
			}else if(items.get(position).get("deliveryCancelType").equals("20")){	//审核通过
				h.deliveryCancelType.setText("审核通过");
				h.deliveryCancelType.setTextColor(mContext.getResources().getColor(R.color.flag_green_2));
			}
		}
		
		// The remark gets a fixed label prefix and is hidden when absent.
		if(items.get(position).get("remark")!=null && !items.get(position).get("remark").equals("")){
			h.remark.setVisibility(View.VISIBLE);
			h.remark.setText("备注:" + items.get(position).get("remark"));
		}else h.remark.setVisibility(View.GONE);
		
		// Only "1" and "2" map to a label. Other values leave the label empty.
		h.docuType.setText("");
		if(items.get(position).get("docuType")!=null && !items.get(position).get("docuType").equals("")){
			if(items.get(position).get("docuType").equals("1"))
				h.docuType.setText("货主");
			else if(items.get(position).get("docuType").equals("2"))
				h.docuType.setText("司机");
		}
		return v;
	}
	
	class ViewHolder
	{
		TextView auditRemark;
		TextView createDate;
		TextView publishId;
		LinearLayout linearModify;
		TextView docuType;
		TextView deliveryId;
		TextView deliveryCancelType;
		TextView remark;
		TextView driverName;
	}
}
