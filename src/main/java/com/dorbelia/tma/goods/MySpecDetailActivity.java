/*
 * Shows the user's main cargo type and lets them change it. On creation it requests the current
 * type and fills the read-only name field, along with the stored id and name. The choose button
 * opens MySpecSelectActivity for a result, and the returned id and name replace the stored ones.
 * The save button posts that id and name and toasts the server's message. httpClient is not
 * declared here; it comes from BaseActivity.
 */
package com.dorbelia.tma.goods;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.dorbelia.tma.goods.httpapi.HttpProcessor;
import com.dorbelia.tma.util.ConfigUtil;
import com.dorbelia.tma.util.DewellRequestParams;
import com.dorbelia.tma.view.Result;

import java.util.HashMap;

/**
 * 我的主营类型详细页
 *
 */
public class MySpecDetailActivity extends BaseActivity {
	private ImageView back_button;
	private Button choose_button;
	private Button my_spec_button;
	private EditText my_spec_name;
	/**
	 * These hold the id and name that saveMyCatalog sends. They are set by the initial load and by
	 * a selection, never by typing in the text field.
	 */
	private String mySpecId;
	private String mySpecName;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_spec_detail);
		initview();
		getMyCatalog();
	}
	/**
	 * 初始化
	 */
	public void initview(){
		back_button=(ImageView) findViewById(R.id.back_button);
		choose_button=(Button) findViewById(R.id.choose_button);
		my_spec_button=(Button) findViewById(R.id.my_spec_button);
		my_spec_name=(EditText) findViewById(R.id.my_spec_name);
		// Read-only, so the name can come only from the server or the selection screen, which
		// keeps the text in step with mySpecId.
		my_spec_name.setKeyListener(null);
		
		back_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) { 
				MySpecDetailActivity.this.finish();
			}
		});
		my_spec_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) { 
				// Only the displayed text is checked here; what gets posted is mySpecId and
				// mySpecName.
				if(my_spec_name.getText().toString().trim().equalsIgnoreCase("")){
					showResult("货物类型不能为空");
				} else {
					saveMyCatalog();
				}
			}

		});
		choose_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) { 
				// onActivityResult accepts a returned type only for request code 0, which is the
				// code this launch uses.
				Intent intent = new Intent();
				/* 指定intent要启动的类 */
				intent.setClass(
						MySpecDetailActivity.this,
						MySpecSelectActivity.class);
				/* 启动一个新的Activity */
				startActivityForResult(intent, 0);
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		// Leaving the selection screen without choosing gives a result code other than RESULT_OK,
		// so the previous id and name stay.
		if (requestCode == 0 && resultCode == this.RESULT_OK){
			mySpecId=data.getStringExtra("mySpecId");
			mySpecName=data.getStringExtra("mySpecName");
			my_spec_name.setText(mySpecName);
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	/**
	 * 保存主营
	 */
	private void saveMyCatalog(){
		HashMap postMap = new HashMap();
		postMap.put("catalogId",mySpecId);
		postMap.put("catalogName",mySpecName);
		ConfigUtil.escapeMap(postMap);
		DewellRequestParams params = new DewellRequestParams();
		params.put("postdata",ConfigUtil.gainPostdata(postMap));
		httpClient.myCatalogUpdate(params,new HttpProcessor() {
			@Override
			public void onSuccess(Result rs) {
				showResult(rs.getMessage());
			}
		});
	}
	/**
	 * 获取我的主营
	 */
	private void getMyCatalog(){
		// The request carries no fields of its own, yet it goes through the same escape and
		// postdata wrapping as saveMyCatalog.
		HashMap postMap = new HashMap();
		ConfigUtil.escapeMap(postMap);
		DewellRequestParams params = new DewellRequestParams();
		/**
		 * 把参数放入params
		 */
		params.put("postdata",ConfigUtil.gainPostdata(postMap));
		httpClient.myCatalogList(params,new HttpProcessor() {
			@Override
			public void onSuccess(Result rs) {
				// 获取返回参数
				HashMap resultMap=JSON.parseObject(rs.getData(), HashMap.class);
				// 字段设置到页面
				setValueToView(resultMap);
			}
		});
	}
	/**
	 * 设置值
	 */
	private void setValueToView(HashMap map){
		// A null parse result is replaced by an empty map, so the field and both stored values
		// become null instead of throwing.
		if (map == null) {
			map = new HashMap();
		}
		if (my_spec_name != null) {
			my_spec_name.setText((String) map.get("catalogName"));
			mySpecId = (String) map.get("catalogId");
			mySpecName= (String) map.get("catalogName");
		}
		
	}
	
	/**
	 * 显示提示信息
	 */
	void showResult(String result) {
		Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
	}
}
