/*
 * Shows a pick list whose content depends on the "name" extra and passes the chosen entry on. For
 * "variety" the list is twelve fixed commodity names; a pick is saved to the data_p preferences
 * and returned. For six place-related keys the rows come from the provinces table, and a pick goes
 * on to CityActivity unless if_city is false. Any other key leaves the list empty.
 */
package com.dorbelia.tma.goods;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorbelia.tma.goods.adapter.ProvincesAdapter;
import com.dorbelia.tma.goods.ui.DbManager;
import com.dorbelia.tma.view.province;

import java.util.ArrayList;
import java.util.List;

public class ProvincesActivity extends Activity implements AdapterView.OnItemClickListener {
	private ListView list_v;
	private SQLiteDatabase db;
	private List<province> list_p;
	/**
	 * Each entry's id is its position counted from 1, so the third name gets id "3".
	 */
	private String variety[]={"焊管","线材","煤炭","焦炭","铁矿粉","烧结煤","热带","球团矿","微粉","西安铁精粉","钢坯","硅铁"};
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_use_sql);
		initView();
	}

	void initView() {
		list_v = (ListView) findViewById(R.id.list_page);
		Intent intent = getIntent();
		System.out.println(intent.getStringExtra("name"));
		list_p = new ArrayList<province>();
		// The name extra must be present; otherwise getStringExtra returns null and the equals
		// call throws.
		if (intent.getStringExtra("name").equals("variety")){
            for (int i=0; i<variety.length; i++) {
            	province pro = new province();
            	pro.setId(""+ (i+1));
    			pro.setName(variety[i]);
    			list_p.add(pro);            	
            }		
		}else if (intent.getStringExtra("name").equals("getOrderPlate")||intent.getStringExtra("name").equals("startPlate")
				||intent.getStringExtra("name").equals("endPlate")||intent.getStringExtra("name").equals("getBankProCity")
				||intent.getStringExtra("name").equals("getStartPlant")||intent.getStringExtra("name").equals("getEndPlant"))
		{
			try {
	            // Rows are read by column name, so the table must have _id and name columns; any
	            // exception is caught and shown as a long toast, keeping whatever rows were
	            // already added.
	            db = DbManager.init_db(this, true);
				list_p = new ArrayList<province>();
				Cursor cur = db.rawQuery("select * from provinces;", null);
				if (cur.moveToFirst()) {
					do {
						province pro = new province();
						String id = cur.getString(cur.getColumnIndex("_id"));
						String name = cur.getString(cur.getColumnIndex("name"));
						pro.setId(id);
						pro.setName(name);
						list_p.add(pro);
					} while (cur.moveToNext());
					cur.close();

				}

			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this, "" + e.getMessage(), Toast.LENGTH_LONG).show();
			}			
		} 
			
		ProvincesAdapter adp = new ProvincesAdapter(this, list_p);
		list_v.setAdapter(adp);
		list_v.setOnItemClickListener(this);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
		// The id and name are read from the row's own TextViews as ProvincesAdapter filled them,
		// not from list_p.
		TextView id = (TextView) view.findViewById(R.id.id);
		TextView name = (TextView) view.findViewById(R.id.name);
		Intent intent=getIntent();
		
		CharSequence resultName = name.getText();
		// data and intent are the same launching intent, so the result intent set here is the same
		// object that later receives p_id and p_name and is forwarded to CityActivity.
		Intent data = getIntent();// 用activity本来的intent
		data.putExtra("result", resultName);
		setResult(RESULT_OK, data);
		if(intent.getStringExtra("name").equals("variety")){		
			SharedPreferences pre = getSharedPreferences("data_p", MODE_PRIVATE);		
			SharedPreferences.Editor editor = pre.edit();
			editor.putString("place", name.getText().toString());
			editor.putString("place_id",id.getText().toString());	
			editor.putString("name", intent.getStringExtra("name"));
			editor.commit();
			
			finish();
		}else
		{	
			// if_city defaults to true; when it is false nothing more happens, so the result is
			// set but the screen stays open.
			boolean if_city = intent.getBooleanExtra("if_city", true);
			if (if_city) {
				// The forwarded intent keeps every extra it arrived with, plus result, p_id and
				// p_name.
				intent.putExtra("p_id", id.getText());
				intent.putExtra("p_name", name.getText());
				
				intent.setClass(this, CityActivity.class);
				startActivity(intent);
				finish();
			}
		}		
	}

}
