/*
 * Shows a paged list of messages from the server, with pull-to-refresh at the top and load-more at
 * the bottom. getAllOrderList fetches the first page and installs a new NewsAdapter. onLoad
 * appends the next page to that adapter, and onRefresh reloads the first page into it. Both
 * gesture callbacks wait one second through a Handler before they send a request, and both call
 * getAllOrderList instead when no adapter exists yet. The first page is requested in onCreate and
 * again in every onStart.
 */
package com.dorbelia.tma.goods;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dorbelia.tma.autoload.NewsAdapter;
import com.dorbelia.tma.autoload.PullToRefreshLayout;
import com.dorbelia.tma.autoload.PullableListView;
import com.dorbelia.tma.goods.httpapi.HttpProcessor;
import com.dorbelia.tma.goods.ui.DbManager;
import com.dorbelia.tma.util.ConfigUtil;
import com.dorbelia.tma.util.DewellRequestParams;
import com.dorbelia.tma.view.Message;
import com.dorbelia.tma.view.ResourceSearch;
import com.dorbelia.tma.view.Result;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyNewsActivity extends BaseActivity implements
		PullToRefreshLayout.OnRefreshListener, PullableListView.OnLoadListener {
	private PullableListView listView;

	/**
	 * Null until the first page has been parsed; the gesture callbacks branch on this null to
	 * choose between extending the list and loading it from scratch.
	 */
	private NewsAdapter newsAdapter;

	private ResourceSearch search;
	private static String flag = "";

	private LinearLayout orderList;

	private TextView countSum;

	private TextView t1;

	private FrameLayout backView;

	/**
	 * Static, so every instance shares it: first-page requests always post OFFSET as fromRow and
	 * SIZE as toRow.
	 */
	private static int OFFSET = 0;
	private static int SIZE = 10;
	private String qbType = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_news);
		initview();
		getAllOrderList();

		DbManager.init_db(this, false);
	}

	public void initview() {
		listView = (PullableListView) findViewById(R.id.content_view);
		countSum = (TextView) findViewById(R.id.count_sum);
		PullToRefreshLayout refreshView = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		refreshView.setOnRefreshListener(this);
		listView.setOnLoadListener(this);
		orderList = (LinearLayout) findViewById(R.id.order_list);

		backView = (FrameLayout) findViewById(R.id.staff_info_back_button);
		backView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	/**
	 * Fetches the first page and always replaces the adapter, so rows added by load-more are
	 * dropped. A null result leaves the list as it was; a page without data shows an empty list.
	 */
	public void getAllOrderList() {
		// 获取查询的条件
		HashMap postMap = new HashMap();
		// With the values above, the first request posts fromRow 0 and toRow 10.
		postMap.put("fromRow", OFFSET);
		postMap.put("toRow", SIZE);
		HashMap messageMap = new HashMap();
		postMap.putAll(messageMap);

		DewellRequestParams params = new DewellRequestParams();
		params.put("postdata", JSON.toJSONString(postMap));
		httpClient.getNewsList(params, new HttpProcessor() {
			@Override
			public void onSuccess(Result rs) {
				if (rs != null) {
					listView.setAllCount(rs.getItemCount());
					List<Message> messagesList = JSON.parseArray(rs.getData(),
							Message.class);
					// If the data does not parse to a list, an empty one is used, so a new adapter
					// is still installed and any old rows are cleared.
					if (messagesList == null) {
						messagesList = new ArrayList<Message>();
					}
					newsAdapter = new NewsAdapter(MyNewsActivity.this,
							messagesList);
					listView.setAdapter(newsAdapter);
				}

			}

		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Redraws the rows the adapter already holds without sending a request; before the first
		// page arrives there is nothing to redraw.
		if (newsAdapter != null) {
			newsAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onStart() {
		// Runs on every start, including the one right after onCreate, so coming back to this
		// screen reloads the first page and drops rows added by load-more.
		getAllOrderList();
		super.onStart();
	}

	@SuppressLint("HandlerLeak")
	@Override
	public void onLoad(final PullableListView pullableListView) {
		// The Handler runs handleMessage on this thread's looper when the empty message is
		// delivered 1000 ms later, so the request starts one second after the gesture.
		new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				if (newsAdapter != null) {
					DewellRequestParams params = new DewellRequestParams();
					HashMap postMap = new HashMap();
					// The next page starts at the number of rows already shown: after a first page
					// of 10 rows it posts fromRow 10, with toRow still SIZE, 10.
					postMap.put("fromRow", newsAdapter.getCount());
					postMap.put("toRow", SIZE);
					HashMap searchMap = new HashMap();
					try {
						// When search is set, its fields are merged into the post map; a
						// conversion failure is ignored and the page is requested without them.
						if (search != null) {
							String s = JSON.toJSONString(search);
							searchMap = JSON.parseObject(s, HashMap.class);
						}
					} catch (Exception e) {
					}
					postMap.putAll(searchMap);
					String json = ConfigUtil.gainPostdata(postMap);
					params.put("postdata", json);
					httpClient.getNewsList(params,
							new HttpProcessor() {
								@Override
								public void onSuccess(Result rs) {
									List<Message> orderAllList = JSON.parseArray(
											rs.getData(), Message.class);
									// finishLoading gets INIT after rows are appended and NO_MORE when the
									// page comes back empty.
									if (null != orderAllList
											&& !orderAllList.isEmpty()) {
										for (Message message : orderAllList) {
											newsAdapter
													.addItem(message);
										}
										pullableListView
												.finishLoading(PullableListView.INIT);
									} else {
										pullableListView
												.finishLoading(PullableListView.NO_MORE);
									}

								}

								@Override
								public void onAfterFailure(int errCode,
										String message, String data) {
									// A failed request readies the list for the next load.
									pullableListView.finishLoading(PullableListView.INIT);
								}

							});
				} else {
					// With no adapter yet, the first page is fetched instead, and the loading
					// state is reset at once without waiting for that reply.
					getAllOrderList();
					pullableListView.finishLoading(PullableListView.INIT);
				}
			}
		}.sendEmptyMessageDelayed(0, 1000);
	}

	@SuppressLint("HandlerLeak")
	@Override
	public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
		new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				DewellRequestParams params = new DewellRequestParams();
				if (newsAdapter != null) {
					HashMap postMap = new HashMap();
					// Refresh asks for the same first window as getAllOrderList but keeps the
					// current adapter and hands the rows to modifyItem.
					postMap.put("fromRow", OFFSET);
					postMap.put("toRow", SIZE);
					HashMap messageMap = new HashMap();
					try {
						if (search != null) {
							String s = JSON.toJSONString(search);
							messageMap = JSON.parseObject(s, HashMap.class);
						}
					} catch (Exception e) {
					}
					postMap.putAll(messageMap);
					String json = ConfigUtil.gainPostdata(postMap);
					params.put("postdata", json);
					httpClient.newsRefreshOrderList(params,
							new HttpProcessor() {
								@Override
								public void onSuccess(Result rs) {
									List<Message> orderAllList = JSON
											.parseArray(rs.getData(),
													Message.class);
									if (null != orderAllList
											&& !orderAllList.isEmpty()) {
										// The total count is updated only when rows come back; the
										// empty branch leaves the previous count on the list view.
										newsAdapter.modifyItem(orderAllList);
										listView.setAllCount(rs.getItemCount());
									} else {
										// An empty reply swaps in an empty adapter, so the list is
										// cleared rather than keeping the old rows.
										List<Message> newList = new ArrayList<Message>();
										newsAdapter = new NewsAdapter(
												MyNewsActivity.this, newList);
										listView.setAdapter(newsAdapter);
									}
									// refreshFinish gets 0 once a reply has been handled and 1
									// from onAfterFailure.
									pullToRefreshLayout
											.refreshFinish(0);
								}

								@Override
								public void onAfterFailure(int errCode,
										String message, String data) {
									pullToRefreshLayout.refreshFinish(1);
								}

							});
				} else {
					// Without an adapter the refresh falls back to a first-page load and ends the
					// refresh gesture straight away, without waiting for that reply.
					getAllOrderList();
					pullToRefreshLayout.refreshFinish(0);
				}

			}
		}.sendEmptyMessageDelayed(0, 1000);
	}

}
