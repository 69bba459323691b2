/*
 * Binds a list of evaluation items, each a HashMap, to rows that show a name, a star bar and a
 * whole-number score, and writes that score back into the same map. Every bind stores the shown
 * score under "intergValue" and then merges the extra fields in maps into the item. A star-bar
 * click stores the score again. The constructor keeps the caller's list reference, so getEvaluate
 * and the caller both see these writes once a row has been bound.
 */
package com.dorbelia.tma.goods.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorbelia.tma.goods.R;
import com.dorbelia.tma.view.StarBar;

import java.util.HashMap;
import java.util.List;

public class EvaluateTheOwnerAdapter extends BaseAdapter {

	private Context mContext;
	private List<HashMap> items;	//评价项
	private HashMap maps;		//合并到每个评价项中的附加字段

	public EvaluateTheOwnerAdapter(List<HashMap> items, Context context,
			HashMap maps){
		this.items = items;
		this.mContext = context;
		this.maps = maps;
	}
	
	public List<HashMap> getEvaluate(){
		return items;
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
	public View getView(final int position, View convertView, ViewGroup parent) 
	{
		final View v;
		final ViewHolder holder;
		if(convertView==null)
		{
			v = LayoutInflater.from(mContext).inflate(R.layout.evaluate_list_item,null);
			holder = new ViewHolder();
			holder.tvEvaluateName = (TextView) v.findViewById(R.id.tv_evaluate_name);
			holder.tvEvaluateScore = (TextView) v.findViewById(R.id.tv_evaluate_score);
			holder.starBar	= (StarBar) v.findViewById(R.id.starBar);
			v.setTag(holder);
		}
		else
		{
			v = convertView;
			holder = (ViewHolder) v.getTag();
		}
		
		// Each bind shows the item's stored score in whole-star mode, 5 until the user sets one.
		holder.starBar.setStarMark(items.get(position).get("intergValue") != null
				? Float.parseFloat(items.get(position).get("intergValue").toString()) : 5.0f);
		holder.starBar.setIntegerMark(true);
		
		if(items.get(position).get("itemName")!=null 
				&& !items.get(position).get("itemName").equals(""))
			holder.tvEvaluateName.setText((String) items.get(position).get("itemName"));
		else holder.tvEvaluateName.setText("");
		
		// The score text is the star mark cut to an int. A mark of 4.0 shows "4", and a row with
		// no stored value shows "5".
		holder.tvEvaluateScore.setText((int)(holder.starBar.getStarMark()) + "");
		holder.starBar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads the mark at click time. The map receives the same text as the label, so a
				// mark of 3.0 stores "3".
				holder.tvEvaluateScore.setText((int)(holder.starBar.getStarMark()) + "");
				/**订单评价分数改变则更新List**/ 
				items.get(position).put("intergValue", holder.tvEvaluateScore.getText());
			}
		});
		
		
		/*记录当前评分并合并附加字段*/ 
		items.get(position).put("intergValue", holder.tvEvaluateScore.getText());
		// The merge runs after the score is stored, so an "intergValue" key inside maps would
		// replace it. The merge repeats on every bind of the row.
		items.get(position).putAll(maps);
		
		return v;
	}

	class ViewHolder
	{
		StarBar starBar;
		TextView tvEvaluateName;
		TextView tvEvaluateScore;
	}
}
