/*
 * Loads the driver's profile from the server into the form on start and sends the edited name and
 * ID number back on save. The query posts the JSON text of an empty map as "postdata". Its reply
 * data is parsed as a map whose name, idNum and phone values fill the three fields. save() checks
 * the trimmed name, builds postdata from name and idNum only, and closes the screen from the
 * update reply.
 */
package com.dorbelia.tma.goods;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.dorbelia.tma.goods.httpapi.HttpProcessor;
import com.dorbelia.tma.util.ConfigUtil;
import com.dorbelia.tma.util.DewellRequestParams;
import com.dorbelia.tma.view.Result;

import java.util.HashMap;

/**
 * Edit the driver's own data (name, ID card number); the phone is shown only.
 */
public class EditUserInfoActivity extends BaseActivity {
	/**
	 * All three are filled from the query reply. save() reads back only the two EditTexts, so the
	 * phone is never sent.
	 */
	private EditText nameEdit, idNumEdit;
	private TextView phoneText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_user_info);
		nameEdit = (EditText) findViewById(R.id.edit_user_name);
		idNumEdit = (EditText) findViewById(R.id.edit_user_id_num);
		phoneText = (TextView) findViewById(R.id.edit_user_phone);
		findViewById(R.id.edit_user_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.edit_user_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
		DewellRequestParams params = new DewellRequestParams();
		// The query takes no filter, so the form field carries the JSON text of an empty map,
		// "{}".
		params.put("postdata", JSON.toJSONString(new HashMap()));
		httpClient.driverQuery(params, new HttpProcessor() {
			@Override
			public void onSuccess(Result rs) {
				// A null parse result leaves the fields as the layout set them. Each value is cast
				// to String before it is shown.
				HashMap map = JSON.parseObject(rs.getData(), HashMap.class);
				if (map != null) {
					nameEdit.setText((String) map.get("name"));
					idNumEdit.setText((String) map.get("idNum"));
					phoneText.setText((String) map.get("phone"));
				}
			}
		});
	}

	private void save() {
		String name = nameEdit.getText().toString().trim();
		// Only the name is required. A blank or space-only name shows a prompt and sends nothing,
		// while the ID number may go out empty.
		if (name.equals("")) {
			Toast.makeText(this, "请输入姓名", Toast.LENGTH_SHORT).show();
			return;
		}
		HashMap<String, String> postMap = new HashMap<String, String>();
		postMap.put("name", name);
		postMap.put("idNum", idNumEdit.getText().toString().trim());
		DewellRequestParams params = new DewellRequestParams();
		params.put("postdata", ConfigUtil.gainPostdata(postMap));
		httpClient.driverUpdate(params, new HttpProcessor() {
			@Override
			public void onSuccess(Result rs) {
				// The server's message, when present, replaces the fixed success text, and the
				// screen closes right after the toast.
				Toast.makeText(EditUserInfoActivity.this, rs.getMessage() != null ? rs.getMessage() : "保存成功！",
						Toast.LENGTH_SHORT).show();
				finish();
			}
		});
	}
}
