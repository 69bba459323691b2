/*
 * Builds the city list synchronously in onCreate from the local cities table, filtered by the
 * province id extra and ordered by _id, with each row held in a province object. Any failure while
 * opening or querying the database is printed and shown as a long toast, and it leaves the list
 * empty. The click handler reads its value back through the adapter, so it relies on
 * ProvincesAdapter returning province items.
 */
package com.dorbelia.tma.goods;

import android.app.Activity;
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

/**
 * Second step of the place picker: the cities of the province chosen in ProvincesActivity (extras
 * p_id, p_name, name). A tap writes "data_p" (province, city, place, name) and closes.
 */
public class CityActivity extends Activity implements AdapterView.OnItemClickListener {
	private String provinceName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_city);
		CharSequence pId = getIntent().getCharSequenceExtra("p_id");
		// String.valueOf turns a missing extra into the text "null", which is then shown as the
		// title and stored in the preferences.
		provinceName = String.valueOf(getIntent().getCharSequenceExtra("p_name"));
		((TextView) findViewById(R.id.city_title)).setText(provinceName);
		List<province> list_c = new ArrayList<province>();
		try {
			SQLiteDatabase db = DbManager.init_db(this, true);
			if (db == null) {
				db = DbManager.init_db(this, true);
			}
			// The id is bound as a query argument rather than spliced into the SQL.
			Cursor cur = db.rawQuery("select _id, name from cities where province_id = ? order by _id",
					new String[] { String.valueOf(pId) });
			while (cur.moveToNext()) {
				province city = new province();
				city.setId(cur.getString(0));
				city.setName(cur.getString(1));
				list_c.add(city);
			}
			cur.close();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "" + e.getMessage(), Toast.LENGTH_LONG).show();
		}
		findViewById(R.id.city_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ListView listView = (ListView) findViewById(R.id.city_list);
		listView.setAdapter(new ProvincesAdapter(this, list_c));
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String city = ((province) parent.getItemAtPosition(position)).getName();
		SharedPreferences.Editor editor = getSharedPreferences("data_p", MODE_PRIVATE).edit();
		editor.putString("province", provinceName);
		editor.putString("city", city);
		// place is the plain concatenation, e.g. province A and city B give AB with no separator.
		editor.putString("place", provinceName + city);
		editor.putString("name", getIntent().getStringExtra("name"));
		// commit writes synchronously, so the values are saved before the screen closes.
		editor.commit();
		finish();
	}
}
