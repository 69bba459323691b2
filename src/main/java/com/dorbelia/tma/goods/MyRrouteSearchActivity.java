/*
 * Lets the user pick a route's start and end places and submit it as a new route. Each pick button
 * opens ProvincesActivity with a tag saying which end is being chosen. When the screen becomes
 * visible again, onStart reads a province, city and tag from the "data_p" preferences, fills the
 * matching read-only field and empties the store. The add button splits each field on "-" into
 * province and city, posts them as JSON through HttpClientApi, and on success opens
 * MyRouteActivity and closes this screen.
 */
package com.dorbelia.tma.goods;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.dorbelia.tma.goods.httpapi.HttpClientApi;
import com.dorbelia.tma.goods.httpapi.HttpProcessor;
import com.dorbelia.tma.goods.ui.DbManager;
import com.dorbelia.tma.util.DewellRequestParams;
import com.dorbelia.tma.view.Result;

import java.util.HashMap;

public class MyRrouteSearchActivity extends Activity implements OnClickListener {
	protected  HttpClientApi httpClient;
	Button start_button,end_button,insert_route_button,clean_route_button;
	EditText start_p,end_p;
	ImageView back_b;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_route_search);
		initView();
	}
	void initView(){	
		DbManager.init_db(this, true);
		httpClient = new HttpClientApi(MyRrouteSearchActivity.this);
		start_button = (Button)findViewById(R.id.start_but);
		end_button =(Button)findViewById(R.id.end_but);
		back_b =(ImageView)findViewById(R.id.back_id_b2);
		insert_route_button = (Button)findViewById(R.id.insert_route_button);
		clean_route_button =(Button)findViewById(R.id.clean_route_but);
		start_p =(EditText)findViewById(R.id.starePlate);
		end_p =(EditText)findViewById(R.id.endPlate);
		// Dropping the key listener makes the fields read-only, so their text comes only from
		// onStart's stored pick or from the clear button.
		start_p.setKeyListener(null);
		end_p.setKeyListener(null);		
		start_button.setOnClickListener(this);
		end_button.setOnClickListener(this);
		
		insert_route_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				String start =""+start_p.getText();
				String end=""+end_p.getText();
				String start_province,start_city="",end_province,end_city="";
								
				if(start.equals("")){
					showResult("起始地不能为空");
				}else if(end.equals("")){
					showResult("目的地不能为空");
				}else{
					// Only the first two "-" pieces are used. "Hubei-Wuhan" gives province "Hubei"
					// and city "Wuhan". "Hubei" or "Hubei-" gives city "", because split drops
					// trailing empty strings. "A-B-C" ignores "C".
					int start_parts=start.split("-").length;
					int end_parts=end.split("-").length;
					start_province=start.split("-")[0];
					if (start_parts>1){
						start_city=start.split("-")[1];
					}
					end_province=end.split("-")[0];
					if (end_parts>1){
						end_city=end.split("-")[1];
					}
					
					HashMap			postMap=new HashMap();	
					postMap.put("startProvince",start_province);//添加路线
					postMap.put("startCity",start_city);
					postMap.put("endProvince",end_province);
					postMap.put("endCity",end_city);

					DewellRequestParams params = new DewellRequestParams();					
					// All four values travel as one JSON string under the single "postdata"
					// parameter.
					params.put("postdata",JSON.toJSONString(postMap));
					httpClient.addRoute(params,new HttpProcessor() {
						@Override
						public void onSuccess(Result rs) {
							showResult("添加成功！");
							Intent intent = new Intent(MyRrouteSearchActivity.this, MyRouteActivity.class);							
							startActivity(intent);
							finish();
						}
					});
				}				
			}
		});

		clean_route_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// This empties every key in the "data_p" store, not only the visible fields, so a
				// pending pick is discarded as well.
				SharedPreferences pre=getSharedPreferences("data_p",MODE_PRIVATE);
				pre.edit().clear().commit();
				start_p.setText("");
				end_p.setText("");
			}
		});

		back_b.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}
	@Override
	protected void onStart() {//activity可见时
		SharedPreferences pre=getSharedPreferences("data_p",MODE_PRIVATE);
		if(pre!=null&&!pre.equals("")){
			String province=pre.getString("province", "");
			String city=pre.getString("city", "");
			String name=pre.getString("name", "");
			// The tag is the same value onClick put in the picker intent's "name" extra, so it
			// decides which field receives the place. The city is appended after "-" only when it
			// is non-empty, which gives text the add button's split can take apart again.
			if(name.equals("getStartPlant")){
				start_p.setText(province+((city.equals(""))?"":("-"+city)));
			}if(name.equals("getEndPlant")){
				end_p.setText(province+((city.equals(""))?"":("-"+city)));
			}
			// Clearing after reading makes each stored pick apply only once. A later onStart, such
			// as after returning from another screen, finds an empty name and changes nothing.
			pre.edit().clear().commit();
		}
		super.onStart();
	}
	@Override
	public void onClick(View view) {
		Intent intent=new Intent();
		switch (view.getId()) {
			case R.id.start_but:					
				intent.putExtra("name", "getStartPlant");
				break;
			case R.id.end_but:
				intent.putExtra("name", "getEndPlant");
				break;
		}
		// Both buttons send the same "if_city" flag and target screen; only the "name" tag
		// differs.
		intent.putExtra("if_city", true);
		intent.setClass(this, ProvincesActivity.class);
		startActivity(intent);
	}
	void showResult(String result){
		Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
	}
}
