/*
 * Lists order resources from the server in a pull-to-refresh list that also loads more rows when
 * the user reaches the end. Requests carry fromRow and toRow paging keys merged with the fields of
 * the current ResourceSearch filter. getAllOrderList replaces the adapter with a new first page.
 * onRefresh reloads as many rows as are shown, and onLoad appends rows after the current count;
 * both wait one second through a Handler. The filter comes back from ResourceSearchActivity, and
 * items are dropped when a child activity returns result 22. A null adapter means no first page
 * has been shown yet.
 */
package com.dorbelia.tma.goods;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.dorbelia.tma.autoload.MultiWayAdapter;
import com.dorbelia.tma.autoload.PullToRefreshLayout;
import com.dorbelia.tma.autoload.PullableListView;
import com.dorbelia.tma.goods.httpapi.HttpProcessor;
import com.dorbelia.tma.goods.ui.DbManager;
import com.dorbelia.tma.util.ConfigUtil;
import com.dorbelia.tma.util.DewellRequestParams;
import com.dorbelia.tma.view.ResourceOrd;
import com.dorbelia.tma.view.ResourceSearch;
import com.dorbelia.tma.view.Result;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MultiWayActivity  extends BaseActivity implements PullToRefreshLayout.OnRefreshListener, PullableListView.OnLoadListener{
	/**
	 * Start row and page size sent as fromRow and toRow; both are static, so every instance shares
	 * them.
	 */
	private static int OFFSET = 0;
	private static int SIZE=20;
	private MultiWayAdapter adapter;
	private int type=0;
	/**
	 * Copied into search on each getAllOrderList call.
	 */
	private String qbType="0";
	private PullableListView listView;
	private TextView bj_button;
	private TextView qd_button;
	private LinearLayout orderListLayout;
	private LinearLayout emptyLayout;
	/**
	 * Current filter, created on demand. It is sent to ResourceSearchActivity and replaced by the
	 * one it returns.
	 */
	private ResourceSearch search;
	private ImageView searchView;
	private TextView qb_type;
	@Override
	protected void onStart() 
	{
		super.onStart();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_multiway_list_view);
		PullToRefreshLayout pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		pullToRefreshLayout.setOnRefreshListener(this);
		listView=(PullableListView) findViewById(R.id.content_view);
		listView.setOnLoadListener(this);
		orderListLayout = (LinearLayout) findViewById(R.id.order_list);
		emptyLayout = (LinearLayout) findViewById(R.id.order_list_empty);
		searchView=(ImageView) this.findViewById(R.id.resource_list_search_button);
		

		getAllOrderList();
		searchView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Intent intent=new Intent(MultiWayActivity.this,ResourceSearchActivity.class);
				Bundle bundle=new Bundle();
				// Ensures the search activity always receives a filter object, even before the
				// first load has set one.
				if(search == null){
					search = new ResourceSearch();
				}
				bundle.putSerializable("ResourceSearch", search);
				intent.putExtras(bundle);
				// Request code 101 is handled in onActivityResult, where result 21 applies the
				// returned filter.
				startActivityForResult(intent, 101);
			}
		});
		
		
		
		getAllOrderList();
		DbManager.init_db(this,false);
	}
	void showResult(String result) {
		Toast.makeText(MultiWayActivity.this, result, Toast.LENGTH_SHORT).show();
	}
	private void getAllOrderList()
	{
		HashMap postMap = new HashMap();
		// The first page always starts at OFFSET (0) and asks for SIZE (20) rows.
		postMap.put("fromRow",OFFSET);
		postMap.put("toRow",SIZE);
		HashMap searchMap = new HashMap();
		try
		{
			// Both branches force docuType "1" and the current qbType, so these two fields of a
			// filter returned by the search screen are overwritten before sending.
			if(search != null )
			{
				search.setDocuType("1");
				search.setQbType(qbType);
				String searchStr = JSON.toJSONString(search);
				// A JSON round trip turns the bean's serialized properties into map entries. If it
				// throws, searchMap stays empty and only the paging keys are sent.
				searchMap = JSON.parseObject(searchStr,HashMap.class);
			}
			else
			{
				search = new ResourceSearch();
				search.setDocuType("1");
				search.setQbType(qbType);
				String searchStr = JSON.toJSONString(search);
				searchMap = JSON.parseObject(searchStr,HashMap.class);
			}
		}catch(Exception e)
		{
			
		}
		// Search entries are merged after the paging keys, so a same-named key from the filter
		// would replace fromRow or toRow.
		postMap.putAll(searchMap);
		DewellRequestParams params = new DewellRequestParams();
		params.put("postdata", ConfigUtil.gainPostdata(postMap));
		
		super.httpClient.getOrderList(params,new HttpProcessor() {
			@Override
			public void onSuccess(Result rs) {
				if(rs!=null)
				{
					listView.setAllCount(rs.getItemCount());
					List<ResourceOrd> resourceOrdList = JSON.parseArray(rs.getData(),ResourceOrd.class);
					if(resourceOrdList != null && !resourceOrdList.isEmpty())
					{
						// A new adapter replaces the old one, so a changed filter resets the list
						// instead of appending to it.
						adapter = new MultiWayAdapter(MultiWayActivity.this, resourceOrdList);
						listView.setAdapter(adapter);
						//设置listview点击事件
						listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){  
				            @Override  
				            public void onItemClick(AdapterView<?> parent, View view, int position,  
				                    long id) {  
				            	Intent intent = new Intent();
				            	ResourceOrd item = (ResourceOrd)(parent.getAdapter().getItem(position));
				            }  
				        });  
					}else
					{
						// An empty adapter is still installed so old rows disappear. While adapter
						// is null, refresh loads the first page again and load-more does nothing.
						List<ResourceOrd> resourceOrdList1 = new ArrayList<ResourceOrd>();
						adapter = new MultiWayAdapter(MultiWayActivity.this, resourceOrdList1);
						listView.setAdapter(adapter);
					}
					
				}
			}
		});
	}
	@SuppressLint("HandlerLeak")
	public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
		// 下拉刷新操作
		new Handler() {
			@Override
			public void handleMessage(Message msg) {
				DewellRequestParams params = new DewellRequestParams();
				// Without an adapter no first page has loaded, so the else branch runs the initial
				// load instead.
				if(adapter != null)
				{
					HashMap postMap = new HashMap();
					postMap.put("fromRow",OFFSET);
					// Refresh keeps the current list length: with 45 rows shown, toRow is 45; with
					// 12 rows shown, toRow is 20.
					if(adapter.getCount() > SIZE)
					{
						postMap.put("toRow",adapter.getCount());
					}else
					{
						postMap.put("toRow",SIZE);
					}
					HashMap searchMap = new HashMap();
					try
					{
						// Unlike getAllOrderList, refresh sends the filter as it stands, without
						// resetting docuType or qbType.
						if(search != null)
						{
							String searchStr = JSON.toJSONString(search);
							searchMap = JSON.parseObject(searchStr,HashMap.class);
						}
					}catch(Exception e)
					{
						
					}
					postMap.putAll(searchMap);
					params.put("postdata", ConfigUtil.gainPostdata(postMap));
					httpClient.refreshOrderList(params,new HttpProcessor() {
						
						@Override
						public void onSuccess(Result rs) {
							List<ResourceOrd> orderAllList = JSON.parseArray(rs.getData(),ResourceOrd.class);
							if(orderAllList != null && !orderAllList.isEmpty())
							{
								// Rows are handed to the existing adapter, and the server total is
								// updated.
								adapter.modifyItem(orderAllList);
								listView.setAllCount(rs.getItemCount());
							}else
							{
								List<ResourceOrd> orderAllList1 = new ArrayList<ResourceOrd>();
								adapter = new MultiWayAdapter(MultiWayActivity.this, orderAllList1);
								listView.setAdapter(adapter);
							}
							// Code 0 ends the pull animation as a success; the failure callback
							// passes 1.
							pullToRefreshLayout.refreshFinish(0);
						}
	
						public void onAfterFailure(int errorCode, String msg, String dataJsonStr) 
						{
							pullToRefreshLayout.refreshFinish(1);
						}
					});
				}else
				{
					// refreshFinish(0) follows straight after the load is started, without waiting
					// for the response.
					getAllOrderList();
					pullToRefreshLayout.refreshFinish(0);
				}
				
			}
		}.sendEmptyMessageDelayed(0, 1000);
	}
	private long mExitTime;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
	        if (keyCode == KeyEvent.KEYCODE_BACK)
	        {
	            // First back press shows a toast and records the time. A second press within 2000
	            // ms finishes the activity: presses at 0 and 1500 ms exit, but presses at 0 and
	            // 2500 ms show the toast again.
	            if ((System.currentTimeMillis() - mExitTime) > 2000)
	            {
	               Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
	                mExitTime = System.currentTimeMillis();
	            }
	            else
	            {
	                finish();
	            }
	            return true;
	        }else if(keyCode == KeyEvent.KEYCODE_MENU){
	        	// 菜单键被消费，不做处理
	        	return true;
	        }
	        return super.onKeyDown(keyCode, event);
	}
	/**
	 * 加载更多
	 */
	@SuppressLint("HandlerLeak")
	public void onLoad(final PullableListView pullableListView) {
		// 加载操作
		new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Load-more does nothing until a first page has created an adapter.
				if(adapter != null)
				{
					DewellRequestParams params = new DewellRequestParams();
					HashMap postMap = new HashMap();
					// Paging continues after the rows already shown: with 20 rows listed, fromRow
					// is 20 and toRow is 20.
					postMap.put("fromRow",adapter.getCount());
					postMap.put("toRow",SIZE);
					HashMap searchMap = new HashMap();
					try
					{
						if(search != null)
						{
							String searchStr = JSON.toJSONString(search);
							searchMap = JSON.parseObject(searchStr,HashMap.class);
						}
					}catch(Exception e)
					{
						
					}
					postMap.putAll(searchMap);
					params.put("postdata", ConfigUtil.gainPostdata(postMap));
					httpClient.refreshOrderList(params,new HttpProcessor() {
						
						@Override
						public void onSuccess(Result rs) {
							List<ResourceOrd> orderAllList = JSON.parseArray(rs.getData(),ResourceOrd.class);
							if(orderAllList != null && !orderAllList.isEmpty())
							{
								for(ResourceOrd ResourceOrd1 :orderAllList)
								{
									// New rows are appended one at a time after the existing ones.
									adapter.addItem(ResourceOrd1);
								}
								pullableListView.finishLoading(PullableListView.INIT);
							}else
							{
								// NO_MORE is passed when the server returns no further rows, and INIT after
								// rows are appended.
								pullableListView.finishLoading(PullableListView.NO_MORE);
							}
							
						}

						@Override
						public void onAfterFailure(int errorCode, String msg, String dataJsonStr)
						{
							// A failed request readies the list for the next load.
							pullableListView.finishLoading(PullableListView.INIT);
						}
					});
				}
				
			}
		}.sendEmptyMessageDelayed(0, 1000);
	}
	/**
	 * Checks the order's current state on the server by publishId before opening its detail. The
	 * detail screen opens only when the order still exists and is not already quoted with qbType
	 * "1"; other outcomes end in a toast.
	 */
	public void showResourceOrdDetail(Intent intent,ResourceOrd resourceOrd)
	{
		if(resourceOrd != null)
		{
			HashMap postMap = new HashMap();
			postMap.put("publishId",resourceOrd.getPublishId());
			postMap.put("docuType","1");
			DewellRequestParams params = new DewellRequestParams();
			params.put("postdata", ConfigUtil.gainPostdata(postMap));
			httpClient.getOrderList(params,new HttpProcessor() {
				@Override
				public void onSuccess(Result rs) {
					if(rs!=null)
					{
						List<ResourceOrd> resourceOrdList = JSON.parseArray(rs.getData(),ResourceOrd.class);
						if(resourceOrdList != null && !resourceOrdList.isEmpty())
						{
							ResourceOrd ro = resourceOrdList.get(0);
							// Both flags are compared as the string "1"; a null value fails the
							// test.
							if("1".equals(ro.getIfQuote()) && "1".equals(ro.getQbType()))
							{
								showResult("你现在要操作货源已报过价，不能再次报价！");
							}else{
								
								Intent intent = new Intent();
								intent.setClass(MultiWayActivity.this, ResourceDetailActivity.class);
				            	intent.putExtra("publishId",ro.getPublishId());
				            	intent.putExtra("docuType",ro.getDocuType());
				            	// Request code 100 brings result 22 back through onActivityResult,
				            	// where it can remove the item.
				            	startActivityForResult(intent,100);
							}
						}else
						{
							showResult("你现在操作的货源已经被其他人成交，下次再接再厉！");
						}
					}
				}
			});
		}
	}
	/**
	 * 
	 * 调用拨打电话的方法
	 * 
	 */
	public void callPhone(String mobile) {
		
		// ACTION_CALL dials at once rather than opening the dialer, which needs the CALL_PHONE
		// permission.
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mobile));
		startActivity(intent);
	}
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		switch (requestCode) 
		{
			case 100:
				break;
			case 101:
				// Result 21 carries the new filter; the list then reloads from the first page with
				// it.
				if(resultCode == 21)
				{
					try{
						search=(ResourceSearch) data.getSerializableExtra("ResourceSearch");
						getAllOrderList();
					}catch(Exception e)
					{
						
					}
				}
				break;
			// Any other request code returns here, so only requests 100 and 101 reach the
			// result-22 check.
			default:
				return;
		}
		// Result 22 removes the row whose publishId comes back (-1 if absent), passing removeItem
		// a ResourceOrd that has only that id set. Any exception, for example from missing data,
		// is swallowed.
		if(resultCode == 22)
		{
			try{
			Integer publishId =data.getIntExtra("publishId", -1);
			ResourceOrd item = new ResourceOrd();
			item.setPublishId(publishId);
			adapter.removeItem(item);
			}catch(Exception e)
			{
			}
		}
	}
	

}
