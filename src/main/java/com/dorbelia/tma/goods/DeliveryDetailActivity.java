/*
 * Shows one delivery, moves its status forward and handles its receipt photo and settlement bill.
 * The delivery is found by fetching up to 1000 deliveries and matching deliveryId. Each successful
 * status change or receipt upload refetches it, which redraws the screen and replaces the returned
 * result. For a receipt, a photo source is chosen in PhotoSelectDialog, PictureManagement supplies
 * the image, and UploadUtil uploads the file. Its reply data is then saved to the delivery
 * together with the local file path.
 */
package com.dorbelia.tma.goods;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.dorbelia.tma.dialog.ConfirmDialog;
import com.dorbelia.tma.goods.httpapi.HttpProcessor;
import com.dorbelia.tma.goods.photo.PictureManagement;
import com.dorbelia.tma.util.DateTimeUtil;
import com.dorbelia.tma.util.DewellRequestParams;
import com.dorbelia.tma.util.RestClient;
import com.dorbelia.tma.util.UploadUtil;
import com.dorbelia.tma.view.Delivery;
import com.dorbelia.tma.view.Result;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One delivery (extra deliveryId); the shown Delivery goes back as "Delivery" with result code 20.
 */
public class DeliveryDetailActivity extends BaseActivity implements UploadUtil.OnUploadProcessListener {
	/**
	 * A result code, not a request code, under which the found delivery goes back to the caller.
	 */
	private static final int RESULT_DELIVERY = 20;
	private static final int PHOTO_SELECT_CODE = 10;
	private static final int IMAGE_REQUEST_CODE = 1;
	private static final int CAMERA_REQUEST_CODE = 2;
	private Integer deliveryId;
	private Delivery delivery;
	private String receiptPath;
	private TextView infoText, statusText, payBillText;
	private ImageView receiptImage;
	private Button actionButton, receiptButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_delivery_detail);
		// Cast from a Serializable extra; a missing extra leaves it null, and then no delivery
		// matches.
		deliveryId = (Integer) getIntent().getSerializableExtra("deliveryId");
		infoText = (TextView) findViewById(R.id.delivery_detail_info);
		statusText = (TextView) findViewById(R.id.delivery_detail_status);
		payBillText = (TextView) findViewById(R.id.delivery_detail_pay_bill);
		receiptImage = (ImageView) findViewById(R.id.delivery_detail_receipt);
		actionButton = (Button) findViewById(R.id.delivery_detail_action);
		receiptButton = (Button) findViewById(R.id.delivery_detail_view_receipt);
		findViewById(R.id.delivery_detail_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		actionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doAction();
			}
		});
		receiptButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DeliveryDetailActivity.this, ImagDisplayActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("delivery", delivery);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		findViewById(R.id.delivery_detail_query_bill).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				queryPayBill();
			}
		});
		getDelivery();
	}

	/**
	 * Adds deliveryId to the given map, which it changes, and wraps the map as JSON under
	 * postdata; every httpClient call here goes through it.
	 */
	private DewellRequestParams params(Map<String, Object> map) {
		map.put("deliveryId", deliveryId);
		DewellRequestParams params = new DewellRequestParams();
		params.put("postdata", JSON.toJSONString(map));
		return params;
	}

	private void getDelivery() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("fromRow", 0);
		// Rows 0 to 1000 are requested in one page and searched on the client, so a delivery
		// outside that range is never shown.
		map.put("toRow", 1000);
		httpClient.getDeliveryList(params(map), new HttpProcessor() {
			@Override
			public void onSuccess(Result rs) {
				List<Delivery> list = JSON.parseArray(rs.getData(), Delivery.class);
				for (int i = 0; list != null && i < list.size(); i++) {
					// Null ids are skipped; on a match the screen is redrawn and the result intent
					// replaced, so the caller gets the latest copy.
					if (list.get(i).getDeliveryId() != null && list.get(i).getDeliveryId().equals(deliveryId)) {
						delivery = list.get(i);
						showDelivery();
						Intent data = new Intent();
						data.putExtra("Delivery", delivery);
						setResult(RESULT_DELIVERY, data);
					}
				}
			}
		});
	}

	private void showDelivery() {
		StringBuilder sb = new StringBuilder();
		sb.append("从").append(delivery.getStartPlate()).append("至").append(delivery.getEndPlate())
				.append("(").append(delivery.getPublishId()).append(")");
		sb.append("\n发布公司：").append(delivery.getPublishCompanyName());
		sb.append("\n货物：").append(delivery.getGoodTypeDesc());
		// The bill number and verify code appear only when a bill number exists; empty strings
		// count as absent, as they do for settled weight.
		if (delivery.getDependNum() != null && !delivery.getDependNum().equals("")) {
			sb.append("\n提单号：").append(delivery.getDependNum()).append("，验证码：").append(delivery.getVerifyCode());
		}
		sb.append("\n单价：").append(delivery.getPrice()).append("元/吨");
		sb.append("\n重量：").append(delivery.getWeight()).append("吨");
		sb.append("\n数量：").append(delivery.getQty()).append("件");
		sb.append("\n总价：").append(delivery.getAmount()).append("元");
		if (delivery.getSettleWeight() != null && !delivery.getSettleWeight().equals("")) {
			sb.append("\n实提量：").append(delivery.getSettleWeight()).append("吨");
		}
		infoText.setText(sb.toString());
		statusText.setText(delivery.getStatusDis());
		String status = delivery.getStatus();
		actionButton.setVisibility(View.VISIBLE);
		// The action label follows the status: 10 and 20 step the delivery on, and 30 asks for a
		// receipt upload until one exists and then for completion; any other status hides the
		// button.
		if ("10".equals(status)) {
			actionButton.setText("确认提货");
		} else if ("20".equals(status)) {
			actionButton.setText("确认送达");
		} else if ("30".equals(status)) {
			actionButton.setText(hasReceipt() ? "确认完成" : "上传回单");
		} else {
			actionButton.setVisibility(View.GONE);
		}
		// The stored image is fetched only when both receipt fields are set; otherwise a
		// placeholder is shown and the viewer button is hidden.
		if (hasReceipt() && delivery.getComfirmPicRemote() != null) {
			new PictureManagement().getCarInfoFromServer(delivery, receiptImage, this);
			receiptButton.setVisibility(View.VISIBLE);
		} else {
			receiptImage.setImageResource(R.drawable.yw);
			receiptButton.setVisibility(View.GONE);
		}
	}

	private boolean hasReceipt() {
		return delivery.getComfirmPicLocal() != null && !delivery.getComfirmPicLocal().equals("");
	}

	private void doAction() {
		if (delivery == null) {
			return;
		}
		// Status 30 without a receipt opens the photo chooser instead of a status change.
		if ("30".equals(delivery.getStatus()) && !hasReceipt()) {
			startActivityForResult(new Intent(this, PhotoSelectDialog.class), PHOTO_SELECT_CODE);
			return;
		}
		// Next status: 10 gives 20, 20 gives 30, anything else gives 90; the button is shown only
		// for 10, 20 and 30, so the last case is 30 with a receipt.
		final String next = "10".equals(delivery.getStatus()) ? "20" : "20".equals(delivery.getStatus()) ? "30" : "90";
		// The dialog text is the button label plus a question mark; confirming posts the new
		// status and, on success, refetches the delivery.
		new ConfirmDialog(this, new ConfirmDialog.ConfirmDialogListener() {
			@Override
			public void confirmDialog() {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("status", next);
				httpClient.updateDeliveryStatus(params(map), new HttpProcessor() {
					@Override
					public void onSuccess(Result rs) {
						showResult(rs.getMessage());
						getDelivery();
					}
				});
			}
		}).show(actionButton.getText() + "？");
	}

	private void queryPayBill() {
		httpClient.queryPayBill(params(new HashMap<String, Object>()), new HttpProcessor() {
			@Override
			public void onSuccess(Result rs) {
				// A null data body shows the no-bill text; payDate is formatted only when it came
				// back as a JSON number, read as epoch milliseconds.
				HashMap map = JSON.parseObject(rs.getData(), HashMap.class);
				if (map == null) {
					payBillText.setText("暂无结算单");
					return;
				}
				String text = "结算状态：" + map.get("payStatusDis") + "\n结算金额：" + map.get("payAmount") + "元";
				if (map.get("payDate") instanceof Number) {
					text += "\n结算时间：" + DateTimeUtil.formatMinute(new Date(((Number) map.get("payDate")).longValue()));
				}
				payBillText.setText(text);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == PHOTO_SELECT_CODE) {
			// The chooser's answer travels in the result code, not in data.
			if (resultCode == PhotoSelectDialog.CAMERA_CODE) {
				new PictureManagement(this, data).getPhotoByCamera();
			} else if (resultCode == PhotoSelectDialog.ALBUM_CODE) {
				new PictureManagement(this, data).getPhotoFromAlbum();
			}
		} else if (requestCode == IMAGE_REQUEST_CODE && resultCode == RESULT_OK && data != null) {
			// Album and camera results go straight to upload with the path returned by
			// PictureManagement, which is also given receiptImage.
			upload(new PictureManagement(this, data).getAlbumPic(receiptImage));
		} else if (requestCode == CAMERA_REQUEST_CODE && resultCode == RESULT_OK) {
			upload(new PictureManagement(this, data).getPhotographPic(Environment.getExternalStorageState(),
					receiptImage));
		}
	}

	private void upload(String path) {
		// Kept for onUploadDone, which runs later and stores this path.
		receiptPath = path;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("type", "RECEIPT");
		params.put("deliveryId", String.valueOf(deliveryId));
		UploadUtil uploadUtil = UploadUtil.getInstance();
		uploadUtil.setOnUploadProcessListener(this);
		// The outcome arrives through this activity's OnUploadProcessListener methods, registered
		// on the instance UploadUtil.getInstance returns.
		uploadUtil.uploadFile("receipt", path, "pic", RestClient.getBaseUrl() + "/tma/driver/img_upload", params);
	}

	@Override
	public void onUploadDone(final int responseCode, final String message) {
		// The work is posted to the UI thread because it touches toasts and starts the next
		// request from the screen.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Result reply = null;
				try {
					reply = JSON.parseObject(message, Result.class);
				} catch (Exception e) {
				}
				// Success needs a response code of 1, a reply that parses as Result, and a reply
				// code of 1; a parse error leaves reply null and counts as a failure.
				if (responseCode != 1 || reply == null || reply.getCode() != 1) {
					showResult("回单上传失败");
					return;
				}
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("comfirmPicRemote", receiptPath);
				map.put("comfirmPicLocal", reply.getData());
				httpClient.uploadReceipt(params(map), new HttpProcessor() {
					@Override
					public void onSuccess(Result rs) {
						showResult(rs.getMessage());
						getDelivery();
					}
				});
			}
		});
	}

	@Override
	public void onUploadProcess(int uploadSize, String flag, long fileSize) {
	}

	@Override
	public void initUpload(int fileSize) {
	}

	/**
	 * Null messages are ignored, so a reply without a message shows nothing.
	 */
	void showResult(String result) {
		if (result != null) {
			Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
		}
	}
}
