/*
 * Shows a paged list of ResourceOrd rows from the server, filtered by a shared ResourceSearch
 * object. Before each request, fastjson turns that object into a map, which is merged with
 * fromRow/toRow bounds and wrapped as postdata. onCreate wires the grab/quote toggle, the search
 * button and the pull listeners, then sends three requests: the first page, the catalog tab menu
 * and the user's own catalog. Tab clicks, toggle clicks, search results and the own-catalog reply
 * all change search and call getAllOrderList, which replaces the adapter. Refresh and load-more
 * run after a one-second Handler delay and either rewrite the adapter's rows or append to them.
 */
package com.dorbelia.tma.goods;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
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
import com.dorbelia.tma.autoload.PullToRefreshLayout;
import com.dorbelia.tma.autoload.PullableListView;
import com.dorbelia.tma.autoload.ResourceAdapter;
import com.dorbelia.tma.goods.httpapi.HttpProcessor;
import com.dorbelia.tma.goods.ui.DbManager;
import com.dorbelia.tma.util.ConfigUtil;
import com.dorbelia.tma.util.DewellRequestParams;
import com.dorbelia.tma.util.StringUtils;
import com.dorbelia.tma.view.ResourceOrd;
import com.dorbelia.tma.view.ResourceSearch;
import com.dorbelia.tma.view.Result;
import com.dorbelia.tma.view.TabMenu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 货源列表
 */
public class ResourceListActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener,PullableListView.OnLoadListener, View.OnClickListener{
	
    /**
     * Starting row for full reloads and refreshes; it is private and never reassigned in this
     * class, so it stays 0.
     */
    private static int OFFSET = 0;
    
    /**
     * Page size sent as toRow, which the requests here use like a row count: load-more sends
     * fromRow equal to the rows already shown and toRow 20.
     */
    private static int SIZE = 20;
    
    private ImageView searchView;
    
    /**
     * Filter shared by every request; getAllOrderList, getTabMenu, the search button and
     * initMyTabView create it when null, and the search screen's result replaces it.
     */
    private ResourceSearch search;
    
    private ResourceAdapter adapter;
    
    private LinearLayout orderListLayout;
    
    private LinearLayout emptyLayout;
    
    private PullableListView listView;
    
    /**
     * Read from the launching intent's "type" extra, 0 when absent.
     */
    private int type = 0;
    
    private TextView qb_type;
    
    private TextView qd_button;
    
    private TextView bj_button;
    
    /**
     * Mirrors the qb_type text, "0" or "1"; getAllOrderList copies it onto search before each full
     * reload.
     */
    private String qbType;
    
    /**
     * Set to 1 when the search screen is opened or returns result code 21.
     */
    private int tab = 0 ;
    
    /**
     * Time of the last back press that showed the exit toast; 0 until the first press.
     */
    private long mExitTime;//退出时间
    
    /**
     * Static list of the five catalog views, filled by initView; resetColor and resetText iterate
     * it, so they need initView to have run first.
     */
    private static List<TextView> tabViews = null;
    
    /**
     * Catalog entries from getTabMenu's reply; entry i labels tabViews entry i and gives that
     * tab's catlogId.
     */
    List<TabMenu> tabMenuList;
    private TextView catlog_1;
    private TextView catlog_2;
    private TextView catlog_3;
    private TextView catlog_4;
    private TextView catlog_5;
    
	@Override
	protected void onStart() {
		super.onStart();
	}
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resource_list_view);
        PullToRefreshLayout ptrl = ((PullToRefreshLayout)findViewById(R.id.refresh_view));
        ptrl.setOnRefreshListener(this);
        
        listView = (PullableListView)findViewById(R.id.content_view);
        listView.setOnLoadListener(this);
        
        orderListLayout = (LinearLayout)findViewById(R.id.order_list);
        emptyLayout = (LinearLayout)findViewById(R.id.order_list_empty);
        
		
		searchView = (ImageView)findViewById(R.id.resource_list_search_button);
		qb_type = (TextView)findViewById(R.id.qb_type);
		getIntent().getStringExtra("dept");
		getIntent().getStringExtra("dest");
		
		// The starting toggle state comes from the layout's text; any value other than "0"
		// highlights the quote button instead.
		qbType = qb_type.getText().toString();
		//点击抢单，点击报价的逻辑
		qd_button = (TextView)findViewById(R.id.qd_button);
		bj_button = (TextView)findViewById(R.id.bj_button);
		if("0".equals(qbType)){
			qd_button.setTextColor(Color.rgb(205, 70, 22));
		}else{
			bj_button.setTextColor(Color.rgb(205, 70, 22));
		}
		// Read after the toggle setup; nothing else in onCreate depends on it.
		type = getIntent().getIntExtra("type", 0);
        // Each toggle recolors both buttons, stores the new qbType in the hidden text view and the
        // field, and reloads from the first row.
        qd_button.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				qd_button.setTextColor(Color.rgb(205, 70, 22));
				bj_button.setTextColor(Color.rgb(0, 0, 0));
				ResourceListActivity.this.qb_type.setText("0");
				qbType = "0";
				getAllOrderList();
			}});
        
        bj_button.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				qd_button.setTextColor(Color.rgb(0, 0, 0));
				bj_button.setTextColor(Color.rgb(205, 70, 22));
				ResourceListActivity.this.qb_type.setText("1");
				qbType = "1";
				getAllOrderList();
			}});
        
        searchView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				//进入搜索页面
				Intent intent = new Intent(ResourceListActivity.this,ResourceSearchActivity.class);
            	Bundle bundle = new Bundle();
            	// Created here so that the search screen always receives an object, even before
            	// any list request has run.
            	if(search == null){
            		search = new ResourceSearch();
            	}

            	bundle.putSerializable("ResourceSearch", search);
            	intent.putExtras(bundle);
            	
				// Request code 101 is handled in onActivityResult, where result code 21 carries
				// the new filter back.
				startActivityForResult(intent, 101);
				tab = 1;
			}});
        //在这个方法中调用加载信息列表    
        getAllOrderList();
        // Both calls are asynchronous; initMyTabView matches the own catalog name against tab
        // texts that initView sets from getTabMenu's reply.
        getTabMenu();
        getMyTabMenu();
        
        DbManager.init_db(this, false);
    }

    @Override
	protected void onStop() {
		super.onStop();
	}
    
    @Override
	protected void onRestart() {
		super.onRestart();
	}
    //显示结果
    void showResult(String result){
    	Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
    }
    //获取货源列表
    private void getAllOrderList(){
    	
    	// Full reloads always start at OFFSET with SIZE rows; the search fields are merged into
    	// the same map afterwards.
    	HashMap<String, Object> postMap = new HashMap<String, Object>();
    	postMap.put("fromRow", OFFSET);
    	postMap.put("toRow", SIZE);
    	HashMap<String, Object>  searchMap = new HashMap<String, Object>();
    	// Both branches stamp qbType onto search, so the toggle state goes with every full reload;
    	// the JSON round trip turns the bean's properties into map keys. If it throws, searchMap
    	// stays empty and only the row bounds are sent.
    	try {
	    	if(search != null){
	    		search.setQbType(qbType);
	    		String searchStr = JSON.toJSONString(search);
	    		searchMap = JSON.parseObject(searchStr, HashMap.class);
	    	}else{
	    		search = new ResourceSearch();
	    		search.setQbType(qbType);
	    		String searchStr = JSON.toJSONString(search);
	    		searchMap = JSON.parseObject(searchStr, HashMap.class);
	    	}
    	} catch (Exception e) {
    	}
    	postMap.putAll(searchMap);
    	DewellRequestParams params = new DewellRequestParams();
		params.put("postdata", ConfigUtil.gainPostdata(postMap));
		//发送请求
		httpClient.getOrderList(params, new HttpProcessor() {
			@Override
			public void onSuccess(Result rs) {
				if(rs != null){
    				// The server's total count is given to the list view, which handles load-more
    				// against it.
    				listView.setAllCount(rs.getItemCount());
    				//解析返回的原始返回数据
    				List<ResourceOrd> resourceOrdList = JSON.parseArray(rs.getData(), ResourceOrd.class);
    				if(resourceOrdList != null && !resourceOrdList.isEmpty()){
    					// A new adapter is built on each success, so a reload always resets the
    					// list to the returned page instead of appending.
    					ResourceListActivity.this.adapter = new ResourceAdapter(ResourceListActivity.this, resourceOrdList);
    					//把解析好的数据传给适配器，进行显示和样式
    					ResourceListActivity.this.listView.setAdapter(ResourceListActivity.this.adapter);
    					
    					// The click listener is registered again after every non-empty load.
    					ResourceListActivity.this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
    					{
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
								Intent intent = new Intent();
				    			ResourceOrd resourceOrd = (ResourceOrd) parent.getAdapter().getItem(position);
							}
    					});
    				}else{//空
    					// An empty reply still installs an empty adapter, so later refresh and
    					// load-more calls find a non-null adapter.
    					List<ResourceOrd> resourceOrdList1 = new ArrayList<ResourceOrd>();
    					ResourceListActivity.this.adapter = new ResourceAdapter(ResourceListActivity.this, resourceOrdList1);
    					ResourceListActivity.this.listView.setAdapter(ResourceListActivity.this.adapter);
    				}
    			}
			};
		});
    }
    //下拉刷新
	@SuppressLint("HandlerLeak")
	@Override
	public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
		
		(new Handler() {
			// Runs once, one second after the pull, from the empty message posted at the end of
			// onRefresh.
			@Override
			public void handleMessage(Message msg) {
				DewellRequestParams params = new DewellRequestParams();
				// With no adapter yet, the first page is loaded again and the refresh ends at once.
				if(ResourceListActivity.this.adapter != null){
	                HashMap<String, Object> postMap = new HashMap<String, Object>();
	                postMap.put("fromRow", ResourceListActivity.OFFSET);
	                // A refresh asks for as many rows as are shown, and at least one page: with 45
	                // rows shown it sends fromRow 0 and toRow 45, with 12 rows it sends toRow 20.
	                if(ResourceListActivity.this.adapter.getCount()>ResourceListActivity.SIZE){
	                	postMap.put("toRow", ResourceListActivity.this.adapter.getCount());	
	                }else{
	                	postMap.put("toRow", ResourceListActivity.SIZE);
	                }
	                HashMap<String, Object>  searchMap = new HashMap<String, Object>();
	                try {
						// Unlike getAllOrderList, qbType is not stamped here; search still holds
						// the value the last full reload set.
						if(search != null){
							String searchStr = JSON.toJSONString(search);
							searchMap = JSON.parseObject(searchStr, HashMap.class);
						}
					} catch (Exception e) {
					}
	                postMap.putAll(searchMap);
	                params.put("postdata", ConfigUtil.gainPostdata(postMap));
	            	// Refetches the tab menu; its reply runs initView again, which hides all five
	            	// tabs and shows them again from the new list.
	            	getTabMenu();//tabMenu
	                httpClient.refreshOrderList(params, new HttpProcessor() {
						@Override
						public void onSuccess(Result rs) {
							List<ResourceOrd> orderAllList = JSON.parseArray(rs.getData(), ResourceOrd.class);
							if(orderAllList != null && !orderAllList.isEmpty()){
								// A non-empty reply goes to the existing adapter's modifyItem, and
								// the total count is updated from the reply.
								adapter.modifyItem(orderAllList);
			               		listView.setAllCount(rs.getItemCount());
			            	}else{//空
			            		List<ResourceOrd> orderAllList1 = new ArrayList<ResourceOrd>();
			            		ResourceListActivity.this.adapter = new ResourceAdapter(ResourceListActivity.this, orderAllList1);
			                	ResourceListActivity.this.listView.setAdapter(ResourceListActivity.this.adapter);
			            	}
							// Success passes 0 to refreshFinish and failure passes 1, so the
							// layout can show which outcome ended the pull.
							pullToRefreshLayout.refreshFinish(0);
						}
						
						@Override
						public void onAfterFailure(int errCode, String message,String data) {
							pullToRefreshLayout.refreshFinish(1);
						}
					});
				}else{
					// getAllOrderList is asynchronous, so the refresh is marked finished before
					// its reply arrives.
					getAllOrderList();
					pullToRefreshLayout.refreshFinish(0);
				}
			}
		}).sendEmptyMessageDelayed(0, 1000);
	}
	
	/**
	 * 重写返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {// 监控/拦截/屏蔽返回键

			// A press more than 2000 ms after the last recorded one only shows the toast and
			// records the time. Example: mExitTime 0, press at 10000 shows the toast; a press at
			// 11500 is 1500 ms later and finishes the activity.
			if (System.currentTimeMillis() - mExitTime > 2000) {
				Toast.makeText(ResourceListActivity.this, "再按一次退出", Toast.LENGTH_SHORT).show();
				mExitTime = System.currentTimeMillis();
			}else{
				// 退出操作
				finish();
			}
			// Back is always consumed here, and so is the menu key; other keys go to the default
			// handling.
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	//上拉加载
	@SuppressLint("HandlerLeak")
	@Override
	public void onLoad(final PullableListView pullableListView) {
		(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Load-more sends nothing while no adapter exists yet.
				if(ResourceListActivity.this.adapter != null){
					DewellRequestParams params = new DewellRequestParams();
                    HashMap<String, Object> postMap = new HashMap<String, Object>();
                    // Continues from the rows already shown: with 40 rows it sends fromRow 40 and
                    // toRow 20.
                    postMap.put("fromRow", ResourceListActivity.this.adapter.getCount());
                    postMap.put("toRow", ResourceListActivity.SIZE);
                    HashMap<String, Object>  searchMap = new HashMap<String, Object>();
                    try {
						if(search != null){
							String searchStr = JSON.toJSONString(search);
							searchMap = JSON.parseObject(searchStr, HashMap.class);
						}
					} catch (Exception e) {
					}
                    postMap.putAll(searchMap);
                    params.put("postdata", ConfigUtil.gainPostdata(postMap));
                    httpClient.refreshOrderList(params, new HttpProcessor() {
						@Override
						public void onSuccess(Result rs) {
							List<ResourceOrd> orderAllList = JSON.parseArray(rs.getData(), ResourceOrd.class);
							if(orderAllList != null && !orderAllList.isEmpty()){
				           		for (ResourceOrd resourceOrd : orderAllList) {
				           			// Rows are appended one at a time to the current adapter,
				           			// after the rows already shown.
				           			ResourceListActivity.this.adapter.addItem(resourceOrd);
								}
				           		// INIT is reported when rows were appended and NO_MORE when the page came
				           		// back empty; a failed response reports INIT so the list can load again.
				           		pullableListView.finishLoading(PullableListView.INIT);
		                    }else{//空
		                    	pullableListView.finishLoading(PullableListView.NO_MORE);
		                    }
						};

						@Override
						public void onAfterFailure(int errCode, String message,String data) {
							pullableListView.finishLoading(PullableListView.INIT);
						}
					});
                 }
			}
		}).sendEmptyMessageDelayed(0, 1000);
	}
		
	//显示详情
	public void showResourceOrdDetail(Intent intent,ResourceOrd resourceOrd){
		
		// A null order is ignored and no request is sent.
		if(resourceOrd != null){
			HashMap<String, Object> postMap = new HashMap<String, Object>();
			// Only publishId is sent, so the reply describes that one order's current state and
			// its first row is the one checked.
			postMap.put("publishId", resourceOrd.getPublishId());
	        DewellRequestParams params = new DewellRequestParams();
            params.put("postdata", ConfigUtil.gainPostdata(postMap));
            httpClient.getOrderList(params, new HttpProcessor() {
				@Override
				public void onSuccess(Result rs) {
					if(rs != null){
	    				List<ResourceOrd> resourceOrdList = JSON.parseArray(rs.getData(), ResourceOrd.class);
	    				if(resourceOrdList != null && !resourceOrdList.isEmpty()){
	    					ResourceOrd ro = resourceOrdList.get(0);
	    					// An order already quoted on (ifQuote "1") that is in quote mode
	    					// (qbType "1") shows a message; any other row opens the detail screen
	    					// with request code 100.
	    					if("1".equals(ro.getIfQuote()) && "1".equals(ro.getQbType())){
	    						showResult("你现在要操作货源已报过价，不能再次报价！");
	    					}else{
	    						Intent intent = new Intent();
	    						intent.setClass(ResourceListActivity.this, ResourceDetailActivity.class);
				    			intent.putExtra("publishId",ro.getPublishId());
				    			startActivityForResult(intent, 100);
	    					}
	    					
	    				}else{
	    					// An empty reply shows a toast that the order has been taken by
	    					// someone else.
	    					showResult("你现在操作的货源已经被其他人成交，下次再接再厉！");
	    				}
	    			}
				};
			});
			
		}
	}
	//调用拨号
	public void callPhone(String mobile){
		// ACTION_CALL dials at once and needs the call permission; any exception from
		// startActivity, such as a missing permission, is swallowed.
		Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:" + mobile));  
		try{
			startActivity(intent);
		}catch(Exception e){
			
		}
	}
	//处理详情页和搜索页的返回结果
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 100 does nothing in the switch but still reaches the result-code-22 check below;
        // an unknown request code returns before it.
        switch (requestCode) {
            case 100:
            	break;
            case 101:{
            	// Result code 21 replaces the filter with the one the search screen returned and
            	// reloads from the first row; a failure such as null data leaves the old filter in
            	// place.
            	if(resultCode == 21){
            		tab = 1 ;
            		try{
            			// 获取搜索条件
	                     search = (ResourceSearch) data.getSerializableExtra("ResourceSearch");
	                     getAllOrderList();
            		} catch (Exception e) {
					}
            	}
            }break;
            default:
            	return;
        }
        // Result code 22 removes the row whose publishId came back, or -1 when the extra is
        // missing; exceptions, for example from a null adapter or null data, are swallowed.
        if(resultCode == 22){
             try{
                 Integer publishId = data.getIntExtra("publishId", -1);
                 ResourceOrd item = new ResourceOrd();
                 item.setPublishId(publishId);
                 adapter.removeItem(item);
             }catch (Exception e) {
			}
        }
    }
    
//添加tab标签
 	void initView() {
		catlog_1 = (TextView) findViewById(R.id.catalog_one);
		catlog_2 = (TextView) findViewById(R.id.catalog_two);
		catlog_3 = (TextView) findViewById(R.id.catalog_three);
		catlog_4 = (TextView) findViewById(R.id.catalog_four);
		catlog_5 = (TextView) findViewById(R.id.catalog_other);

		// The static list is rebuilt on each call, so it always holds the views of the current
		// layout.
		tabViews = new ArrayList<TextView>();
		tabViews.add(catlog_1);
		tabViews.add(catlog_2);
		tabViews.add(catlog_3);
		tabViews.add(catlog_4);
		tabViews.add(catlog_5);

		// All tabs are hidden first, so after a shorter menu arrives only its entries stay
		// visible.
		resetText();

		// Shows the first tabMenuList.size() of the five views; entries past the fifth have no view
		// and are not shown.
		for (int i = 0; tabMenuList != null && i < tabMenuList.size() && i < tabViews.size(); i++) {
			tabViews.get(i).setVisibility(View.VISIBLE);
			tabViews.get(i).setText(tabMenuList.get(i).getName());
			// Only tabs that got a label here get this activity as their click listener.
			tabViews.get(i).setOnClickListener(this);
		}

	}

 	@Override
	public void onClick(View v) {
		// Every tab loses its highlight before the clicked one is marked.
		resetColor();// 恢复默认颜色
		switch (v.getId()) {
		case R.id.catalog_one:
			catlog_1.setTextColor(Color.RED);
			catlog_1.setBackgroundResource(R.drawable.blue_button_slt);
			// Each case reads tabMenuList at the position initView used to label that view.
			search.setCatlogId(tabMenuList.get(0).getId());
			break;
		case R.id.catalog_two:
			catlog_2.setTextColor(Color.RED);
			catlog_2.setBackgroundResource(R.drawable.blue_button_slt);
			search.setCatlogId(tabMenuList.get(1).getId());
			break;
		case R.id.catalog_three:
			catlog_3.setTextColor(Color.RED);
			catlog_3.setBackgroundResource(R.drawable.blue_button_slt);
			search.setCatlogId(tabMenuList.get(2).getId());
			break;
		case R.id.catalog_four:
			catlog_4.setTextColor(Color.RED);
			catlog_4.setBackgroundResource(R.drawable.blue_button_slt);
			search.setCatlogId(tabMenuList.get(3).getId());
			break;
		case R.id.catalog_other:
			catlog_5.setTextColor(Color.RED);
			catlog_5.setBackgroundResource(R.drawable.blue_button_slt);
			search.setCatlogId(tabMenuList.get(4).getId());
			break;
		}
		// Reloads from the first row with the new catlogId and the current qbType.
		getAllOrderList();
	}

 	/**
	 * 恢复
	 */
	void resetColor() {
		// Called only from tab clicks, after initView has filled tabViews.
		for (int i = 0; i < tabViews.size(); i++) {
			tabViews.get(i).setTextColor(Color.WHITE);
			tabViews.get(i).setBackgroundResource(0);
		}
	}

	/**
	 * 恢复text
	 */
	void resetText() {
		// Hides all tabs without clearing their text, colors or listeners.
		for (int i = 0; i < tabViews.size(); i++) {
			tabViews.get(i).setVisibility(View.INVISIBLE);
		}
	}

/*------------------------------------------------------------------------------*/	
	private void getTabMenu() {

		HashMap<String, Object> postMap = new HashMap<String, Object>();
		HashMap<String, Object> searchMap = new HashMap<String, Object>();
		try {
			// Sends every search field, creating search when null; the reply replaces tabMenuList
			// and rebuilds the tabs through initView.
			if (search != null) {
				String searchStr = JSON.toJSONString(search);
				searchMap = JSON.parseObject(searchStr, HashMap.class);
			} else {
				search = new ResourceSearch();
				String searchStr = JSON.toJSONString(search);
				searchMap = JSON.parseObject(searchStr, HashMap.class);
			}
		} catch (Exception e) {
		}
		postMap.putAll(searchMap);
		DewellRequestParams params = new DewellRequestParams();
		params.put("postdata", ConfigUtil.gainPostdata(postMap));
		httpClient.getTabMenu(params, new HttpProcessor() {
			@Override
			public void onSuccess(Result rs) {
				if (rs != null) {
					tabMenuList = JSON.parseArray(rs.getData(),
							TabMenu.class);
					initView();
				}
			}
		});

	}
	
	private void getMyTabMenu(){
		HashMap<String, Object> postMap = new HashMap<String, Object>();
		ConfigUtil.escapeMap(postMap);
		
		DewellRequestParams params = new DewellRequestParams();
		params.put("postdata", ConfigUtil.gainPostdata(postMap));
		httpClient.myCatalogList(params, new HttpProcessor() {
			@Override
			public void onSuccess(Result rs) {
				if (rs != null) {
					try {
						// The reply is parsed as a map; exceptions from parsing or from
						// initMyTabView are swallowed, leaving the tabs and list as they were.
						HashMap<String, Object> myCatalogMap = JSON.parseObject(rs.getData(), HashMap.class);
						initMyTabView(myCatalogMap);
					} catch (Exception e) {
					}
				}
			}
		});
	}

	void initMyTabView(HashMap<String, Object> myCatalogMap){
		// Both values are cast to String; any other type throws, and the caller catches it.
		String catalogId = (String)myCatalogMap.get("catalogId");
		String catalogName = (String)myCatalogMap.get("catalogName");
		
		TextView catalog1 = (TextView)findViewById(R.id.catalog_one);
		TextView catalog2 = (TextView)findViewById(R.id.catalog_two);
		TextView catalog3 = (TextView)findViewById(R.id.catalog_three);
		TextView catalog4 = (TextView)findViewById(R.id.catalog_four);
		TextView catalog5 = (TextView)findViewById(R.id.catalog_other);
		
		// The list is reloaded here, so it follows the driver's own catalog.
		if(StringUtils.strIsNotBlank(catalogId) && StringUtils.strIsNotBlank(catalogName)){
			if(search == null) search = new ResourceSearch();
			// Clears the highlight on all five tabs before any match is looked for.
			catalog1.setTextColor(Color.WHITE);
			catalog1.setBackgroundResource(0);
			catalog2.setTextColor(Color.WHITE);
			catalog2.setBackgroundResource(0);
			catalog3.setTextColor(Color.WHITE);
			catalog3.setBackgroundResource(0);
			catalog4.setTextColor(Color.WHITE);
			catalog4.setBackgroundResource(0);
			catalog5.setTextColor(Color.WHITE);
			catalog5.setBackgroundResource(0);
			// The first tab whose text equals catalogName is highlighted and catalogId is stored
			// on search; if none match, no tab stays highlighted, catlogId keeps its old value and
			// the list still reloads.
			if(catalogName.equals(catalog1.getText().toString())){
				catalog1.setTextColor(Color.RED);
				catalog1.setBackgroundResource(R.drawable.blue_button_slt);
				search.setCatlogId(catalogId);
			}else if(catalogName.equals(catalog2.getText().toString())){
				catalog2.setTextColor(Color.RED);
				catalog2.setBackgroundResource(R.drawable.blue_button_slt);
				search.setCatlogId(catalogId);
			}else if(catalogName.equals(catalog3.getText().toString())){
				catalog3.setTextColor(Color.RED);
				catalog3.setBackgroundResource(R.drawable.blue_button_slt);
				search.setCatlogId(catalogId);
			}else if(catalogName.equals(catalog4.getText().toString())){
				catalog4.setTextColor(Color.RED);
				catalog4.setBackgroundResource(R.drawable.blue_button_slt);
				search.setCatlogId(catalogId);
			}else if(catalogName.equals(catalog5.getText().toString())){
				catalog5.setTextColor(Color.RED);
				catalog5.setBackgroundResource(R.drawable.blue_button_slt);
				search.setCatlogId(catalogId);
			}
			getAllOrderList();
		}
	}
}
