/*
 * Shows the user's top-up history in a pull-to-refresh list that loads more rows at the bottom,
 * together with the current balance. onCreate wires the views and then sends two requests. The
 * record request builds the adapter through setListView, and the balance request fills surplus.
 * Pull-down and load-more both wait about one second through a Handler before acting. While
 * recorAdapter is still null, both fall back to the initial request instead of paging.
 * recorAdapter is the shared state: load-more appends to it, and refresh replaces its items or
 * swaps in an empty adapter.
 */
package com.dorbelia.tma.goods;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dorbelia.tma.autoload.PullToRefreshLayout;
import com.dorbelia.tma.autoload.PullableListView;
import com.dorbelia.tma.goods.adapter.TopUpRecorAdapter;
import com.dorbelia.tma.goods.httpapi.HttpProcessor;
import com.dorbelia.tma.util.ConfigUtil;
import com.dorbelia.tma.util.DewellRequestParams;
import com.dorbelia.tma.view.RecordFlowing;
import com.dorbelia.tma.view.ResourceSearch;
import com.dorbelia.tma.view.Result;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyTopUpRecordActivity extends BaseActivity implements
		PullToRefreshLayout.OnRefreshListener, PullableListView.OnLoadListener {

	private TopUpRecorAdapter recorAdapter;
	private LinearLayout topUpRecord;
	private PullableListView listView;
	private Button pay;
	private ImageView back;
	private TextView surplus; // 余额
	/**
	 * Start row for the first page. The initial load and the pull-down refresh both send it as
	 * fromRow, and nothing here changes it.
	 */
	private static int OFFSET = 0;
	/**
	 * Sent as toRow with every page request. Load-more pairs it with the adapter's current count,
	 * so after 10 rows it sends fromRow=10, toRow=10.
	 */
	private static int SIZE = 10;
	private ResourceSearch search = null; // 查询条件

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_top_up_record);
		init();
		// Each reply arrives in its own callback and updates different views, so the order in
		// which they return does not matter.
		getUpRecor();
		getBalance();

	}

	private void init() {

		((PullToRefreshLayout) findViewById(R.id.refresh_view))
				.setOnRefreshListener(this);
		listView = (PullableListView) findViewById(R.id.content_view);
		listView.setOnLoadListener(this);

		topUpRecord = (LinearLayout) findViewById(R.id.top_up_record_list);
		pay = (Button) findViewById(R.id.pay);
		back = (ImageView) findViewById(R.id.back);
		surplus = (TextView) findViewById(R.id.surplus);

		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyTopUpRecordActivity.this,
						MainActivity.class);
				// Back goes through MainActivity with a tab-selection extra rather than simply
				// finishing. finish() then drops this screen.
				intent.putExtra("JUMP_TO_PAGE", "person_tab");
				startActivity(intent);
				finish();
			}
		});

		pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyTopUpRecordActivity.this,
						PayActivity.class);
				startActivity(intent);
				// This screen is finished, so leaving the pay screen does not return here.
				finish();
			}
		});
	}

	/** 充值记录 */
	public void getUpRecor() {
		Map<String, Object> postMap = new HashMap<String, Object>();
		postMap.put("fromRow", OFFSET);
		postMap.put("toRow", SIZE);
		DewellRequestParams params = new DewellRequestParams();
		params.put("postdata", JSON.toJSONString(postMap));
		httpClient.topUpRecord(params, new HttpProcessor() {
			@Override
			public void onSuccess(Result rs) {

				List<RecordFlowing> recordFlowings = JSON.parseArray(
						rs.getData(), RecordFlowing.class);
				// A null list leaves recorAdapter null, which is what makes onLoad and onRefresh
				// fall back to this request.
				if (recordFlowings != null) {
					setListView(recordFlowings);
				}

			}

		});

	}

	/** 余额 */
	public void getBalance() {

		Map<String, Object> postMap = new HashMap<String, Object>();
		DewellRequestParams params = new DewellRequestParams();
		// The postdata is an empty map, so the balance request carries no parameters.
		params.put("postdata", JSON.toJSON(postMap));
		httpClient.selectBalance(params, new HttpProcessor() {
			@Override
			public void onSuccess(Result rs) {
				HashMap resultMap = JSON.parseObject(rs.getData(),
						HashMap.class);
				// No parsed result shows "0.0". Otherwise the value is joined with "", so a reply
				// without a "balance" key prints "null".
				if (resultMap == null) {
					surplus.setText("0.0");
				} else {
					surplus.setText(resultMap.get("balance") + "");
				}
			}
		});

	}

	@SuppressLint("HandlerLeak")
	@Override
	public void onLoad(final PullableListView pullableListView) {
		// 加载更多
		new Handler() {
			// Runs on the looper of the creating thread about one second after
			// sendEmptyMessageDelayed below.
			public void handleMessage(android.os.Message msg) {
				if (recorAdapter != null) {
					DewellRequestParams params = new DewellRequestParams();
					Map<String, Object> postMap = new HashMap<String, Object>();
					// Continues from the end of what is already shown. With 20 rows loaded, the
					// next request asks from row 20.
					postMap.put("fromRow", recorAdapter.getCount());
					postMap.put("toRow", SIZE);
					params.put("postdata", JSON.toJSONString(postMap));
					httpClient.topUpRecords(params, new HttpProcessor() {
						@Override
						public void onSuccess(Result rs) {
							List<RecordFlowing> orderAllList = JSON.parseArray(
									rs.getData(), RecordFlowing.class);
							if ((orderAllList != null)
									&& !orderAllList.isEmpty()) {
								for (RecordFlowing recordFlowing : orderAllList) {
									recorAdapter.addItem(recordFlowing);
								}
								// A non-empty page returns the loader to INIT so it can load
								// again. An empty or null page sets NO_MORE.
								pullableListView
										.finishLoading(PullableListView.INIT);
							} else {
								pullableListView
										.finishLoading(PullableListView.NO_MORE);
							}
						}

						@Override
						public void onAfterFailure(int errCode, String message,
								String data) {
							// On failure the loader goes back to INIT so the user can pull again.
							pullableListView.finishLoading(PullableListView.INIT);
						}
					});
				} else {
					// No adapter means the first page never arrived. The initial request is
					// retried and loading ends at once, without waiting for its reply.
					getUpRecor();
					pullableListView.finishLoading(PullableListView.INIT);
				}
			}
		}.sendEmptyMessageDelayed(0, 1000);
	}

	@SuppressLint("HandlerLeak")
	@Override
	public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
		new Handler() {
			public void handleMessage(Message msg) {
				DewellRequestParams params = new DewellRequestParams();
				if (recorAdapter != null) {
					Map<String, Object> postMap = new HashMap<String, Object>();
					postMap.put("fromRow", OFFSET);
					postMap.put("toRow", SIZE);
					// search is turned into a map through a JSON round trip and merged into
					// postMap. Its keys override fromRow/toRow if they share a name. Any exception
					// leaves messageMap empty.
					Map<String, Object> messageMap = new HashMap<String, Object>();
					try {
						if (search != null) {
							String messageStr = JSON.toJSONString(search);
							messageMap = JSON
									.parseObject(messageStr, HashMap.class);
						}
					} catch (Exception e) {
					}
					postMap.putAll(messageMap);
					params.put("postdata", ConfigUtil.gainPostdata(postMap));
					httpClient.topUpRecord(params, new HttpProcessor() {
						@Override
						public void onSuccess(Result rs) {
							List<RecordFlowing> orderAllList = JSON.parseArray(
									rs.getData(), RecordFlowing.class);
							if ((orderAllList != null)
									&& !orderAllList.isEmpty()) {
								// A non-empty reply replaces the adapter's items and passes the
								// server's total count to the list view.
								recorAdapter.modifyItem(orderAllList);
								listView.setAllCount(rs.getItemCount());
							} else {
								// An empty or null reply installs a fresh empty adapter, which
								// clears the list.
								orderAllList = new ArrayList<RecordFlowing>();
								recorAdapter = new TopUpRecorAdapter(
										MyTopUpRecordActivity.this,
										orderAllList);
								listView.setAdapter(recorAdapter);
							}
							// Finishes the refresh with code 0 on a reply and code 1 on failure.
							pullToRefreshLayout.refreshFinish(0);
						}

						@Override
						public void onAfterFailure(int errCode, String message,
								String data) {
							pullToRefreshLayout.refreshFinish(1);
						}
					});
				} else {
					// Without an adapter both initial requests are repeated. The refresh ends
					// immediately rather than on their replies. This branch is the only refresh
					// path that reloads the balance.
					getUpRecor();
					getBalance();
					pullToRefreshLayout.refreshFinish(0);
				}
			}
		}.sendEmptyMessageDelayed(0, 1000);

	}

	/**
	 * Each call builds a new adapter from the given list, discarding any rows shown before.
	 */
	private void setListView(List<RecordFlowing> recordFlowings) {

		recorAdapter = new TopUpRecorAdapter(MyTopUpRecordActivity.this,
				recordFlowings);
		listView.setAdapter(recorAdapter);
	}

}
