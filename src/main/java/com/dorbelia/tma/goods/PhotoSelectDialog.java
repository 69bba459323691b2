/*
 * Presents a photo-source choice as a full-width dialog activity and reports the choice back to
 * the caller as a result code rather than as intent data. Camera gives 110, album 111 and cancel
 * 112, and each closes the screen. A touch that no button takes closes it without setting a
 * result. An optional "model" extra picks one of seven sample images to show in image_model.
 */
package com.dorbelia.tma.goods;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;

public class PhotoSelectDialog extends BaseActivity implements View.OnClickListener {

	public static int CAMERA_CODE = 110;
	public static int ALBUM_CODE = 111;
	public static int CANCEL_CODE = 112;
	Button camera;
	ImageView image_model;

	private String model = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_select_dialog);
		// Widens the window to the full screen width; its height follows the layout's content.
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		model = this.getIntent().getStringExtra("model");
		initView();
		initListener();
	}
	
	 // Touching outside the buttons closes the dialog
	 public boolean onTouchEvent(MotionEvent event) {
		 // Runs for touches that no child view consumed, so tapping outside the buttons closes the
		 // screen; finishing without setResult leaves the caller with the default RESULT_CANCELED.
		 finish();
		 return true;
		 
	  }
	 
	 
	Button album,cancel;
	private void initView() {		
		camera = (Button)findViewById(R.id.camera);
		image_model =  (ImageView)findViewById(R.id.image_model);
		album = (Button)findViewById(R.id.album);
		cancel = (Button)findViewById(R.id.cancel);
		// Only the exact strings model1 through model7 set a background; null, empty or any other
		// value leaves the image view as the layout defines it.
		if (model != null && !model.equals("")) {
			if(model.equals("model1"))
			image_model.setBackgroundResource(R.drawable.model1);
			if(model.equals("model2"))
			image_model.setBackgroundResource(R.drawable.model2);
			if(model.equals("model3"))
			image_model.setBackgroundResource(R.drawable.model3);
			if(model.equals("model4"))
			image_model.setBackgroundResource(R.drawable.model4);
			if(model.equals("model5"))
			image_model.setBackgroundResource(R.drawable.model5);
			if(model.equals("model6"))
			image_model.setBackgroundResource(R.drawable.model6);
			if(model.equals("model7"))
				image_model.setBackgroundResource(R.drawable.model7);
		}


	}
	
	private void initListener() {
		camera.setOnClickListener(this);
		album.setOnClickListener(this);
		cancel.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// Each button sets its own result code before finishing, so the caller tells them apart by
		// resultCode in onActivityResult, not by request code.
		switch(v.getId()) {
			case R.id.camera :
				setResult(CAMERA_CODE);
				finish();
				break;
			case R.id.album:
				setResult(ALBUM_CODE);
				finish();
				break;
			case R.id.cancel:
				setResult(CANCEL_CODE);
				finish();
			break;
		}
		
	}

}
