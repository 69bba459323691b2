/*
 * Shows the signed-in driver's profile from the server, lets the user edit and submit it, restores
 * the previous values on cancel, and logs out. onCreate calls getMyInfo, whose reply goes to
 * setNewValue; setNewValue fills the views, saves the last* backups and then triggers
 * setCatalogSpinner to fill the catalog list and select the saved catalogId. The label text of
 * my_info_name_tv is shared state: setNewValue sets it to "公司名称：" for company accounts, and both
 * the submit check and switchToEdit read it to choose company or personal behaviour. A finished
 * upload posts a message to the handler, which reloads the profile.
 */
package com.dorbelia.tma.goods;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.umeng.analytics.MobclickAgent;
import com.dorbelia.tma.dialog.ConfirmDialog;
import com.dorbelia.tma.goods.application.DriverApplication;
import com.dorbelia.tma.goods.httpapi.HttpProcessor;
import com.dorbelia.tma.util.RestClient;
import com.dorbelia.tma.util.UploadUtil;
import com.dorbelia.tma.view.Catalog;
import com.dorbelia.tma.view.DriverInfo;
import com.dorbelia.tma.view.Result;

import java.util.List;
import java.util.regex.Pattern;

/**
 * Of the upload callbacks, only onUploadDone acts; it routes completion through the handler so the
 * reload runs on the handler's thread.
 */
public class MyInfoActivity extends BaseActivity implements UploadUtil.OnUploadProcessListener {
	/**
	 * Static, so one toast is shared across instances; it is reused so that a new message replaces
	 * the visible text instead of queueing another toast.
	 */
	private static Toast mToast;
	private EditText nameEditText;
	private EditText phoneEditText;
	private EditText idNumEditText;
	private EditText carNumEditText;
	private EditText frameNumEditText;//车架号
	private EditText ocNumEditText;
	private EditText rfNumEditText;
	private TextView balanceView;
	private TextView catalogTextView;
	/**
	 * In company mode the captions c1, c2 and c3 above these images are relabelled; note that car
	 * is bound to id_card3_img and tax to id_card2_img.
	 */
	private ImageView idcard,car,tax;
	private Spinner catalogSpinner;
	private Button updateButton;
	private Button submitButton;
	private Button cancelButton;
	private DriverApplication dApplication;
	private LinearLayout lcButtonGroup;
	private LinearLayout iuButtonGroup;
	private Resources resources;
	private Uri photoUri;      //拍照时返回存放图片的地址
	/**
	 * Null until the catalog request succeeds; after loading, index 0 holds the placeholder entry
	 * that has no id.
	 */
	private List<Catalog> spinnerCatalogList;
	/**
	 * 获取到当前用户的name
	 */
	private String lastName;

	/**
	 * 获取到当前用户的idnum
	 */
	private String lastIdNum;

	/**
	 * 获取到当前用户的carnum
	 */
	private String lastCarNum;


	/**
	 * 获取到当前用户的framenum
	 */
	private String lastFrameNum;

	/**
	 * 获取到当前用户的ocnum
	 */
	private String lastOcNum;


	/**
	 * 获取到当前用户的rfnum
	 */
	private String lastRfNum;


	/**
	 * 获取到当前用户的catalogId
	 */
	private Integer catalogId;

	/**
	 * Time of the last back key press in milliseconds; it starts at 0, so the first press always
	 * shows the hint.
	 */
	private long mExitTime;

	/**
	 * Every message triggers a full profile reload, whatever its what value.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			getMyInfo();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myinfo);
		// 获取views
		resources = getApplication().getResources();

		nameEditText = (EditText) findViewById(R.id.my_info_name_edit_text);
		carNumEditText = (EditText) findViewById(R.id.my_info_car_num_edit_text);
		idNumEditText = (EditText) findViewById(R.id.my_info_id_num_edit_text);
		phoneEditText = (EditText) findViewById(R.id.my_info_phone_edit_text);
		frameNumEditText = (EditText) findViewById(R.id.my_info_car_frame_num_edit_text);
		rfNumEditText = (EditText) findViewById(R.id.my_info_rf_num_edit_text);

		catalogTextView = (TextView) findViewById(R.id.my_info_catalog_text_view);
		catalogSpinner = (Spinner) findViewById(R.id.my_info_catalog_spinner);

		idcard=(ImageView) findViewById(R.id.id_card_img);
		car=(ImageView) findViewById(R.id.id_card3_img);
		tax=(ImageView) findViewById(R.id.id_card2_img);

		dApplication = (DriverApplication) this.getApplication();

		lcButtonGroup = (LinearLayout) findViewById(R.id.logout_comment_button_group);
		iuButtonGroup = (LinearLayout) findViewById(R.id.info_update_button_group);
		// The request is asynchronous, so the views below are wired before its reply fills them.
		getMyInfo();// 用户信息
		final ConfirmDialog confirmDialog =  new ConfirmDialog(MyInfoActivity.this, new ConfirmDialog.ConfirmDialogListener() {
			@Override
			public void confirmDialog() {
				logout();
			}
		});
		Button commentButton = (Button) findViewById(R.id.my_info_comment_detail_button);
		commentButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivity(new Intent(MyInfoActivity.this, CommentActivity.class));
			}
		});

		updateButton = (Button) findViewById(R.id.my_info_update_info_button);
		updateButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				updateButton.setVisibility(View.GONE);
				switchToEdit(true);
			}
		});

		submitButton = (Button) findViewById(R.id.my_info_update_submit_button);
		submitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 检测输入合法性
				String name = nameEditText.getText().toString();
				String carNum = carNumEditText.getText().toString();
				String idNum = idNumEditText.getText().toString();
				String frameNum = frameNumEditText.getText().toString();
				String rfNum = rfNumEditText.getText().toString();
				Catalog sltCatalog = (Catalog) catalogSpinner.getSelectedItem();
				// The spinner has no items until the catalog list has loaded; then, as for the
				// placeholder entry, the id sent is null.
				Integer catalogId = sltCatalog == null ? null : sltCatalog.getId();

				// 用户类别：个人(GR),公司(GS)
				String userType = "GR";
				if ("公司名称：".equals(((TextView) findViewById(R.id.my_info_name_tv)).getText().toString())) {
					userType = "GS";

					if (strIsBlank(name)) {
						showMessage("未输入公司名称。", 700);
						return;
					} else if (name.length() < 2) {
						showMessage("公司名称输入过短", 700);
						return;
					}

					if (strIsBlank(idNum)) {
						showMessage("未输入税号。", 700);
						return;
					}
				} else {
					if (strIsBlank(name)) {
						showMessage("未输入姓名。", 700);
						return;
					} else if (name.length() < 2) {
						showMessage("姓名输入过短", 700);
						return;
					}

					if (strIsBlank(carNum)) {
						showMessage("未输入车牌号。", 700);
						return;
					}
					if (strIsBlank(idNum)) {
						showMessage("未输入身份证号。", 700);
						return;
					}

					// Accepts 18 characters made of 17 digits plus a final digit, X or x, or
					// exactly 15 digits; "11010519491231002X" passes, while 16 digits fail both
					// branches.
					String regx = "([0-9]{17}([0-9]|X|x))|([0-9]{15})";

					Pattern p = Pattern.compile(regx);
					if (!p.matcher(idNum).matches()) {
						showMessage("身份证格式填写不正确。", 700);
						return;
					}

					if (strIsBlank(frameNum)) {
						showMessage("未输入车架号。", 700);
						return;
					}
				}

				// For company accounts, the car number, frame number and rf number come from
				// hidden fields and are still sent; the sixth argument is always an empty string.
				httpClient.setDriverInfo(userType, name, carNum, idNum, frameNum, "", rfNum, catalogId, new HttpProcessor() {

					@Override
					public void onSuccess(Result rs) {
						// 获取数据模型，保存在全局变量中
						DriverInfo driver = JSON.parseObject(rs.getData(), DriverInfo.class);

						// Edit mode is left only when the reply parses to a driver; otherwise the
						// form stays editable with the user's input.
						if (driver != null) {
							// 将新信息设置到view
							setNewValue(driver);
							// 取消编辑状态
							switchToEdit(false);
						}
					}
				});


			}
		});

		cancelButton = (Button) findViewById(R.id.my_info_update_cancel_button);
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 将view值设置成更新前的值
				updateButton.setVisibility(View.VISIBLE);
				// The backups are restored before editing is disabled, so the fields never show
				// the discarded input in read-only mode.
				backUpLastValueToView();
				// 取消编辑状态
				switchToEdit(false);
			}
		});

		Button logoutButton = (Button) findViewById(R.id.driver_log_out_button);
		logoutButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				confirmDialog.show("确认注销？");
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * The duration only takes effect when the toast is first created; later calls change only the
	 * text.
	 */
	private void showMessage(String content, int duration) {
		if (mToast == null) {
			mToast = Toast.makeText(MyInfoActivity.this, content, duration);
		} else {
			mToast.setText(content);
		}
		mToast.show();
	}

	/**
	 * Catalogs are fetched after the profile, so catalogId is already set when the spinner selects
	 * an entry; they are fetched even if the profile reply does not parse.
	 */
	private void getMyInfo() {
		// 用户信息
		httpClient.getCurrentDriverInfo(new HttpProcessor() {

			@Override
			public void onSuccess(Result rs) {
				// 获取数据模型，保存在全局变量中
				DriverInfo driver = JSON.parseObject(rs.getData(), DriverInfo.class);

				if (driver != null) {
					// 将新信息设置到view
					setNewValue(driver);
				}
				setCatalogSpinner();
			}
		});
	}

	private void setCatalogSpinner() {
		// 分类列表
		httpClient.getCatalogList(new HttpProcessor() {

			//成功查询分类列表的处理
			@Override
			public void onSuccess(Result rs) {
				// Each reply parses into a fresh list, so the placeholder is inserted once per
				// list even across repeated reloads.
				spinnerCatalogList = JSON.parseArray(rs.getData(), Catalog.class);
				loadCatalogSpinner(spinnerCatalogList);
			}

			//未成功查询分类列表的处理
			@Override
			public void onFailure(int statusCode, String strContent, String data) {}
		});
	}

	/**
	 * Inserts the placeholder into the given list itself, which is also the field, so adapter
	 * positions equal the indices that setSpinnerSlt searches.
	 */
	private void loadCatalogSpinner(List<Catalog> spinnerCatalogList) {
		if (spinnerCatalogList != null) {
			Catalog catalog = new Catalog();
			catalog.setName("未选择分类");
			spinnerCatalogList.add(0, catalog);
			ArrayAdapter<Catalog> adapter = new ArrayAdapter<Catalog>(
					getApplicationContext(), R.layout.simple_spinner_item,
					spinnerCatalogList) {

				@Override
				public View getDropDownView(int position, View convertView,
					ViewGroup parent) {
					// Convert view是表格行对应的view（的引用）,手工复用。
					if (convertView == null) {
						convertView = getLayoutInflater().inflate(
								R.layout.spinner_item, parent, false);
					}
					TextView label = (TextView) convertView
							.findViewById(R.id.spinner_item_label);
					// Each row shows Catalog.toString() of its item.
					label.setText(getItem(position).toString());
					return convertView;
				}
			};
			catalogSpinner.setAdapter(adapter);
			setSpinnerSlt(catalogId);
		}
	}

	/**
	 * Linear search for the first entry whose id equals cId; with no match, or a null cId, it
	 * falls back to position 0, the placeholder. For example, with [placeholder, A(id 3), B(id 7)]
	 * and cId 7 it selects position 2. Requires spinnerCatalogList to be loaded.
	 */
	private void setSpinnerSlt(Integer cId) {
		int currentPos = 0;
		for (int i = 0; i < spinnerCatalogList.size(); i++) {
			Catalog c = spinnerCatalogList.get(i);
			if (c != null && c.getId() != null && c.getId().equals(cId)) {
				currentPos = i;
				break;
			}
		}

		// 设置选中项
		catalogSpinner.setSelection(currentPos);
	}

	private void setNewValue(DriverInfo di) {

		// 如果未null则新建一个空对象
		if (di == null) {
			di = new DriverInfo();
		}
		// The local file at each path is tried first; only if it does not decode and the server
		// gives a file name is the image downloaded from the base URL plus "/app/" plus that name
		// into the same path. With no name, the default pi drawable is shown.
		Bitmap idcBitmap=BitmapFactory.decodeFile(di.getIdcardPath());
		Bitmap ccBitmap=BitmapFactory.decodeFile(di.getCarPath());
		Bitmap taxBitmap=BitmapFactory.decodeFile(di.getTaxPath());
		UploadUtil uu=UploadUtil.getInstance();
		if(idcBitmap==null){
			if(di.getIdcardName()==null) {
				idcard.setBackgroundDrawable(resources.getDrawable(R.drawable.pi));
			} else {
				uu.imgdow(RestClient.getBaseUrl()+"/app/"+di.getIdcardName(),di.getIdcardPath(),idcard);
			}
		} else {
			idcard.setImageBitmap(idcBitmap);
		}
		if(ccBitmap==null){
			if(di.getCarName()==null) {
				car.setBackgroundDrawable(resources.getDrawable(R.drawable.pi));
			} else {
				uu.imgdow(RestClient.getBaseUrl()+"/app/"+di.getCarName(),di.getCarPath(),car);
			}
		} else {
			car.setImageBitmap(ccBitmap);
		}
		if (taxBitmap==null) {
			if(di.getTaxName()==null) {
				tax.setBackgroundDrawable(resources.getDrawable(R.drawable.pi));
			} else {
				uu.imgdow(RestClient.getBaseUrl()+"/app/"+di.getTaxName(),di.getTaxPath(),tax);
			}
		} else {
			tax.setImageBitmap(taxBitmap);
		}
		// The company branch backs up only the name and tax number it shows; the other last*
		// backups and catalogId are refreshed by the personal branch alone.
		if(di.getUserType().equals("GS")) {
			TextView text_name = (TextView) findViewById(R.id.my_info_name_tv);
			TextView text_tax = (TextView) findViewById(R.id.my_info_id_num_tv);
			TextView text_c1 = (TextView) findViewById(R.id.c1);
			TextView text_c2 = (TextView) findViewById(R.id.c2);
			TextView text_c3 = (TextView) findViewById(R.id.c3);

			// Company accounts reuse the three image slots for company documents, so only the
			// captions change.
			text_c1.setText("营业执照");
			text_c2.setText("税务登记证");
			text_c3.setText("组织机构证");

			lastName = di.getName();
			lastIdNum = di.getTaxNum();
			text_name.setText("公司名称：");
			nameEditText.setText(lastName);

			text_tax.setText("税号：");
			idNumEditText.setText(lastIdNum);
			if (phoneEditText != null) {
				phoneEditText.setText(di.getPhone());
			}

			// These personal-only rows are hidden, and nothing here makes them visible again.
			findViewById(R.id.my_info_car_num_tv).setVisibility(View.GONE);
			findViewById(R.id.my_info_car_num_edit_text).setVisibility(View.GONE);

			findViewById(R.id.my_info_car_frame_num_tv).setVisibility(View.GONE);
			findViewById(R.id.my_info_car_frame_num_edit_text).setVisibility(View.GONE);

			findViewById(R.id.my_info_catalog_tv).setVisibility(View.GONE);
			findViewById(R.id.my_info_catalog_text_view).setVisibility(View.GONE);

			findViewById(R.id.my_info_rf_num_tv).setVisibility(View.GONE);
			findViewById(R.id.my_info_rf_num_edit_text).setVisibility(View.GONE);
		} else {
			// 备份当前值，用于还原
			lastName = di.getName();
			lastIdNum = di.getIdNum();
			lastCarNum = di.getCarNum();
			lastFrameNum = di.getCarFrameNum();
			lastOcNum = di.getOcNum();
			lastRfNum = di.getRfNum();
			catalogId = di.getCatalogId();

			String balanceText = di.getBalance() + "元";
			if (catalogTextView != null) {
				catalogTextView.setText(di.getCatalogName());
			}
			if (nameEditText != null) {
				nameEditText.setText(lastName);
			}
			if (phoneEditText != null) {
				phoneEditText.setText(di.getPhone());
			}
			if (idNumEditText != null) {
				idNumEditText.setText(lastIdNum);
			}
			if (carNumEditText != null) {
				carNumEditText.setText(lastCarNum);
			}
			if (frameNumEditText != null) {
				frameNumEditText.setText(lastFrameNum);
			}
			if (rfNumEditText != null) {
				rfNumEditText.setText(lastRfNum);
			}
		}
	}

	/**
	 * 将view值设置成更新前的值
	 */
	private void backUpLastValueToView() {
		// The phone field is not restored, and setEditTextEnable never enables it.
		if (nameEditText != null) {
			nameEditText.setText(lastName);
		}

		if (idNumEditText != null) {
			idNumEditText.setText(lastIdNum);
		}
		if (carNumEditText != null) {
			carNumEditText.setText(lastCarNum);
		}
		if (frameNumEditText != null) {
			frameNumEditText.setText(lastFrameNum);
		}
		if (rfNumEditText != null) {
			rfNumEditText.setText(lastRfNum);
		}
		// This restores the selection from the saved catalogId, not from what the user picked
		// while editing; without a loaded catalog list there is none to restore.
		if (spinnerCatalogList != null) {
			setSpinnerSlt(catalogId);
		}
	}

	/**
	 * 设置所有EditText是否可编辑
	 * @param enabled
	 */
	private void setEditTextEnable(boolean enabled) {
		// The phone field is left out, so its enabled state stays as the layout defines it.
		if (nameEditText != null) {
			nameEditText.setEnabled(enabled);
		}
		if (idNumEditText != null) {
			idNumEditText.setEnabled(enabled);
		}
		if (carNumEditText != null) {
			carNumEditText.setEnabled(enabled);
		}
		if (frameNumEditText != null) {
			frameNumEditText.setEnabled(enabled);
		}
		if (rfNumEditText != null) {
			rfNumEditText.setEnabled(enabled);
		}
	}

	/**
	 * The two button groups are toggled in opposite directions: in edit mode, submit and cancel
	 * show while logout and comment hide.
	 */
	private void switchToEdit(boolean enabled) {
		setEditTextEnable(enabled);
		if (lcButtonGroup != null) {
			lcButtonGroup.setVisibility(enabled ? View.GONE : View.VISIBLE);;
		}
		if (iuButtonGroup != null) {
			iuButtonGroup.setVisibility(enabled ? View.VISIBLE : View.GONE);
		}
		if (updateButton != null) {
			updateButton.setVisibility(enabled ? View.GONE : View.VISIBLE);
		}

		// Only in personal mode are the catalog text and spinner swapped; in company mode both
		// views keep their current visibility.
		if (!"公司名称：".equals(((TextView) findViewById(R.id.my_info_name_tv)).getText().toString())) {
			if (catalogTextView != null) {
				catalogTextView.setVisibility(enabled ? View.GONE : View.VISIBLE);
			}
			if (catalogSpinner != null) {
				catalogSpinner.setVisibility(enabled ? View.VISIBLE : View.GONE);
			}
		}
	}

	public void onBackPressed() {
		Log.i("SetPassword", "onBackPressed");
		// RESULT_OK is set before finishing so that a caller using startActivityForResult receives
		// it.
		setResult(Activity.RESULT_OK);
		super.onBackPressed();
	}

	/**
	 * Back must be pressed twice within 2000 ms to close the screen. For example, a press at
	 * t=10000 (10000 - 0 > 2000) shows the hint and stores 10000; a press at t=11500 gives 1500,
	 * which is not above 2000, so the activity finishes. The menu key is consumed by returning
	 * true, and all other keys go to the superclass.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
			if (System.currentTimeMillis() - mExitTime > 2000) {
				Toast.makeText(MyInfoActivity.this, "再按一次退出", Toast.LENGTH_SHORT).show();
				mExitTime = System.currentTimeMillis();
			} else {
				finish();
			}
		} else if (keyCode != KeyEvent.KEYCODE_MENU) {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	private void logout() {
		// Clears every saved entry in the "driver_info" preferences before the application-level
		// logout, then opens login and finishes so this screen is not returned to.
		SharedPreferences settings = getSharedPreferences("driver_info", MODE_PRIVATE);
		settings.edit().clear().commit();
		dApplication.userLogout();

		startActivity(new Intent(MyInfoActivity.this, LoginActivity.class));
		finish();
	}

	private boolean strIsBlank(String str) {
		// Blank means null, empty, or only characters that trim removes, such as spaces.
		return (str == null || "".equals(str.trim())) ? true : false;
	}

	@Override
	public void initUpload(int fileSize) {

	}

	@Override
	public void onUploadProcess(int uploadSize, String filename, long size) {

	}

	@Override
	public void onUploadDone(int responseCode, String message) {
		// The response code is carried in what, but handleMessage ignores it, so both successful
		// and failed uploads trigger a reload.
		Message mess = new Message();
		mess.what = responseCode;
		handler.sendMessage(mess);
	}
}
