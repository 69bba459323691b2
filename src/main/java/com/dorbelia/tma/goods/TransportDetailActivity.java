/*
 * Displays one transport record whose id comes from the "transId" intent extra. onCreate binds the
 * text views and immediately requests the record. The success callback parses the reply as a list
 * of Transport and fills the views from its first element. The back area just finishes the
 * activity.
 */
package com.dorbelia.tma.goods;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.umeng.analytics.MobclickAgent;
import com.dorbelia.tma.goods.httpapi.HttpClientApi;
import com.dorbelia.tma.goods.httpapi.HttpProcessor;
import com.dorbelia.tma.util.ConfigUtil;
import com.dorbelia.tma.util.DateTimeUtil;
import com.dorbelia.tma.util.DewellRequestParams;
import com.dorbelia.tma.util.StringUtils;
import com.dorbelia.tma.view.Result;
import com.dorbelia.tma.view.Transport;

import java.util.HashMap;
import java.util.List;

public class TransportDetailActivity extends BaseActivity {

	/**
	 * -1 when the launching intent carries no "transId".
	 */
	private Integer transId;

	@SuppressWarnings("rawtypes")
	private HashMap confirmMap;
	protected HttpClientApi httpClient;

	/* 页面控件变量 */
	private FrameLayout backLayout;

	private TextView rd_bill_sender;

	private TextView rd_good_type_desc;

	private TextView rd_weight;

	private TextView rd_price;

	private TextView rd_qty;

	private TextView rd_get_order_plate;

	private TextView rd_start_plate;

	private TextView rd_end_plate;

	private TextView pickup_date;

	private TextView rd_detachable;

	public void onCreate(Bundle savedInstanceState) {
		httpClient = new HttpClientApi(this);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_transport_detail);
		backLayout = (FrameLayout) this.findViewById(R.id.rd_back_button);
		rd_bill_sender = (TextView) this.findViewById(R.id.rd_bill_sender);
		rd_detachable = (TextView) this.findViewById(R.id.rd_detachable);
		rd_good_type_desc = (TextView) this.findViewById(R.id.rd_good_type_desc);
		rd_weight = (TextView) this.findViewById(R.id.rd_weight);
		rd_price = (TextView) this.findViewById(R.id.rd_price);
		rd_qty = (TextView) this.findViewById(R.id.rd_qty);
		rd_get_order_plate = (TextView) this.findViewById(R.id.rd_get_order_plate);
		rd_start_plate = (TextView) this.findViewById(R.id.rd_start_plate);
		rd_end_plate = (TextView) this.findViewById(R.id.rd_end_plate);
		pickup_date=(TextView) this.findViewById(R.id.pickup_date);

		backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		transId = getIntent().getIntExtra("transId", -1);
		getTransportDetail();

	}

	private void getTransportDetail() {

		// The id is the only key posted; ConfigUtil.gainPostdata turns the map into the "postdata"
		// string.
		HashMap postMap = new HashMap();
		postMap.put("transId", transId);
		String postdata = ConfigUtil.gainPostdata(postMap);
		DewellRequestParams ps = new DewellRequestParams();
		ps.put("postdata", postdata);

		httpClient.getTransportList(ps, new HttpProcessor() {

			@Override
			public void onSuccess(Result rs) {
				// A null result or an empty list leaves every view as the layout defined it.
				if (rs != null) {
					List<Transport> transportList = JSON.parseArray(rs.getData(),Transport.class);
					if (transportList != null && transportList.size() > 0) {
						Transport transport = transportList.get(0);
						rd_bill_sender.setText(transport.getBillSender());
						rd_detachable.setText(transport.getStatusDis());
						// The status is compared by its string form, so whatever type getStatus
						// returns, a value printing as "30" turns the label green.
						if("30".equals(transport.getStatus().toString())){
							rd_detachable.setTextColor(Color.rgb(109, 188, 45));
						}
						
						String goodTypeDesc = transport.getGoodTypeDesc();
						String prodType = transport.getProdDesc();
						// A non-blank product description is appended in parentheses: "Steel" with
						// "Coil" shows "Steel(Coil)".
						if(StringUtils.strIsNotBlank(prodType)){
							goodTypeDesc = goodTypeDesc+"("+prodType+")";
						}
						rd_good_type_desc.setText(goodTypeDesc);
						// Null numbers are skipped because calling toString on them would throw;
						// the view keeps its existing text.
						if(transport.getInitWeight()!=null){
							rd_weight.setText(transport.getInitWeight()
									.toString());
						}
						if(transport.getPrice()!=null){
							rd_price.setText(transport.getPrice().toString());
						}
						
						if(transport.getInitQty()!=null){
							rd_qty.setText(transport.getInitQty().toString());
						}
						
						rd_get_order_plate.setText(transport
								.getGetOrderPlate());
						rd_start_plate.setText(transport.getStartPlate());
						rd_end_plate.setText(transport.getEndPlate());
						// The completion date, formatted by DateTimeUtil.formatSecond, is what the
						// pickup_date view shows.
						if(transport.getCompleteDate()!=null){
							pickup_date.setText(DateTimeUtil.formatSecond(transport.getCompleteDate()));
						}
						
					}
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	/**
	 * Shows the given text as a short toast.
	 */
	void showResult(String result) {
		Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Returns result code 100 carrying transId to the caller before closing.
	 */
	private void back() {
		Intent data = new Intent();
		data.putExtra("transId", transId);
		this.setResult(100, data);
		this.finish();
	}
}
