/*
 * Feeds a list view with Comments entries, one row per entry. addItem and updateItems change the
 * backing list and call notifyDataSetChanged, so the list view asks getCount and getView again.
 * getView inflates list_item_layout only when no recycled row is passed in. It keeps that row's
 * child views in a ViewHolder stored as the row's tag. It then fills the staff name, remark,
 * formatted time and rating from the entry at that position.
 */
package com.dorbelia.tma.autoload;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorbelia.tma.goods.R;
import com.dorbelia.tma.util.DateTimeUtil;
import com.dorbelia.tma.view.Comments;

import java.util.List;

public class MyAdapter extends BaseAdapter {

    
    private Context context;                            

    /**
     * The constructor keeps the list by reference, so addItem also appends to the caller's list.
     * updateItems swaps in a different list reference instead.
     */
    private List<Comments> items;

    public MyAdapter(Context c, List<Comments> l) {
        context = c;
        items = l;
    }

    public void addItem(Comments it) { items.add(it); notifyDataSetChanged(); }
    public void updateItems(List<Comments> it) {items = it;notifyDataSetChanged();}

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    /**
     * The id is just the position, so it does not stay tied to one entry when entries are added or
     * replaced.
     */
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint({ "ViewHolder", "InflateParams" })
    public View getView(int position, View convertView, ViewGroup parent) {
    	ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_layout,null);

            holder = new ViewHolder();
            holder.title = (TextView)convertView.findViewById(R.id.title);
            holder.info = (TextView)convertView.findViewById(R.id.info);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.rank = (ImageView) convertView.findViewById(R.id._driver_rating);
            holder.rankLabel = (TextView) convertView.findViewById(R.id.driver_rating_label);
            convertView.setTag(holder);  //绑定ViewHolder对象   
        } 
        else{   
             holder = (ViewHolder)convertView.getTag();  //取出ViewHolder对象   
        } 
        // The three texts are cleared first because the row may be recycled. Without this, a field
        // that is null in this entry would still show the previous entry's value.
        if (items.get(position)!=null) {
        	holder.title.setText("");
        	holder.info.setText("");
        	holder.time.setText("");
        	if (items.get(position).getStaffName()!=null) {
        		// The name gets a full-width colon appended, so "Li" is shown as "Li：".
        		String title = items.get(position).getStaffName()+"：";
        		holder.title.setText(title);}
        	if (items.get(position).getRemark()!=null) {
            	holder.info.setText(items.get(position).getRemark());}
        	if (items.get(position).getTime()!=null) {
        		String time = DateTimeUtil.formatMinute(items.get(position).getTime());
        		holder.time.setText(time);}
        	// A rank of 0 to 5 picks the matching rating drawable and hides the text label; for
        	// example, rank 3 shows rating_3. With no rank, the image is hidden and the label is
        	// shown instead.
        	if (items.get(position).getRank()!=null) {
        		Integer rankNumber = items.get(position).getRank();
        		holder.rank.setVisibility(View.VISIBLE);
        		holder.rankLabel.setVisibility(View.GONE);
        		switch(rankNumber){
	        		case 0: holder.rank.setImageDrawable(convertView.getResources().getDrawable(R.drawable.rating_0));break;
	        		case 1:	holder.rank.setImageDrawable(convertView.getResources().getDrawable(R.drawable.rating_1));break;
	        		case 2: holder.rank.setImageDrawable(convertView.getResources().getDrawable(R.drawable.rating_2));break;
	        		case 3: holder.rank.setImageDrawable(convertView.getResources().getDrawable(R.drawable.rating_3));break;
	        		case 4: holder.rank.setImageDrawable(convertView.getResources().getDrawable(R.drawable.rating_4));break;
	        		case 5: holder.rank.setImageDrawable(convertView.getResources().getDrawable(R.drawable.rating_5));break;
            	}
        	}else{
        		holder.rank.setVisibility(View.GONE);
        		holder.rankLabel.setVisibility(View.VISIBLE);
        	}
        }
        return convertView;
    }
    /**
     * Holds the child views found when the row was inflated, so later binds of the same row skip
     * findViewById.
     */
    class ViewHolder{
        
    	TextView title;
        TextView info;  
        TextView time;  
        ImageView rank;  
        TextView rankLabel;
    }
}
