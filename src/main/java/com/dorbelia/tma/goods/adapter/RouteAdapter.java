/*
 * Binds a list of Routes to list rows, each showing the start place, end place and route id, and
 * sends a press of the row's delete button back to the hosting MyRouteActivity. getView builds a
 * new row on every call and does not reuse convertView.
 */
package com.dorbelia.tma.goods.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.dorbelia.tma.goods.MyRouteActivity;
import com.dorbelia.tma.goods.R;
import com.dorbelia.tma.view.Routes;

import java.util.List;

public class RouteAdapter extends BaseAdapter {
	private List<Routes> routesList;
	private Activity context;

	public RouteAdapter(Activity contexts, List<Routes> list) {
		this.routesList = list;
		this.context = contexts;
	}

	@Override
	public int getCount() {
		return routesList.size();
	}

	@Override
	public Object getItem(int i) {
		return routesList.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// The row is inflated with a null parent and convertView is ignored, so every call creates
		// a new view.
		View views = context.getLayoutInflater().inflate(
				R.layout.my_route_param, null);
		TextView start = (TextView) views.findViewById(R.id.start_place);
		TextView end = (TextView) views.findViewById(R.id.endPlate_place);
		TextView id = (TextView) views.findViewById(R.id.route_id);
		// Province and city are joined with no separator, so "A" and "B" become "AB".
		start.setText(routesList.get(position).getStartProvince()
				+ routesList.get(position).getStartCity());
		end.setText(routesList.get(position).getEndProvince()
				+ routesList.get(position).getEndCity());
		// Appending "" turns the id into a String, so setText receives text.
		id.setText(routesList.get(position).getRouteId() + "");
		final Button delete_route = (Button) views
				.findViewById(R.id.delete_route);
		delete_route.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				Routes routes = routesList.get(position);
				// The cast requires the adapter to be built with a MyRouteActivity. The click
				// passes an empty Intent and the route at the captured position.
				MyRouteActivity myRouteActivity = 
						(MyRouteActivity) context;
			    myRouteActivity.deleteMyRoute(intent, routes);
			}
		});
		return views;
	}
}
