/*
 * Pages through open orders, one card per OrderItem, and lets the driver claim one.
 * instantiateItem fills a card and wires its rob button. Pressing the button saves it in
 * pressedRobButton and opens the shared confirm dialog, whose confirmation calls doRobOrder on
 * that button. doRobOrder sends the order id through the activity's HTTP client. On success it
 * broadcasts a list refresh, stops speech, shows a hint for one second, then hands the order
 * detail to the activity. On failure code 15 it notifies the application and redraws.
 */
package com.dorbelia.tma.goods.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.dorbelia.tma.dialog.ConfirmDialog;
import com.dorbelia.tma.goods.R;
import com.dorbelia.tma.goods.RobOrderActivity;
import com.dorbelia.tma.goods.application.DriverApplication;
import com.dorbelia.tma.goods.httpapi.HttpProcessor;
import com.dorbelia.tma.goods.ui.DewellProgressDialog;
import com.dorbelia.tma.goods.ui.RobOrderLayout;
import com.dorbelia.tma.util.DateTimeUtil;
import com.dorbelia.tma.util.StringUtils;
import com.dorbelia.tma.view.Catalog;
import com.dorbelia.tma.view.OrderDetail;
import com.dorbelia.tma.view.OrderItem;
import com.dorbelia.tma.view.Result;

import java.math.BigDecimal;
import java.util.List;

/**
 * 抢单界面的adapter
 * 
 */
@SuppressLint("InflateParams")
public class RobOrderPagerAdapter extends PagerAdapter {

	/**
	 * The caller's list itself, not a copy. setList swaps it.
	 */
	private List<OrderItem> oiList;
	private int maxPage;
	private Context context;
	private DriverApplication da;
	private Animation showAnimation = null;
	RobOrderActivity rofa;
	/**
	 * Written on each rob-button press and read when the dialog is confirmed. The button pressed
	 * last before confirming decides which order is claimed.
	 */
	private View pressedRobButton;
	LayoutInflater layoutInflater;
	ConfirmDialog cd;

	/**
	 * The context must be the DriverApplication instance, or the cast throws ClassCastException.
	 * The dialog always acts on pressedRobButton, the rob button pressed most recently.
	 */
	public RobOrderPagerAdapter(List<OrderItem> oList, Context context,
			RobOrderActivity rofa) {
		oiList = oList;
		this.context = context;
		da = (DriverApplication) context;
		this.rofa = rofa;
		layoutInflater = LayoutInflater.from(context);
		cd = new ConfirmDialog(rofa, new ConfirmDialog.ConfirmDialogListener() {

			@Override
			public void confirmDialog() {
				doRobOrder(pressedRobButton);
			}
		});

	}

	public int getMaxPage() {
		return maxPage;
	}

	public List<OrderItem> getOiList() {
		return oiList;
	}

	/**
	 * Swaps the list without calling notifyDataSetChanged, so pages change only once the caller
	 * notifies.
	 */
	public void setList(List<OrderItem> oList) {
		oiList = oList;
	}

	@Override
	public int getCount() {
		return oiList == null ? 0 : oiList.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	/**
	 * POSITION_NONE makes the pager destroy and rebuild every page on each notifyDataSetChanged,
	 * so cards follow list changes such as a removed order.
	 */
	@Override
	public int getItemPosition(Object object) {
		return PagerAdapter.POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// With no orders, no card is built and null is returned.
		if (oiList == null || oiList.size() == 0)
			return null;

		OrderItem oi = oiList.get(position);
		LinearLayout ll = (LinearLayout) layoutInflater.inflate(
				R.layout.rob_order_card, null);

		TextView th = (TextView) ll.findViewById(R.id.rob_order_header_title);
		TextView tp = (TextView) ll.findViewById(R.id.rob_order_price_text_view);
		TextView tgo = (TextView) ll
				.findViewById(R.id.rob_order_get_order_text_view);
		TextView tdesp = (TextView) ll
				.findViewById(R.id.rob_order_desp_text_view);
		TextView tdest = (TextView) ll
				.findViewById(R.id.rob_order_dest_text_view);
		TextView tc = (TextView) ll.findViewById(R.id.rob_order_catalog_text_view);
		TextView td = (TextView) ll
				.findViewById(R.id.rob_order_duration_text_view);
		TextView tr = (TextView) ll.findViewById(R.id.rob_order_remark_text_view);
		
		TextView twe = (TextView) ll.findViewById(R.id.rob_order_weight_text_view);
		if(oi.getWeight() !=null){
			twe.setText(oi.getWeight().toString());
		}
		TextView tpa = (TextView) ll.findViewById(R.id.rob_order_priceAt_text_view);
		if(oi.getPriceAt() !=null){
			tpa.setText(oi.getPriceAt().toString());
		}
		
		th.setText("新运单[" + oi.getId() + "]");
		BigDecimal bd = oi.getPrice();
		if (bd != null)
			tp.setText(bd.toString());
		// Both address objects must be non-null. Only the pickup address text and the publisher
		// name are null-checked below.
		tdesp.setText(oi.getDeptAddressJSON().getAddress());
		tdest.setText(oi.getDestAddressJSON().getAddress());

		// Builds "address\n(name-phone)". With address "A", name "X" and phone "123", the text is
		// "A\n(X-", so start is 5 and the phone span covers 5 to 8, which becomes clickable and
		// blue.
		SpannableStringBuilder goStr = new SpannableStringBuilder();
		String address = oi.getGetOrderAddressJSON().getAddress();
		String pName = oi.getPublisherName();
		if (address == null)
			address = "";
		goStr.append(address).append("\n(");
		if (pName == null)
			pName = "";
		
		goStr.append(pName).append('-');
		final int start = goStr.length();
		final String pPhone = oi.getPublisherPhone();
		if (StringUtils.strIsNotBlank(pPhone)) {
			goStr.append(pPhone);
			ClickableSpan clickableSpan = new ClickableSpan() {           
				@Override         
				public void onClick(View widget) {        
					// ACTION_DIAL opens the dialer with the number filled in and does not place
					// the call.
					Intent dialIntent = new Intent(Intent.ACTION_DIAL,
							Uri.parse("tel:" + pPhone));
					rofa.startActivity(dialIntent);        
				}         
			};
			goStr.setSpan(clickableSpan, start, start + pPhone.length(),
					Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			goStr.setSpan(new ForegroundColorSpan(Color.argb(255, 95, 150, 201)), start,
					start + pPhone.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		}
		goStr.append(')');

		tgo.setText(goStr);
		// LinkMovementMethod lets the ClickableSpan receive taps. setMovementMethod also makes the
		// view focusable and clickable, and the next three calls turn those off again.
		tgo.setMovementMethod(LinkMovementMethod.getInstance());
		tgo.setFocusable(false);
		tgo.setClickable(false);
		tgo.setLongClickable(false);

		final String remark = oi.getRemark();
		// A blank remark shows the placeholder and gets no listener. Otherwise a tap shows the
		// full remark in a toast.
		if (remark == null || "".equals(remark.trim())) {
			tr.setText("无");
		} else {
			tr.setText(remark);
			tr.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Toast.makeText(context, remark == null ? "无备注信息。" : remark, Toast.LENGTH_SHORT)
							.show();
				}
			});
		}

		Catalog c = oi.getCatalog();
		if (c != null)
			tc.setText(" - " + oi.getCatalog().getName());
		else
			tc.setText(" - 无分类");

		// The duration is hours followed by the formatted creation time in parentheses. The 0.8
		// size span covers exactly the parenthesised part: after "3小时" (length 3), the span runs
		// from 3 to 3 plus the length of durStr.
		String duration = oi.getDuration() + "小时";
		SpannableStringBuilder builder = new SpannableStringBuilder();
		builder.append(duration);
		String durStr = "(" + DateTimeUtil.formatMinute(oi.getCreateTime())
				+ ")";
		RelativeSizeSpan rss = new RelativeSizeSpan(0.8f);
		builder.append(durStr);
		builder.setSpan(rss, duration.length(),
				duration.length() + durStr.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		td.setText(builder);

		Button btn = (Button) ll.findViewById(R.id.rob_order_rob_button);

		// The tag carries the order id to both the click handler and doRobOrder. Without an id the
		// tag stays null, and the hint and request get a null id.
		if (oi.getId() != null)
			btn.setTag(oi.getId());
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Integer oid = (Integer) v.getTag();
				// The price and address views are found through the button's direct parent, so
				// they must share that parent in rob_order_card.
				View parent = (View) v.getParent();
				TextView tp = (TextView) parent
						.findViewById(R.id.rob_order_price_text_view);
				TextView tdesp = (TextView) parent
						.findViewById(R.id.rob_order_desp_text_view);
				TextView tdest = (TextView) parent
						.findViewById(R.id.rob_order_dest_text_view);

				String hintStr = oid + "号运单从" + tdesp.getText().toString()
						+ "到" + tdest.getText().toString() + "，价格"
						+ tp.getText().toString() + "元，确认抢单吗？";

				// Must be set before show, because the dialog's confirm callback reads this field.
				pressedRobButton = v;
				cd.show(hintStr);
			}
		});

		Log.i("RobAdapter", "instantiateItem: position: " + position);
		((ViewPager) container).addView(ll, 0);
		// The card itself is the page key, and isViewFromObject matches it to the view by
		// identity.
		return ll;
	}

	/**
	 * 抢单
	 * 
	 * @param v 抢单按钮，tag 为运单号
	 */
	private void doRobOrder(View v) {
		// The tag must be an Integer, as set in instantiateItem, or the cast fails.
		Integer oid = (Integer) v.getTag();
		Log.i("TagTest", "" + oid);

		rofa.getHttpClientApi().robOrder(oid, new HttpProcessor() {

			@Override
			public void onSuccess(Result result) {
				// The detail is parsed before the delay, so the delayed runnable only uses the
				// parsed object.
				final OrderDetail od = JSON.parseObject(result.getData(),
						OrderDetail.class);

				RobOrderLayout rof = rofa.getRobLayout();
				Intent listNotify = new Intent();
				listNotify.setAction("com.dorbelia.tma.ORDER_LISTVIEW_REFRESH");
				// The refresh broadcast goes out before speech is stopped on the rob layout.
				rofa.sendBroadcast(listNotify);
				rof.isSpeech = false;
				rof.sendHandMsg(RobOrderLayout.STOP_TTS);
				final DewellProgressDialog dpd = DewellProgressDialog.createDialog(rofa, DewellProgressDialog.DewellDialogType.DIALOG_HINT);
				dpd.setMessage("抢单成功！");
				dpd.show();
				// The success hint stays for 1000 ms, then closes before the claimed order is
				// shown.
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						dpd.dismiss();
						rofa.setCurrentOrderAndShow(od);
					}
				}, 1000);
			}

			@Override
			public void onFailure(int code, String message, String data) {
				// Only code 15 carries an order as JSON in data. That order goes to the
				// application and all pages rebuild through POSITION_NONE. Every failure, code 15
				// included, shows a toast with the message.
				if (code == 15) {
					OrderItem oi = JSON.parseObject(data, OrderItem.class);
					if (oi != null) {
						da.notifyOrderRobbed(oi);
						notifyDataSetChanged();
					}
				}
				Toast.makeText(context, "领取失败 ," + message, Toast.LENGTH_SHORT)
						.show();
			}

		});

	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the card that instantiateItem returned for this position.
		Log.i("RobAdapter", "viewpager destory item : position:" + position
				+ "view is null: " + (object == null));
		((ViewPager) container).removeView((LinearLayout) object);
	}
}
