/*
 * Shows a search form sized as a panel at the top right of the screen. Its six text fields are
 * filled from the launching intent and from values a place picker leaves in shared preferences.
 * onCreate seeds the fields in three passes, and later passes overwrite earlier ones; onStart then
 * applies any picked place. Each of the four pick buttons opens ProvincesActivity with a "name"
 * extra naming the target field. Submitting returns the trimmed fields as a ResourceSearch result,
 * and clearing blanks the fields and the "destDept" preferences.
 */
package com.dorbelia.tma.goods;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.umeng.analytics.MobclickAgent;
import com.dorbelia.tma.goods.httpapi.HttpClientApi;
import com.dorbelia.tma.view.ResourceSearch;

public class ResourceSearchActivity extends BaseActivity  implements View.OnClickListener{
	private ResourceSearch search;

	private EditText getOrderPlate;

	private EditText startPlate;

	private EditText endPlate;

	private EditText goodTypeDesc;

	private EditText kmNum;
	
	private EditText goodOrderId;

	private Button getOrderPlateButton;
	
	private Button startPlateButton;
	
	private Button endPlateButton;
	
	private Button goodTypeButton;

	private Button search_clear_button;

	private Button search_submit_button;
	
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		httpClient = new HttpClientApi(this);
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_resource_search);
		Window dialogWindow = this.getWindow();
		dialogWindow.setGravity(Gravity.TOP | Gravity.RIGHT); // 显示在右上边
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高度
		WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
		// The window takes 90% of each display dimension, truncated to int: a 1080 by 1920 display
		// gives 972 by 1728.
		p.width = (int) (d.getWidth() * 0.9); // 宽度设置为屏幕的0.9
		p.height = (int) (d.getHeight() * 0.9); // 高度设置为屏幕的0.9
		// With TOP|RIGHT gravity these offsets count from the top and right edges, so the panel
		// sits one pixel in from that corner.
		p.x = 1;
		p.y = 1;

		dialogWindow.setAttributes(p);

		getOrderPlate = (EditText) this.findViewById(R.id.getOrderPlate);
		startPlate = (EditText) this.findViewById(R.id.startPlate);
		endPlate = (EditText) this.findViewById(R.id.endPlate);
		goodTypeDesc = (EditText) this.findViewById(R.id.goodTypeDesc);
		kmNum = (EditText) this.findViewById(R.id.kmNum);
		goodOrderId = (EditText) this.findViewById(R.id.goodOrderId);
		getOrderPlateButton = (Button) this.findViewById(R.id.s_1);
		startPlateButton = (Button) this.findViewById(R.id.s_2);//始发地
		endPlateButton = (Button) this.findViewById(R.id.s_3);//目的地
		goodTypeButton = (Button) this.findViewById(R.id.s_4);//货品名称
		// First pass: "dest" fills the pickup field and "dept" the start field. A missing extra
		// gives null, which leaves the field empty.
		String dest = getIntent().getStringExtra("dest");
		String dept = getIntent().getStringExtra("dept");
		getOrderPlate.setText(dest);
		startPlate.setText(dept);
		search_clear_button = (Button) this.findViewById(R.id.search_clear_button);
		search_submit_button = (Button) this.findViewById(R.id.search_submit_button);
		Intent intent = this.getIntent();
		String message = intent.getStringExtra("com.dorbelia.tma.message");
		String message2 = intent.getStringExtra("com.dorbelia.tma.message2");
		// Second pass: the message extras override the first pass only when they are present.
		if(message != null){
			getOrderPlate.setText(message);
		}
		if(message2 != null){
			startPlate.setText(message2);
		}
		// Third pass: a ResourceSearch extra, when present, overwrites every field, including the
		// two above.
		getData();
		// 清除
		search_clear_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				clearData();
			}
		});

		// 提交
		search_submit_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				pushData();
			}
		});
		getOrderPlateButton.setOnClickListener(this);
		startPlateButton.setOnClickListener(this);
		endPlateButton.setOnClickListener(this);
		goodTypeButton.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	/**
	 * With no ResourceSearch extra the cast yields null and the first getter throws. A wrong type
	 * fails the cast instead. In both cases the catch leaves an empty ResourceSearch in search.
	 */
	private void getData(){
		try {
			search = (ResourceSearch) getIntent().getSerializableExtra("ResourceSearch");
			getOrderPlate.setText(search.getGetOrderPlate());
			startPlate.setText(search.getStartPlate());
			endPlate.setText(search.getEndPlate());
			goodTypeDesc.setText(search.getGoodTypeDesc());
			kmNum.setText(search.getKmNum());
			goodOrderId.setText(search.getGoodOrderId());
		} catch (Exception e) {
			search = new ResourceSearch();
		}
	}

	private void clearData() {
		getOrderPlate.setText("");
		startPlate.setText("");
		endPlate.setText("");
		goodTypeDesc.setText("");
		kmNum.setText("");
		goodOrderId.setText("");
		//数据SharedPreferences缓存的释放
		SharedPreferences pre = getSharedPreferences("destDept",MODE_PRIVATE);
		SharedPreferences.Editor editor = pre.edit();
		editor.putString("dept", "");
		editor.putString("dest", "");
		editor.commit();
	}

	private void pushData() {
		if (search == null) {
			search = new ResourceSearch();
		}
		// Each value is trimmed, so a field holding only spaces is submitted as an empty string.
		search.setGetOrderPlate(getOrderPlate.getText().toString().trim());
		search.setStartPlate(startPlate.getText().toString().trim());
		search.setEndPlate(endPlate.getText().toString().trim());
		search.setGoodTypeDesc(goodTypeDesc.getText().toString().trim());
		search.setKmNum(kmNum.getText().toString().trim());
		search.setGoodOrderId(goodOrderId.getText().toString().trim());

		Intent data = new Intent();
		Bundle bundle = new Bundle();
		bundle.putSerializable("ResourceSearch", search);
		data.putExtras(bundle);
		// The caller gets the search under the "ResourceSearch" extra with result code 21.
		this.setResult(21, data);
		finish();
	}
	 
	/**
	 * Runs after onCreate and again each time the activity returns to the foreground, such as
	 * after the picker closes. "place" goes into the field whose key matches "name". The keys are
	 * those onClick sends, and "variety" maps to the goods type field.
	 */
	@Override
	protected void onStart() {
		//接收选择后传过来的值
		SharedPreferences pre = getSharedPreferences("data_p", MODE_PRIVATE);
		String	place = pre.getString("place", "");//将要显示的中文名
		String	name = pre.getString("name", "");//目标输入框key
		if(name.equals("getOrderPlate")){
			getOrderPlate.setText(place);
		}
		if(name.equals("startPlate")){
			startPlate.setText(place);
		}
		if(name.equals("endPlate")){
			endPlate.setText(place);
		}
		if(name.equals("variety")){
			goodTypeDesc.setText(place);
		}
		//清除数据
		pre.edit().clear().commit();
		super.onStart();
	}
	 
	@Override
	public void onClick(View v) {
		// A click from any other view still launches the picker, without a "name" extra.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.s_1:
			intent.putExtra("name", "getOrderPlate");
			break;
		case R.id.s_2:
			intent.putExtra("name", "startPlate");
			break;
		case R.id.s_3:
			intent.putExtra("name", "endPlate");
			break;
		case R.id.s_4:
			intent.putExtra("name", "variety");
			break;
		}
		intent.putExtra("if_city", true);//搜索必开城市
		intent.setClass(this, ProvincesActivity.class);
		startActivity(intent);
	}

}
