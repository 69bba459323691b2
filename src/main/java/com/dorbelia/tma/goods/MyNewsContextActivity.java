/*
 * Shows one message passed in through Intent extras and, when its readFlag extra is "00", reports
 * it to the server. initview fills the views from the extras and then calls getSingRead, which
 * posts the message id with that flag and ignores the reply.
 */
package com.dorbelia.tma.goods;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dorbelia.tma.goods.httpapi.HttpProcessor;
import com.dorbelia.tma.util.DewellRequestParams;
import com.dorbelia.tma.view.Result;

import java.util.HashMap;

public class MyNewsContextActivity extends BaseActivity {
	private TextView colName;
	private TextView credateDate;
	private TextView colName1;
	private TextView credateDate1;
	private TextView colContent;
	private FrameLayout backView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_news_context);
		initview();

	}

	private void initview() {
		colName = (TextView) findViewById(R.id.tv_news_name);
		credateDate = (TextView) findViewById(R.id.credatedate);
		colName1 = (TextView) findViewById(R.id.tv_news_name1);
		credateDate1 = (TextView) findViewById(R.id.credatedate1);
		colContent = (TextView) findViewById(R.id.tv_news_count);
		backView = (FrameLayout) findViewById(R.id.staff_info_back_button);
		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		Intent intent = getIntent();
		String name = intent.getStringExtra("colName");
		String content = intent.getStringExtra("colContent");
		String date = intent.getStringExtra("credateDate");
		String readFlag = intent.getStringExtra("readFlag");
		String seqId = intent.getStringExtra("seqId");
		colName.setText(name);
		credateDate.setText(date);
		colContent.setText(content);
		// The name and date are written into two separate pairs of text views, so both pairs show
		// the same values.
		colName1.setText(name);
		credateDate1.setText(date);
		// The readFlag extra has to be present because it is compared directly; only the exact
		// value "00" leads to a request.
		if (readFlag.equals("00")) {
			getSingRead(seqId, readFlag);
		}
	}

	public void getSingRead(String seqId, String readFlag) {
		HashMap postMap = new HashMap();
		// The body carries mesId, taken from the seqId extra, and readFlag as received.
		postMap.put("mesId", seqId);
		postMap.put("readFlag", readFlag);
		HashMap messageMap = new HashMap();
		postMap.putAll(messageMap);
		DewellRequestParams params = new DewellRequestParams();
		params.put("postdata", JSON.toJSONString(postMap));
		httpClient.getNewsGtData(params, new HttpProcessor() {
			// The success callback is empty, so the screen stays the same whatever the server
			// replies.
			@Override
			public void onSuccess(Result rs) {

			}
		});
	}
}
