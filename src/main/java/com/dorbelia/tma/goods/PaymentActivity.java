/*
 * Pays a merchant with an oil card by scanning a payment QR code. onCreate opens the scanner and,
 * separately, requests the user's title list into oiztitleList. A valid scan is split into card,
 * settle type, business type, amount and user fields, and getMyInfoFromServer then shows the
 * business type, company name and amount, storing IfPayFlag. The confirm button opens a password
 * dialog when IfPayFlag is "1" and otherwise pays without a password. The payment result appears
 * in a dialog that can open OizdetitleActivity.
 */
package com.dorbelia.tma.goods;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.dorbelia.tma.dialog.DialogWidget;
import com.dorbelia.tma.goods.httpapi.HttpProcessor;
import com.dorbelia.tma.util.DewellRequestParams;
import com.dorbelia.tma.util.ResultDialog;
import com.dorbelia.tma.view.Oiztitle;
import com.dorbelia.tma.view.PayPasswordView;
import com.dorbelia.tma.view.Result;
import com.zxing.CaptureActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PaymentActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Request code under which the scanner result returns to onActivityResult.
	 */
	private static final int SCANNING_REQUEST_CODE = 1;
	private static final int CHOICE_SERVER_CODE = 2;
	
	private TextView commodity;
	private TextView prices;
	private TextView operatorname;
	List<Oiztitle> oiztitleList;
	private Button notarize;
	int businesstypeIds;
	int userIds;
	int settleTypes;
	/**
	 * Amount in hundredths as read from the code; it is divided by 100 wherever it is sent or
	 * shown, e.g. 1050 becomes 10.5.
	 */
	int pricec;
	int cardIds;
	private DialogWidget mDialogWidget;
	/**
	 * Set from the server's query reply; it stays null until that reply arrives, and a null flag
	 * takes the no-password path.
	 */
	private String IfPayFlag;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payment);
		initView();
		// The scanner opens straight away; the title request in getMyInfoFrom runs alongside it.
		initIntent();
		getMyInfoFrom();
	}
	
	private void initView(){
		commodity=(TextView)findViewById(R.id.commodity);
		prices=(TextView)findViewById(R.id.price);
		operatorname=(TextView)findViewById(R.id.operatorname);
		notarize=(Button)findViewById(R.id.notarize);
		notarize.setOnClickListener(this);
	}
   
	/**
	 * get data from server
	 */
	@SuppressWarnings("rawtypes")
	private void getMyInfoFromServer(){
	    Map postMap = new HashMap<String, String>();
		  postMap.put("settleType", settleTypes);//优惠买单类型
		  postMap.put("cardId", cardIds);//油卡Id：通过扫描二维码解析出来
		  postMap.put("amount", (double)pricec/100);//消费总金额
		  postMap.put("businesstypeId", businesstypeIds);//行业分类Id
		  postMap.put("zzUserId", userIds);//扫描二维码解析出来
		  DewellRequestParams params=new DewellRequestParams();
		  params.put("postdata", JSON.toJSONString(postMap));
		  httpClient.serviceQuery(params,new HttpProcessor(){
		 @SuppressWarnings("unchecked")
		@Override
		public void onSuccess(Result rs){
				
				// With no reply data every field reads "暂无" and IfPayFlag is left unchanged; with
				// data, a missing key shows as "null" because of the string concatenation.
				HashMap resultMap=JSON.parseObject(rs.getData(), HashMap.class);
				if (resultMap == null) {
					commodity.setText("暂无");
					operatorname.setText("暂无");
					prices.setText("暂无");
				} else {
					commodity.setText(resultMap.get("businesstypeName")+"");
					operatorname.setText(resultMap.get("companyName")+"");
					prices.setText(resultMap.get("amount")+"");
					IfPayFlag = (String) resultMap.get("IfPayFlag");
				}
			}
	    });
	}
	
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case SCANNING_REQUEST_CODE:
			// Any result other than RESULT_OK, such as a cancelled scan, closes this screen.
			if (resultCode == RESULT_OK) {
				Bundle bundle = data.getExtras();
				String str = bundle.getString("msg");
				// Scan layout: index 0 card id, 1 settle type, 2–6 business type, 7–12 amount in
				// hundredths, 13–17 user id. A code of fewer than 18 digits, or with other
				// characters, is refused.
				if(str!=null&&str.matches("\\d{18}.*")&&bundle.containsKey("msg")){
					String strSettleTypes = str.substring(1, 2);//优惠类型
					// Example: "520001200105000345" gives card 5, settle type 2, business type 12,
					// amount 1050 (10.50) and user 345.
					String strCards = str.substring(0, 1);//油卡ID
					String strBusinesstypeIds=str.substring(2, 7);//行业分类ID
					String strPrices=str.substring(7, 13);//消费金额
					String strUserIds=str.substring(13, 18);//用户ID
					pricec=removeZero(strPrices);
					cardIds=removeZero(strCards);
					businesstypeIds=removeZero(strBusinesstypeIds);
					userIds=removeZero(strUserIds);
					settleTypes=removeZero(strSettleTypes);
					getMyInfoFromServer();
				} else if (str != null) {
					showResult("无效的收款二维码");
				}
			} else {
				finish();
			}
			break;
		}
	}
    
	private void initIntent() {
		Intent intent = new Intent();
		intent.setClass(this, CaptureActivity.class);
		// FLAG_ACTIVITY_CLEAR_TOP reuses an existing scanner instance in the task instead of
		// stacking another.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivityForResult(intent, SCANNING_REQUEST_CODE);
	}
@Override
public void onClick(View v) {
	switch (v.getId()) {
	case R.id.notarize:
		// A "1" flag asks for the payment password first; the dialog's sure-pay callback then
		// calls getPayment with it.
		if("1".equals(IfPayFlag)){
			mDialogWidget = new DialogWidget(PaymentActivity.this,
					getDecorViewDialog());
			mDialogWidget.show();
		}else{
			getPayment("");
		}
		break;
	}
	
}

/**
 * 油卡支付
 * @param password 交易密码
 */
private void getPayment(String password) {
	Map<String, Object> dataMap = new HashMap<String, Object>();
	dataMap.put("settleType", settleTypes);//优惠买单类型
	dataMap.put("cardId", cardIds);//油卡Id：通过扫描二维码解析出来
	dataMap.put("amount", (double)pricec/100);//消费总金额
	dataMap.put("businesstypeId", businesstypeIds);//行业分类Id
	dataMap.put("zzUserId", userIds);//扫描二维码解析出来
	// The password is sent only when non-empty, so getPayment("") posts no payPassword key.
	if(password!=null&&!password.equals("")){
		dataMap.put("payPassword", password);//交易密码
	}
	DewellRequestParams params = new DewellRequestParams();
	String dataStr = JSON.toJSONString(dataMap);
	params.put("postdata", dataStr);

	httpClient.driverPayByOilCard(params, new HttpProcessor() {
		@SuppressWarnings("unchecked")
		@Override
		public void onSuccess(Result rs) {
			HashMap resultMap = JSON.parseObject(rs.getData(), HashMap.class);
			ResultDialog resultDialog = new ResultDialog(
					PaymentActivity.this, new ResultDialog.ResultDialogListener() {
						public void resultDialog() {
							// Opening the title detail needs exactly one title, because the extras
							// are taken from its first entry.
							Intent intent = new Intent(PaymentActivity.this,
									OizdetitleActivity.class);
							// oiztitleList is set by getMyInfoFrom's callback; navigation happens
							// only when it holds exactly one title.
							if (oiztitleList != null && oiztitleList.size() == 1) {
								intent.putExtra("company_id",
										oiztitleList.get(0).getCompanyId());
								intent.putExtra("card_id",
										oiztitleList.get(0).getCardId());
								intent.putExtra("oil_title_id",
										oiztitleList.get(0).getOilTitleId());
								startActivity(intent);
								finish();
							}
						}
					}, "");
			// Only "00" (failed) and "10" (done) show a dialog; any other status, or no data, shows nothing.
			if (resultMap != null && "00".equals(resultMap.get("status"))) {
				resultDialog.show("对不起，油卡支付失败，您的消费未能生效！");
			} else if (resultMap != null && "10".equals(resultMap.get("status"))) {
				resultDialog.show("您的消费已生效");
			}
		}

	});
}

	private int removeZero(String str){
		// Integer.valueOf parses base 10, so leading zeros drop ("00012" becomes 12); the 18-digit
		// check before the calls means each slice holds only digits.
		return Integer.valueOf(str);
	}
	
	private void getMyInfoFrom() {
		// Sends an empty JSON object; the reply is parsed into oiztitleList for the result dialog
		// to use later.
		Map postMap = new HashMap<String, String>();
		DewellRequestParams params = new DewellRequestParams();
		params.put("postdata", JSON.toJSONString(postMap));

		httpClient.getOizldata(params, new HttpProcessor() {
			@Override
			public void onSuccess(Result rs) {
					oiztitleList = JSON.parseArray(rs.getData(),
							Oiztitle.class);
			}
		});
	}
	
	void showResult(String result) {
		Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
	}
	/**
	 * 弹出输入密码对话框
	 */
	protected View getDecorViewDialog() {
		// The amount shown is the double's string form, so 1050 reads "10.5" and 1000 reads
		// "10.0".
		return PayPasswordView.getInstance("" + (double) pricec / 100,
				PaymentActivity.this, new PayPasswordView.OnPayListener() {

					@Override
					public void onSurePay(String pass) {
						// The dialog is dismissed and cleared before paying, so the next confirm
						// tap builds a new one.
						mDialogWidget.dismiss();
						mDialogWidget = null;
						getPayment(pass);
					}

					@Override
					public void onCancelPay() {
						mDialogWidget.dismiss();
						mDialogWidget = null;
						Toast.makeText(getApplicationContext(), "交易已取消",
								Toast.LENGTH_SHORT).show();
					}
				}).getView();
	}
}
