/*
 * Shows a list of Delivery records as rows, with a per-second countdown on rows whose status is
 * "10". Construction seeds a local millisecond clock from the first item's now time and starts a
 * Handler. Each tick adds 1000 to the clock and calls notifyDataSetChanged, so getView rebuilds
 * every visible row and updateTextView redraws the remaining time. The list can be replaced,
 * appended to or patched by delivery id. Row clicks are forwarded to the hosting
 * DeliveryListActivity.
 */
package com.dorbelia.tma.autoload;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorbelia.tma.goods.DeliveryListActivity;
import com.dorbelia.tma.goods.R;
import com.dorbelia.tma.view.Delivery;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DeliveryAdapter extends BaseAdapter {
	Context context;
	private List<Delivery> items;
	/**
	 * Local clock in milliseconds, compared against getEndDate to get the remaining revocation
	 * time, so both must use the same epoch and unit.
	 */
	private long timeCurrent;


	// Advances the local clock every second and refreshes the countdowns
	@SuppressLint("HandlerLeak")
	private Handler handlerTimeCurrent = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            timeCurrent += 1000;
            notifyDataSetChanged();
            // Re-posting itself with a one-second delay keeps the tick going until removeHandle
            // clears the queue. The Handler runs on the looper of the thread that built the
            // adapter.
            handlerTimeCurrent.sendEmptyMessageDelayed(0, 1000);
        }

    };


	/**
	 * A null token removes every pending message and callback, which stops the tick chain; until
	 * this is called the handler keeps reposting.
	 */
	public void removeHandle(){
		handlerTimeCurrent.removeCallbacksAndMessages(null);
	}

	public void update() {
		notifyDataSetChanged();
	}

	/**
	 * The list must hold at least one item, because the first item's now time seeds the clock. The
	 * list is kept by reference, so addItem writes into the caller's list. The first tick fires
	 * one second after construction.
	 */
	public DeliveryAdapter(Context context, List<Delivery> items) {
		this.context = context;
		this.items = items;
		timeCurrent = items.get(0).getNowTime();
		handlerTimeCurrent.sendEmptyMessageDelayed(0, 1000);
	}

	public void addItem(Delivery delivery) {
		items.add(delivery);
		notifyDataSetChanged();
	}

	/**
	 * Swaps in the new list and re-seeds the clock from its first item, so the new list must not
	 * be empty either.
	 */
	public void modifyItem(List<Delivery> items) {
		this.items = items;
		timeCurrent = items.get(0).getNowTime();
		notifyDataSetChanged();
	}

	public String dateBedeck(Date d) {
		// Builds a new formatter on each call, so no formatter instance is shared between callers.
		SimpleDateFormat myFmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return myFmt.format(d);
	}


	/**
	 * Rebuilds the list with orderItem in place of every entry whose delivery id matches; the
	 * order is kept, and with no match the contents are unchanged.
	 */
	public void updateItem(Delivery orderItem) {
		List<Delivery> newItems = new ArrayList<Delivery>();
		if (!items.isEmpty()) {
			for (Delivery item : items) {
				if (item.getDeliveryId().equals(orderItem.getDeliveryId())) {
					newItems.add(orderItem);
				} else {
					newItems.add(item);
				}
			}
		}
		// modifyItem re-seeds the clock from the first item, so the running value is saved and
		// restored afterwards to keep the countdowns continuous.
		long now = timeCurrent;
		modifyItem(newItems);
		timeCurrent = now;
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
		// The id is just the row index, so it changes when the list is replaced.
		return position;
	}
	@SuppressLint({ "ViewHolder", "InflateParams", "ResourceAsColor" })
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final ViewHolder holder;
		// Inflates and looks up the child views only for a new row; a recycled row reuses the
		// holder stored in its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.activity_delivery_list_item, null);
			holder = new ViewHolder();
			holder.resList = (LinearLayout) convertView
					.findViewById((R.id.res_list));
			holder.wb_bill_info_rl = (RelativeLayout) convertView
					.findViewById((R.id.wb_bill_info_rl));
			holder.orderRoute = (TextView) convertView
					.findViewById(R.id.order_route);
			holder.order_product = (TextView) convertView
					.findViewById(R.id.order_product);
			holder.order_price = (TextView) convertView
					.findViewById(R.id.order_price);
			holder.order_weight = (TextView) convertView
					.findViewById(R.id.order_weight);
			holder.order_qty = (TextView) convertView
					.findViewById(R.id.order_qty);
			holder.order_amount = (TextView) convertView
					.findViewById(R.id.order_amount);
			holder.res_vc_layout = (LinearLayout) convertView
					.findViewById(R.id.res_vc_layout);
			holder.statusDis = (TextView) convertView
					.findViewById(R.id.statusDis);
			holder.docu_source = (ImageView) convertView.findViewById(R.id.docu_source);
			holder.wb_bill_info = (TextView) convertView.findViewById(R.id.wb_bill_info);
			holder.back_bills = (TextView) convertView
					.findViewById(R.id.back_bills);
			holder.res_list_backs = (LinearLayout) convertView
					.findViewById(R.id.res_list_backs);
			holder.evaluation = (TextView) convertView
					.findViewById(R.id.tv_evaluation);
			holder.res_list_evaluation = (LinearLayout) convertView
					.findViewById(R.id.res_list_evaluation);
			holder.actualExtractWeight = (TextView) convertView
					.findViewById(R.id.actual_extract_weight);
			holder.linearRevocation = (LinearLayout)convertView.findViewById(R.id.linear_revocation);
			holder.btnRevocation = (Button)convertView.findViewById(R.id.btn_revocation);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Both ends must be present for the place names; otherwise dashes are shown. The publish
		// id is appended in parentheses either way.
		String dept = items.get(position).getStartPlate();
		String dest = items.get(position).getEndPlate();
		String orderRoute = "";
		if (dept != null && dest != null) {
			orderRoute = "从" + dept + "至" + dest + "";
		} else {
			orderRoute = "从--至--";
		}
		holder.orderRoute.setText(orderRoute + "("
				+ items.get(position).getPublishId().toString() + ")");
		if (items.get(position).getGoodTypeDesc() != null
				&& !items.get(position).getGoodTypeDesc().equals("")) {
			holder.order_product.setText(items.get(position).getGoodTypeDesc());
		} else {
			holder.order_product.setText("未指定");
		}

		// The bill info row shows only when a depend number exists; the verify code part stays
		// empty when that code is null or blank.
		if(items.get(position).getDependNum() != null && !items.get(position).getDependNum().equals("")) {
			holder.wb_bill_info_rl.setVisibility(View.VISIBLE);
			String disBillInfo = "提单号:"+items.get(position).getDependNum()+", "+"验证码:";
			if(items.get(position).getVerifyCode() != null && !items.get(position).getVerifyCode().equals("")){
				disBillInfo += items.get(position).getVerifyCode();
			}
			holder.wb_bill_info.setText(disBillInfo);
		}else {
			holder.wb_bill_info_rl.setVisibility(View.GONE);
		}

		if("1".equals(items.get(position).getDocuSource())){
			holder.docu_source.setVisibility(View.VISIBLE);
		}else{
			holder.docu_source.setVisibility(View.GONE);
		}

		// A null value empties the field, so a recycled row keeps no text of its previous item.
		if (items.get(position).getPrice() != null) {
			holder.order_price.setText("单价:"+items.get(position).getPrice()
					.toString() + "元/吨");
		} else {
			holder.order_price.setText("");
		}
		if (items.get(position).getWeight() != null) {
			holder.order_weight.setText("重量:"+items.get(position).getWeight()
					.toString() + "吨");
		} else {
			holder.order_weight.setText("");
		}
		if (items.get(position).getQty() != null) {
			holder.order_qty.setText("数量:"+items.get(position).getQty()
					.toString() + "件");
		} else {
			holder.order_qty.setText("");
		}
		if (items.get(position).getAmount() != null) {
			holder.order_amount.setText("总价:"+items.get(position).getAmount().toString()
					+ "元");
		} else {
			holder.order_amount.setText("");
		}

		// Only rows with from type "JK_U8" can show the settled weight, and then only when it is
		// non-empty; every other case hides the view.
		if (items.get(position).getFromType().equals("JK_U8")){
			holder.actualExtractWeight.setVisibility(View.VISIBLE);
			if(items.get(position).getSettleWeight() != null && !items.get(position).getSettleWeight().equals("")){
				holder.actualExtractWeight.setText("实提量:"+items.get(position).getSettleWeight() + "吨");
			}else{
				holder.actualExtractWeight.setVisibility(View.GONE);
				holder.actualExtractWeight.setText("");
			}
		} else {
			holder.actualExtractWeight.setVisibility(View.GONE);
		}

		if (items.get(position).getStatusDis() != null) {
			holder.statusDis.setText(items.get(position).getStatusDis()
					.toString());
			// Picks the status text colour per status code; a code outside "10", "20", "30", "90"
			// and "00" keeps whatever colour the view had.
			if ("10".equals(items.get(position).getStatus())) {
				
				
				holder.statusDis.setTextColor(Color.rgb(247, 171, 0));
			} else if ("20".equals(items.get(position).getStatus())) {
				
				holder.statusDis.setTextColor(Color.rgb(215, 114, 255));
			} else if ("30".equals(items.get(position).getStatus())) {
				
				holder.statusDis.setTextColor(Color.rgb(114, 158, 214));
			} else if ("90".equals(items.get(position).getStatus())) {
				
				holder.statusDis.setTextColor(Color.rgb(109, 188, 45));
			} else if ("00".equals(items.get(position).getStatus())) {
				
				holder.statusDis.setTextColor(Color.rgb(217, 219, 219));
			}
			// Any value other than "Y" shows the not-yet-evaluated label, while the click handler
			// opens the evaluation screen only for "N".
			if (items.get(position).getIfCyJudge().equals("Y")) {
				holder.evaluation.setText("已评价");
			} else {
				holder.evaluation.setText("评价");
			}

			// Only status "90" shows the back-bill and evaluation actions, and only status "10"
			// shows the revocation button with its countdown.
			if (items.get(position).getStatus() != null) {
				if ("00".equals(items.get(position).getStatus())) {
					holder.res_vc_layout.setVisibility(View.GONE);
					holder.res_list_backs.setVisibility(View.GONE);
					holder.res_list_evaluation.setVisibility(View.GONE);
					holder.linearRevocation.setVisibility(View.GONE);
				} else if ("10".equals(items.get(position).getStatus())) {
					holder.res_vc_layout.setVisibility(View.GONE);
					holder.res_list_backs.setVisibility(View.GONE);
					holder.res_list_evaluation.setVisibility(View.GONE);
					holder.linearRevocation.setVisibility(View.VISIBLE);
					// Remaining time is end date minus the ticking clock, e.g. an end date
					// 3,725,000 ms ahead gives "01:02:05".
					updateTextView(items.get(position).getEndDate() - timeCurrent, holder);

				} else if ("20".equals(items.get(position).getStatus())) {
					holder.res_vc_layout.setVisibility(View.GONE);
					holder.res_list_backs.setVisibility(View.GONE);
					holder.res_list_evaluation.setVisibility(View.GONE);
					holder.linearRevocation.setVisibility(View.GONE);
				} else if ("30".equals(items.get(position).getStatus())) {
					holder.res_vc_layout.setVisibility(View.GONE);
					holder.res_list_backs.setVisibility(View.GONE);
					holder.res_list_evaluation.setVisibility(View.GONE);
					holder.linearRevocation.setVisibility(View.GONE);
				} else if ("90".equals(items.get(position).getStatus())) {
					holder.res_vc_layout.setVisibility(View.VISIBLE);
					holder.res_list_backs.setVisibility(View.VISIBLE);
					holder.linearRevocation.setVisibility(View.GONE);
					holder.res_list_evaluation.setVisibility(View.VISIBLE);
				}
			}
			if (items.get(position).getStatus() != null) {
				if ("00".equals(items.get(position).getStatus())) {
				} else if ("10".equals(items.get(position).getStatus())) {
				} else if ("20".equals(items.get(position).getStatus())) {

				} else if ("30".equals(items.get(position).getStatus())) {

				} else if ("90".equals(items.get(position).getStatus())) {
				}
			}
		}

		// Listeners are re-created on every bind and capture this call's position, so a recycled
		// row acts on its current item. The context must be a DeliveryListActivity for the cast to
		// succeed.
		holder.resList.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				Delivery delivery = items.get(position);
				DeliveryListActivity activity = (DeliveryListActivity) context;
				activity.showResourceOrdDetail(intent, delivery);
			}
		});

		holder.res_list_backs.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				Delivery delivery = items.get(position);
				DeliveryListActivity activity = (DeliveryListActivity) context;
				activity.showDeliveryplate(intent, delivery);
			}
		});
		holder.res_list_evaluation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DeliveryListActivity activity = (DeliveryListActivity) context;
				if (items.get(position).getIfCyJudge().equals("N")) {
					Intent intent = new Intent();
					Delivery delivery = items.get(position);
					activity.showEvaluationActivity(intent, delivery);
				}else {
					activity.showResult("该调度单已被评价过了!");
				}
			}
		});


		holder.btnRevocation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DeliveryListActivity activity = (DeliveryListActivity) context;
				Delivery delivery = items.get(position);
				activity.revocationGoods(delivery);
			}
		});

		return convertView;
	}

	// Shows the remaining revocation time as HH:mm:ss on the button
	private void updateTextView(long times_remain, ViewHolder holder){
		if(times_remain <= 0){
			holder.linearRevocation.setVisibility(View.GONE);
		}
		String str_second;
		String str_minute;
		String str_hour;
		// Worked example with 3,725,000 ms: 3725 s, so seconds are 3725 % 60 = 5, padded to "05".
		long time_second = times_remain/1000%60;
		if (time_second < 10) {
			str_second = "0" + time_second;
		} else {
			str_second = "" + time_second;
		}

		// Continuing: (3725 - 5) / 60 = 62 whole minutes, and 62 % 60 = 2 gives "02"; time_temp
		// keeps the full 62.
		long time_minute = ((times_remain / 1000 - time_second) / 60) % 60;
		long time_temp = (times_remain / 1000 - time_second) / 60;
		if(time_minute < 10){
			str_minute = "0" + time_minute;
		}else {
			str_minute = "" + time_minute;
		}

		// Continuing: (62 - 2) / 60 = 1 hour, padded to "01". Hours are not wrapped, so 100 hours
		// prints as "100".
		long time_hour = ((time_temp - time_minute) / 60);
		if(time_hour<10){
			str_hour = "0"+time_hour;
		}else {
			str_hour = ""+time_hour;
		}
		if (times_remain > 0) {
			holder.linearRevocation.setVisibility(View.VISIBLE);
		}
		holder.btnRevocation.setText("撤     销("+str_hour+":"+str_minute+":"+str_second+")");
	}


	class ViewHolder {
		RelativeLayout wb_bill_info_rl;
		LinearLayout resList;
		TextView orderRoute;
		TextView order_product;
		TextView order_price;
		TextView order_weight;
		TextView order_qty;
		TextView order_amount;
		LinearLayout res_vc_layout;
		TextView statusDis;
		TextView back_bills;

		ImageView docu_source;
		TextView wb_bill_info;
		LinearLayout res_list_backs;
		LinearLayout res_list_evaluation;
		TextView evaluation;
		TextView actualExtractWeight;
		LinearLayout linearRevocation;
		Button btnRevocation;
	}
}
