/*
 * Lists map search results (PoiInfo) with name, city, address and distance from the user. The
 * user's position is LocationService's last fix when one exists, and otherwise the LatLng passed
 * to the constructor. Distance is shown in whole metres below 1000 and in kilometres cut to at
 * most two decimals from 1000 up.
 */
package com.dorbelia.tma.goods.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.dorbelia.tma.goods.R;
import com.dorbelia.tma.goods.service.LocationService;
import com.dorbelia.tma.util.DistanceUtil;

import java.text.DecimalFormat;
import java.util.List;

public  class PoiAdapter extends BaseAdapter {
	Context context;
	List<PoiInfo> listPoi = null;
	double latitude;  
	double longitude; 
	/**
	 * This field is public and is overwritten on each bind that computes a distance.
	 */
	public BDLocation location = new BDLocation();
	private DistanceUtil distanceUtil = new DistanceUtil();	
	private LatLng currentLatLng = null;
	public PoiAdapter(Context context,List<PoiInfo> list,LatLng latLng){
		this.listPoi = list;
		this.context = context;
		this.currentLatLng = latLng;
	}
	
	@Override
	public int getCount() {
		return listPoi.size();
	}
	@Override
	public Object getItem(int position) {
		return listPoi.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(final int position,View convertView,ViewGroup parent) {
		final View v;
		final ViewHolder holder;
		if(convertView==null){
			v = LayoutInflater.from(this.context).inflate(R.layout.poi_list_item,null);
			holder = new ViewHolder();
			holder.poi_address = (TextView) v.findViewById(R.id.poi_address);					
			holder.distance = (TextView) v.findViewById(R.id.distance);
			holder.poi_city = (TextView) v.findViewById(R.id.poi_city);
			holder.poi_name = (TextView) v.findViewById(R.id.poi_name);
			v.setTag(holder);
		}else{
			v = convertView;
			holder = (ViewHolder) v.getTag();
		}
		// When a field is null or empty its TextView is left as it is and keeps whatever text it
		// already shows.
		if(listPoi.get(position).address!=null && !listPoi.get(position).address.equals("")){
			holder.poi_address.setText(listPoi.get(position).address.toString());
		}
		if(listPoi.get(position).city!=null && !listPoi.get(position).city.equals("")){
			holder.poi_city.setText(listPoi.get(position).city.toString());
		}
		if(listPoi.get(position).name!=null && !listPoi.get(position).name.equals("")){
			holder.poi_name.setText(listPoi.get(position).name.toString());
		}
		// A result without a location skips the whole distance step, and the distance view keeps
		// its current text.
		if(listPoi.get(position).location!=null){
			location = LocationService.getLastLocation();
			if(location !=null){
				latitude = location.getLatitude();  
				longitude = location.getLongitude();
			}else{
				// This fallback is reached only when there is no last fix, and then currentLatLng
				// must be non-null.
				latitude = this.currentLatLng.latitude;  
				longitude = this.currentLatLng.longitude;
			}
			double poilatitude = listPoi.get(position).location.latitude;  
			double poilongitude = listPoi.get(position).location.longitude;  
			// Both points are passed longitude first. The result is treated as metres by the
			// threshold and the "m" suffix below.
			double tempdistance = distanceUtil.GetShortDistance(poilongitude,poilatitude, longitude, latitude); 
			// Rounds to a whole number, so 812.4 becomes "812" and shows "812m".
			DecimalFormat   decimalFormat=new   DecimalFormat("0");//取整到米
			String   newDistance=decimalFormat.format(tempdistance);
			int distance = Integer.parseInt(newDistance);

			if(distance < 1000){
				holder.distance.setText(distance + "m");
			}else {
				// Kilometres come from the unrounded distance.
				newDistance = (tempdistance/1000.0) + "";
				// count is the number of digits after the decimal point. Above two, the string is
				// cut, not rounded: 1234.567 m gives "1.234567" and shows "1.23km". 1500 m gives
				// "1.5km" unchanged.
				int count = newDistance.length()-1-newDistance.toString().indexOf(".");
				if(count > 2){
					newDistance = newDistance.subSequence(0,newDistance.toString().indexOf(".") + 3)+"";
					holder.distance.setText(newDistance + "km");
				}else {
					holder.distance.setText(newDistance + "km");
				}
			}
		}
				
		
		return v;

	}
	class ViewHolder{				
		TextView poi_address;
		TextView distance;	//'5.5km'
		TextView poi_city;
		TextView poi_name;
	}
}
