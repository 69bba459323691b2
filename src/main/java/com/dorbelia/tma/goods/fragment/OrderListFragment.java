/*
 * Shows one catalog's orders as a paged, pull-to-refresh list that opens an order's detail screen
 * when a row is tapped. When the fragment becomes visible it posts SET_NEWSLIST to its handler,
 * which loads the first page and builds the adapter, or re-attaches the adapter it already has.
 * Pull-down refresh and updateListView re-request every row already shown from offset 0. Scrolling
 * to the end appends the next page. The adapter is the shared state: null means no first page has
 * been built yet, and onDestroyView resets it to null.
 */
package com.dorbelia.tma.goods.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.dorbelia.tma.autoload.OrderListAdapter;
import com.dorbelia.tma.autoload.PullToRefreshLayout;
import com.dorbelia.tma.autoload.PullableListView;
import com.dorbelia.tma.goods.OrderDetailActivity;
import com.dorbelia.tma.goods.R;
import com.dorbelia.tma.goods.httpapi.HttpClientApi;
import com.dorbelia.tma.goods.httpapi.HttpProcessor;
import com.dorbelia.tma.view.OrderDetail;
import com.dorbelia.tma.view.OrderItem;
import com.dorbelia.tma.view.Result;

import java.util.ArrayList;
import java.util.List;

public class OrderListFragment extends Fragment implements PullToRefreshLayout.OnRefreshListener,PullableListView.OnLoadListener {
	
	public static final int SET_NEWSLIST = 0;
	OrderListAdapter adapter;
	private PullableListView listView;
	Activity activity;
	private LinearLayout emptyLayout;
	private LinearLayout autoLayout;
	String text;
	int catalogId;
    /**
     * Page size for the first load and for each appended page.
     */
    private static int INITSIZE = 20;
    private static final int INITOFFSET = 0;
    private List<OrderItem> orderList = new ArrayList<OrderItem>();
	protected HttpClientApi httpClient;
	 ImageView detail_loading;
	 
	/**
	 * The HTTP client is built from the activity stored in onAttach, which the fragment lifecycle
	 * runs before onCreate. Without arguments, text is empty and catalogId is 0.
	 */
	public void onCreate(Bundle savedInstanceState) {
		
		Bundle bundle = getArguments();
		  httpClient = new HttpClientApi(activity);
		text = bundle != null ? bundle.getString("text") : "";
		catalogId = bundle != null ? bundle.getInt("catalogId", 0) : 0;
		
		super.onCreate(savedInstanceState);
	}
	
	public HttpClientApi getHttpClientApi() {
		return httpClient;
	}
	

	@Override
	public void onAttach(Activity activity) {
		this.activity = activity;
		super.onAttach(activity);
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// An empty list is handed to the handler from a short-lived background thread after a 2 ms
		// pause. A list that already has orders is posted straight away. Either way the handler
		// does the work on its own thread.
		if (isVisibleToUser) {
			if(orderList == null || orderList.size() == 0){
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							Thread.sleep(2);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						handler.obtainMessage(SET_NEWSLIST).sendToTarget();
					}
				}).start();
			}else{
				handler.obtainMessage(SET_NEWSLIST).sendToTarget();
			}
		}
		super.setUserVisibleHint(isVisibleToUser);
	}
	

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// The layout is inflated without a parent, so the container's layout parameters are not
		// applied to the root view.
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.activity_listview, null);
		 listView = (PullableListView) view.findViewById(R.id.content_view);
		 emptyLayout = (LinearLayout) view.findViewById(R.id.order_list_empty);
		 autoLayout = (LinearLayout) view.findViewById(R.id.order_list);
		 PullToRefreshLayout pl = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
		 
		 // This fragment is both the pull-down refresh listener and the end-of-list load listener
		 // for the same list.
		 pl.setOnRefreshListener(this);
		 listView.setOnLoadListener(this);
		return view;
	}
	
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SET_NEWSLIST:
				if (adapter == null) {
					// A catalogId of 0 is sent as null rather than 0. The same mapping is repeated
					// in every request below.
					Integer cId = null;
					if( catalogId != 0){
						cId=catalogId;
					}
					// The list is reset before the request, so a visible hint that arrives while
					// the request is still pending takes the empty-list path again.
					orderList = new ArrayList<OrderItem>();
					// set new adapter
					httpClient.getOrderList(INITOFFSET,
							INITSIZE, cId, new HttpProcessor() {
								@Override
								public void onSuccess(Result rs) { 
									if(rs != null){
										// The server's total count goes to the list, presumably so
										// it can tell when everything has been loaded.
										listView.setAllCount(rs.getItemCount());
										List<OrderItem> orderAllList = JSON
												.parseArray(rs.getData(),
														OrderItem.class);
										if(orderAllList != null){
											orderList = orderAllList;
										}
										// An empty first page swaps the list layout for the
										// empty-state layout. updateListView swaps them back once
										// rows arrive.
										if(orderList.isEmpty()){
											emptyLayout.setVisibility(View.VISIBLE);
											autoLayout.setVisibility(View.GONE);
										}
										adapter = new OrderListAdapter(activity,
												orderList);
										listView.setAdapter(adapter);
										listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
											@Override
											public void onItemClick(
													AdapterView<?> parent,View view, int position,
													long id) {
												Intent intent = new Intent();
												OrderItem orderItem = (OrderItem) parent.getAdapter().getItem(position);
												showOrderDetail(intent,orderItem);
											}
										});
									}
								}
							});

				
				} else {
					// current adapter
					listView.setAdapter(adapter);
					listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
						@Override
						public void onItemClick(
								AdapterView<?> parent,View view, int position,
								long id) {
							Intent intent = new Intent();
							OrderItem orderItem = (OrderItem) parent.getAdapter().getItem(position);
							showOrderDetail(intent,orderItem);
						}});
				}
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * The detail screen receives only the order's id, under the "orderId" extra.
	 */
	private void showOrderDetail(Intent intent, OrderItem orderItem) {
		intent.setClass(activity,
				OrderDetailActivity.class);
		intent.putExtra("orderId", orderItem
				.getId());
        startActivity(intent);
	}

	void showResult(String result){
	  	  Toast.makeText(activity, result, Toast.LENGTH_SHORT).show();
	  }
	
	@Override
    public void onDestroyView() 
    {
        super.onDestroyView();
        // Clearing the adapter makes the next SET_NEWSLIST fetch the first page again for the new
        // view.
        adapter = null;
    }

    @Override
    public void onDestroy()
    {
    	
        super.onDestroy();
    	
    }

		@SuppressLint("HandlerLeak")
		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			// 下拉刷新操作
			new Handler() {
				public void handleMessage(Message msg) {
					// Refresh re-requests everything already shown from offset 0, sized to the
					// current count, so one request replaces all loaded pages. For example, 40
					// loaded items give offset 0 and size 40. With no first page yet, it is loaded
					// as a visible list loads it, and the refresh ends at once.
					if (adapter == null) {
						handler.obtainMessage(SET_NEWSLIST).sendToTarget();
						pullToRefreshLayout.refreshFinish(0);
						return;
					}
					Integer size = adapter.getCount();
					Integer cId = null;
					if( catalogId != 0){
						cId=catalogId;
					}
					httpClient.refreshOrderList(INITOFFSET, size, cId, new HttpProcessor(){
						@Override
						public void onSuccess(Result rs) {
							List<OrderItem> orderAllList = JSON.parseArray(rs.getData(), OrderItem.class);
							if(orderAllList != null){
								adapter.modifyItem(orderAllList);
							}
							listView.setAllCount(rs.getItemCount());
							// 0: refresh succeeded
							pullToRefreshLayout.refreshFinish(0);
						}
						@Override
						public void onAfterFailure(int errCode, String message, String data) {
							// 1: refresh failed
							pullToRefreshLayout.refreshFinish(1);
						}
					});

					}
			    }.sendEmptyMessageDelayed(0, 1000);
		}

		/**
		 * Re-fetches one order's detail and hands it to the adapter to update the matching row. A
		 * null id makes no request. A null result shows an error toast. Without an adapter the
		 * response is dropped.
		 */
		public void updateDataItem(final Integer orderId){
			if(orderId != null){
			 httpClient.getOrderDetail(orderId,
					    new HttpProcessor() {
							@Override
							public void onSuccess(Result rs) {
								if(rs != null){
									OrderDetail orderDetail = JSON.parseObject(rs.getData(), OrderDetail.class);
									if(orderDetail != null && adapter != null){
										adapter.updateItem(orderDetail);
									}
								}else{
									showResult("返回值错误");
								}
							}});
			}
		}

		@SuppressLint("HandlerLeak")
		@Override
		public void onLoad(final PullableListView pullableListView) {
			 // Loading also runs after a 1000 ms delay, and only once a first page exists.
			 new Handler() {
				 public void handleMessage(Message msg) {
                       if (adapter != null){
                    	   // The next page starts after the rows already shown. For example, 40
                    	   // loaded rows give offset 40 and size 20.
                    	   Integer offset = adapter.getCount();
   						Integer size = INITSIZE;
   						Integer cId = null;
   						if( catalogId != 0){
   							cId=catalogId;
   						}
   						httpClient.getOrderList(offset, size, cId, new HttpProcessor() {
   								@Override
   								public void onSuccess(Result rs) { 
   									List<OrderItem> orderAllList = JSON.parseArray(rs.getData(),OrderItem.class);
   									// An empty or unparsable page marks the list as having no more
   									// data, so it stops asking for further pages.
   									if(orderAllList == null || orderAllList.isEmpty()){
   										// 2: no more data
   										pullableListView.finishLoading(PullableListView.NO_MORE);
   									}else{
   										// Rows are appended one at a time, keeping the rows
   										// already loaded.
   										for(OrderItem order : orderAllList){
   											adapter.addItem(order);
   										}
   										// 0: loading succeeded
   										pullableListView.finishLoading(PullableListView.INIT);
   									}
   								}
   								@Override
   								public void onAfterFailure(int errCode, String message, String data) {
   									// a failed request readies the list for the next load
   									pullableListView.finishLoading(PullableListView.INIT);
   								}});
                       }
					}
			    }.sendEmptyMessageDelayed(0, 1000);
			
		}


		public void updateListView() {
			Integer offset = INITOFFSET;
			Integer size = INITSIZE;
			// Without an adapter or rows this falls back to one page of INITSIZE; otherwise
			// every currently shown item is refreshed.
			if(adapter != null && adapter.getCount() > 0){
				size = adapter.getCount();
			}
			Integer cId = null;
			if( catalogId != 0){
				cId=catalogId;
			}
			// A failed request is ignored, so the current rows stay as they are.
			httpClient.refreshOrderList(offset, size, cId, new HttpProcessor(){
				@Override
				public void onSuccess(Result rs) {
					if(rs != null){
						listView.setAllCount(rs.getItemCount());
						List<OrderItem> orderAllList = JSON.parseArray(rs.getData(), OrderItem.class);
						if(adapter != null && orderAllList != null){
							adapter.modifyItem(orderAllList);
							// rows again replace the empty-state layout of an empty first page
							if(!orderAllList.isEmpty()){
								emptyLayout.setVisibility(View.GONE);
								autoLayout.setVisibility(View.VISIBLE);
							}
						}
					}
				}
				@Override
				public void onAfterFailure(int errCode, String message, String data) {
					
				}
			});

		}

}
