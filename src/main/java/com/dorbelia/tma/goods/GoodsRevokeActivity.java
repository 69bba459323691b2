/*
 * Shows a paged list of revoked goods records fetched from the server, with pull-to-refresh and
 * load-more. Each request turns a fromRow/toRow map into JSON, sends it as the "postdata"
 * parameter and passes it to httpClient.getRevokeList. The first successful non-empty result
 * creates mGoodsRevokeAdapter. Refresh later rebuilds that adapter, and load-more appends to it.
 * While the adapter is still null, both refresh and load-more fall back to the initial fetch.
 */
package com.dorbelia.tma.goods;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dorbelia.tma.autoload.PullToRefreshLayout;
import com.dorbelia.tma.autoload.PullableListView;
import com.dorbelia.tma.goods.adapter.GoodsRevokeAdapter;
import com.dorbelia.tma.goods.httpapi.HttpProcessor;
import com.dorbelia.tma.util.DewellRequestParams;
import com.dorbelia.tma.view.Result;

import java.util.HashMap;
import java.util.List;

/**
 * 
 * <dl>
 * <dt><b>Title:</b></dt>
 * <dd>我的货源记录</dd>
 * </dl>
 * <dl>
 * <dt><b>Description:</b></dt>
 * <dd>作废货源记录布局</dd>
 * </dl>
 * 
 *
 */
public class GoodsRevokeActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener, PullableListView.OnLoadListener {
	/**
	 * Page size and starting row used by every request; both are static, so changing them affects
	 * every instance.
	 */
	private static int SIZE=20;
	private static int OFFSET=0;
	private GoodsRevokeAdapter mGoodsRevokeAdapter;
	private PullableListView listView;
	private ImageView ivBack;
	/**
	 * Holds the rows from the initial fetch only; refresh and load-more parse into their own local
	 * lists.
	 */
	private List<HashMap> list;
	private TextView tvPrompt;
	private TextView tvPromptFrequency;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_revoke);
		PullToRefreshLayout ptrl = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		ptrl.setOnRefreshListener(this);
		listView=(PullableListView)findViewById(R.id.content_view);
		listView.setOnLoadListener(this);
		tvPromptFrequency=(TextView)findViewById(R.id.tv_prompt_frequency);
		ivBack=(ImageView)findViewById(R.id.iv_back);
		ivBack.setOnClickListener(new View.OnClickListener() {  
            public void onClick(View view) {  
            	finish();
            }  
        });
		//初始获取作废货源列表
		getAllRevokeList();
		
	}
	/**
	 * 初始获取所有作废货源列表
	 */
	private void getAllRevokeList() {
		//请求体
		HashMap postMap=new HashMap<>();
		postMap.put("fromRow",OFFSET);
		postMap.put("toRow", SIZE);
		DewellRequestParams params=new DewellRequestParams();
		params.put("postdata", JSON.toJSONString(postMap));
		httpClient.getRevokeList(params, new HttpProcessor() {
			
			@Override
			public void onSuccess(Result rs) {
				// A null or empty result leaves mGoodsRevokeAdapter null, so the next refresh or
				// load retries this initial fetch.
				list=JSON.parseArray(rs.getData(), HashMap.class);
				if (list!=null&&!list.isEmpty())
				{
					listView.setAllCount(rs.getItemCount());
					mGoodsRevokeAdapter = new GoodsRevokeAdapter(GoodsRevokeActivity.this, list);
					listView.setAdapter(mGoodsRevokeAdapter);
				}
			}
		});
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
		DewellRequestParams params=new DewellRequestParams();
		if(mGoodsRevokeAdapter != null){
			HashMap postMap=new HashMap<>();
			postMap.put("fromRow",OFFSET);
			// Refetches at least one page but never fewer rows than are shown, so rows added by
			// load-more stay visible: with 45 rows shown toRow is 45, with 12 it is 20.
			if(mGoodsRevokeAdapter.getCount()>SIZE)
			{
				postMap.put("toRow", mGoodsRevokeAdapter.getCount());
			}else
			{
				postMap.put("toRow", SIZE);
			}
			params.put("postdata", JSON.toJSONString(postMap));
			httpClient.getRevokeList(params, new HttpProcessor() {
				
				@Override
				public void onSuccess(Result rs) {
					List<HashMap> list=JSON.parseArray(rs.getData(), HashMap.class);
					if (list!=null&&!list.isEmpty())
					{
						mGoodsRevokeAdapter.modifyItem(list);
						listView.setAllCount(rs.getItemCount());
						mGoodsRevokeAdapter = new GoodsRevokeAdapter(GoodsRevokeActivity.this, list);
						listView.setAdapter(mGoodsRevokeAdapter);
					}
					// Reports success even when the response is empty, which leaves the current
					// adapter in place.
					pullToRefreshLayout.refreshFinish(0);
				}

				@Override
				public void onAfterFailure(int errCode,String message,String data) {
					pullToRefreshLayout.refreshFinish(1);
				}
			});
		}else {
			// With no adapter yet the initial fetch runs instead, and the refresh indicator closes
			// at once rather than waiting for that request.
			getAllRevokeList();
			pullToRefreshLayout.refreshFinish(0);
		}
	}

	/**
	 * 加载更多
	 */
	@Override
	public void onLoad(final PullableListView pullableListView) {

		// Waits 1000 ms through a Handler on the calling thread before requesting the next page.
		new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if(mGoodsRevokeAdapter != null){
					DewellRequestParams params=new DewellRequestParams();
					HashMap postMap=new HashMap<>();
					// The next page starts at the number of rows already held: with 20 rows
					// loaded, fromRow is 20 and toRow stays SIZE.
					postMap.put("fromRow",mGoodsRevokeAdapter.getCount());
					postMap.put("toRow", SIZE);
					params.put("postdata", JSON.toJSONString(postMap));
					httpClient.getRevokeList(params, new HttpProcessor() {
						
						@Override
						public void onSuccess(Result rs) {
							List<HashMap> list=JSON.parseArray(rs.getData(), HashMap.class);
							if (list!=null&&!list.isEmpty())
							{
								for(HashMap gm:list){
									mGoodsRevokeAdapter.addItem(gm);
								}
								pullableListView.finishLoading(PullableListView.INIT);
							}
							else{
								// An empty page marks the list as having no more data.
								pullableListView.finishLoading(PullableListView.NO_MORE);
							}
						}

						@Override
						public void onAfterFailure(int errCode,String message,String data) {
							// A failed request readies the list for the next load.
							pullableListView.finishLoading(PullableListView.INIT);
						}
					});
				}else {
					getAllRevokeList();
					pullableListView.finishLoading(PullableListView.INIT);
				}
			};
		}.sendEmptyMessageDelayed(0, 1000);
	}
}
