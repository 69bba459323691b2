/*
 * Loads the server's vehicle type list into the spinner and only then loads the saved vehicle, so
 * its type can be selected by code. The plate type comes from PlateTypeActivity as a code and a
 * name. Saving reads the current spinner choice, sends all fields through ConfigUtil.gainPostdata
 * and closes on success. The type and plate fields live in members, so values loaded from the
 * server are sent back unchanged when the user does not touch them.
 */
package com.dorbelia.tma.goods;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.dorbelia.tma.goods.httpapi.HttpProcessor;
import com.dorbelia.tma.util.ConfigUtil;
import com.dorbelia.tma.util.DewellRequestParams;
import com.dorbelia.tma.view.Result;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Edit my vehicle: plate number, vehicle type (from the server's list), plate type (picked in
 * PlateTypeActivity) and load weight.
 */
public class EditMyCarActivity extends BaseActivity {
	private static final int PLATE_TYPE_CODE = 1;
	private EditText vehicleNumEdit, loadWeightEdit;
	private Spinner vehicleTypeSpinner;
	private TextView plateTypeText;
	/**
	 * Each entry holds vehicleTypeCode and vehicleTypeName; spinner position i is entry i, because
	 * the names are added in list order.
	 */
	private List<HashMap> vehicleTypes = new ArrayList<HashMap>();
	/**
	 * These start as null; a field never set by the server, the spinner or the picker goes into
	 * the post map as null.
	 */
	private String vehicleType, vehicleTypeName, vehicleLicenseCode, vehicleLicenseName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_my_car);
		vehicleNumEdit = (EditText) findViewById(R.id.edit_car_num);
		loadWeightEdit = (EditText) findViewById(R.id.edit_car_load_weight);
		vehicleTypeSpinner = (Spinner) findViewById(R.id.edit_car_type);
		plateTypeText = (TextView) findViewById(R.id.edit_car_plate_type);
		findViewById(R.id.edit_car_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		plateTypeText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(EditMyCarActivity.this, PlateTypeActivity.class), PLATE_TYPE_CODE);
			}
		});
		findViewById(R.id.edit_car_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
		DewellRequestParams params = new DewellRequestParams();
		params.put("postdata", JSON.toJSONString(new HashMap()));
		httpClient.getVehicleTypeList(params, new HttpProcessor() {
			@Override
			public void onSuccess(Result rs) {
				List<HashMap> list = JSON.parseArray(rs.getData(), HashMap.class);
				List<String> names = new ArrayList<String>();
				if (list != null) {
					vehicleTypes = list;
					for (HashMap map : list) {
						names.add((String) map.get("vehicleTypeName"));
					}
				}
				vehicleTypeSpinner.setAdapter(new ArrayAdapter<String>(EditMyCarActivity.this,
						android.R.layout.simple_spinner_dropdown_item, names));
				// Chained here so the type list exists before the saved type is matched against
				// it.
				getMyCar();
			}
		});
	}

	private void getMyCar() {
		DewellRequestParams params = new DewellRequestParams();
		params.put("postdata", JSON.toJSONString(new HashMap()));
		httpClient.vehicleQuery(params, new HttpProcessor() {
			@Override
			public void onSuccess(Result rs) {
				HashMap map = JSON.parseObject(rs.getData(), HashMap.class);
				// A null data body leaves the form empty.
				if (map == null) {
					return;
				}
				vehicleNumEdit.setText((String) map.get("vehicleNum"));
				loadWeightEdit.setText((String) map.get("loadWeight"));
				vehicleLicenseCode = (String) map.get("vehicleLicenseCode");
				vehicleLicenseName = (String) map.get("vehicleLicenseName");
				if (vehicleLicenseName != null) {
					plateTypeText.setText(vehicleLicenseName);
				}
				vehicleType = (String) map.get("vehicleType");
				// The spinner is set to the entry whose code equals the saved type; with duplicate
				// codes the last one wins, and no match leaves the first item selected.
				for (int i = 0; i < vehicleTypes.size(); i++) {
					if (vehicleTypes.get(i).get("vehicleTypeCode") != null
							&& vehicleTypes.get(i).get("vehicleTypeCode").equals(vehicleType)) {
						vehicleTypeSpinner.setSelection(i);
					}
				}
			}
		});
	}

	private void save() {
		String vehicleNum = vehicleNumEdit.getText().toString().trim();
		// The plate number is the only required field; it is trimmed first, so blanks alone count
		// as empty.
		if (vehicleNum.equals("")) {
			Toast.makeText(this, "请输入车牌号", Toast.LENGTH_SHORT).show();
			return;
		}
		int pos = vehicleTypeSpinner.getSelectedItemPosition();
		// Guards an empty list, where the spinner reports -1 and the loaded type is kept.
		if (pos >= 0 && pos < vehicleTypes.size()) {
			vehicleType = (String) vehicleTypes.get(pos).get("vehicleTypeCode");
			vehicleTypeName = (String) vehicleTypes.get(pos).get("vehicleTypeName");
		}
		HashMap<String, String> postMap = new HashMap<String, String>();
		postMap.put("vehicleNum", vehicleNum);
		postMap.put("vehicleType", vehicleType);
		postMap.put("vehicleTypeName", vehicleTypeName);
		postMap.put("vehicleLicenseCode", vehicleLicenseCode);
		postMap.put("vehicleLicenseName", vehicleLicenseName);
		postMap.put("loadWeight", loadWeightEdit.getText().toString().trim());
		DewellRequestParams params = new DewellRequestParams();
		params.put("postdata", ConfigUtil.gainPostdata(postMap));
		httpClient.vehicleUpdate(params, new HttpProcessor() {
			@Override
			public void onSuccess(Result rs) {
				// Falls back to a fixed success text when the reply has no message.
				Toast.makeText(EditMyCarActivity.this, rs.getMessage() != null ? rs.getMessage() : "保存成功！",
						Toast.LENGTH_SHORT).show();
				finish();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker or missing data keeps the previous plate type.
		if (requestCode == PLATE_TYPE_CODE && resultCode == RESULT_OK && data != null) {
			vehicleLicenseCode = data.getStringExtra("vehicleLicenseCode");
			vehicleLicenseName = data.getStringExtra("vehicleLicenseName");
			plateTypeText.setText(vehicleLicenseName);
		}
	}
}
