/*
 * Loads the first 20 comments on create and appends each later page through the list's onLoad
 * callback, using the number already held as the next offset. Each reply updates the list's total
 * and then either appends rows and rearms loading or, when it is empty, marks the end.
 */
package com.dorbelia.tma.goods;

import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.dorbelia.tma.autoload.MyAdapter;
import com.dorbelia.tma.autoload.PullableListView;
import com.dorbelia.tma.goods.httpapi.HttpProcessor;
import com.dorbelia.tma.view.Comments;
import com.dorbelia.tma.view.Result;

import java.util.ArrayList;
import java.util.List;

/**
 * Comments about the driver, 20 a page; more are loaded at the end of the list.
 */
public class CommentActivity extends BaseActivity implements PullableListView.OnLoadListener {
	private static final int SIZE = 20;
	private PullableListView listView;
	/**
	 * Handed to MyAdapter and used, by its size, as the offset of the next page request.
	 */
	private List<Comments> comments = new ArrayList<Comments>();
	private MyAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment);
		listView = (PullableListView) findViewById(R.id.comment_list);
		adapter = new MyAdapter(this, comments);
		listView.setAdapter(adapter);
		listView.setOnLoadListener(this);
		findViewById(R.id.comment_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		httpClient.getCommentList(0, SIZE, new HttpProcessor() {
			@Override
			public void onSuccess(Result rs) {
				addComments(rs);
			}
		});
	}

	private void addComments(Result rs) {
		listView.setAllCount(rs.getItemCount());
		List<Comments> list = JSON.parseArray(rs.getData(), Comments.class);
		// An empty page ends loading even if allCount claims more rows.
		if (list == null || list.isEmpty()) {
			listView.finishLoading(PullableListView.NO_MORE);
			return;
		}
		for (Comments c : list) {
			adapter.addItem(c);
		}
		listView.finishLoading(PullableListView.INIT);
	}

	@Override
	public void onLoad(PullableListView pullableListView) {
		httpClient.refreshCommentList(comments.size(), SIZE, new HttpProcessor() {
			@Override
			public void onSuccess(Result rs) {
				addComments(rs);
			}

			@Override
			public void onAfterFailure(int errCode, String message, String data) {
				// On failure the state returns to INIT, so the next scroll to the end retries.
				listView.finishLoading(PullableListView.INIT);
			}
		});
	}
}
