/*
 * Shows a full-size receipt image for the Delivery passed in the launch intent's "delivery" extra.
 * It first decodes getComfirmPicRemote as a local file path. If that gives no bitmap, it loads
 * getComfirmPicLocal from the server's "/app/" path through UploadUtil. When that value is null or
 * empty, a default drawable is shown instead.
 */
package com.dorbelia.tma.goods;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import com.dorbelia.tma.util.RestClient;
import com.dorbelia.tma.util.UploadUtil;
import com.dorbelia.tma.view.Delivery;

/**
 * <dl>
 * <dt><b>Description:</b></dt>
 * <dd>查询回单 查看详情----大图显示界面</dd>
 * </dl>
 *
 * 
 *
 */

public class ImagDisplayActivity  extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_imag_display);

		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		// The intent must carry a Serializable Delivery under "delivery"; both extras and delivery
		// are used without null checks.
		Delivery delivery = (Delivery) extras.getSerializable("delivery");
		ImageView ivTheReceipt = (ImageView) findViewById(R.id.iv_the_receipt);
		String comfirmPicRemote = delivery.getComfirmPicRemote().toString();
		Bitmap theReceipt = BitmapFactory.decodeFile(comfirmPicRemote);
		UploadUtil uploadUtil = UploadUtil.getInstance();
		//判断 否是存在本地  存在显示  不存在显示图片 为空的时候默认图片
		if (theReceipt == null) {
			if (delivery.getComfirmPicLocal() == null
					|| delivery.getComfirmPicLocal().equals("")) {
				ivTheReceipt.setImageResource(R.drawable.yw);
			} else {
				uploadUtil.imgdow(RestClient.getBaseUrl() + "/app/", delivery
						.getComfirmPicLocal().toString(), ivTheReceipt);
			}

		} else {
			ivTheReceipt.setImageBitmap(theReceipt);
		}
	}
}
