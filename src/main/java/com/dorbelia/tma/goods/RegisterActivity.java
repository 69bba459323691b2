/*
 * Runs a registration screen that collects either a driver's details or, when the launching
 * intent's contactType is "GS", a company's details, plus three certificate photos, and then
 * submits them. Each of three picker buttons records which photo slot (belongtoimg 1 to 3) is
 * active and opens PhotoSelectDialog; the dialog's result code decides whether the camera or the
 * gallery is launched. onActivityResult then routes the camera, gallery and crop results back into
 * that slot. Photo paths are kept both in instance fields and in static fields on
 * DriverApplication, and the register button checks and reads the static values. Registration
 * starts one upload per photo through the shared UploadUtil, then sends the form fields through
 * httpClient, and a successful reply opens LoginActivity.
 */
package com.dorbelia.tma.goods;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.umeng.analytics.MobclickAgent;
import com.dorbelia.tma.goods.application.DriverApplication;
import com.dorbelia.tma.goods.httpapi.HttpProcessor;
import com.dorbelia.tma.util.ImageUtil;
import com.dorbelia.tma.util.RestClient;
import com.dorbelia.tma.util.UploadUtil;
import com.dorbelia.tma.view.Catalog;
import com.dorbelia.tma.view.Result;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class RegisterActivity extends BaseActivity implements UploadUtil.OnUploadProcessListener{
    /**
     * Multipart form field name under which toUploadFile sends every photo file.
     */
    String fileKey="pic";    
	/**
	 * Request codes 6, 7 and 8 tag the gallery, camera and crop activities; they must stay
	 * distinct from each other and from REQUEST_CODE (99), because onActivityResult switches on
	 * them.
	 */
	private final static int CAMERA_REQUEST_CODE = 7;
	private final static int IMAGE_REQUEST_CODE = 6;
	private final static int RESULT_REQUEST_CODE = 8;
	
	private FrameLayout back_button;
	private Button register_button;
	private EditText verifyCodeView;
	private EditText nameView;
	private EditText carNumView;
	private EditText idNumView;
	private Spinner catalogSpinner;
	private EditText ocNumView;
	private EditText rfNumView;
	private TextView nameTextView;
	private TextView carNumTextView;
	private TextView idNumTextView;
	private TextView catalogTextView;
	private TextView ocNumTextView;
	private TextView rfNumTextView;
	private TextView picDisTextView;
	private TextView picDisTextView2;
	private TextView picDisTextView3;
	private ImageView imageShow;
	private ImageView imageShow2;
	private ImageView imageShow3;
	private Button img2Xc;
	private Button img3Xc;
	private Button imgXc;
	private Button select_img;
	
	private EditText id_text;
    private String photoUrl;
    private Intent resultIntent;
    private Resources resources;
    /**
     * Output Uri reserved in MediaStore by takePhoto.
     */
    private Uri photoUri;
    private Integer TAKE_PHOTO_RESULT_CODE = 1;
    private Integer SELECT_PHOTO_RESULT_CODE = 2;
    private Integer TAKE_PHOTO_ID_CARD = 3;
    private Integer TAKE_PHOTO_ID_INFO = 4;
    private Integer TAKE_PHOTO_ID_OTHER = 5;
    /**
     * Upload endpoint, built once from RestClient's base URL when the activity object is created.
     */
    private String post_url = RestClient.getBaseUrl() + "/tma/driver/img_upload";
	private String telephone;
	private String contactType;
	/**
	 * Read from the launching intent in initView, defaulting to 0 when absent, and passed
	 * unchanged to the register request.
	 */
	private Integer registerId;
	/**
	 * Request code for PhotoSelectDialog; no case in onActivityResult's switch matches it, so its
	 * result is handled only by the resultCode checks after the switch.
	 */
	private int REQUEST_CODE = 99;	
	/**
	 * Ends in a slash so that generated file names can be appended directly.
	 */
	private final String imageDir = Environment.getExternalStorageDirectory() +"/dorbelia/images/";
	/**
	 * Values other than 1 and 2 are treated as the third slot everywhere this field is tested.
	 */
	private Integer belongtoimg = 1;  //图片属于那个框，1表示上边的，以此递增
	/**
	 * Each slot has its own pair of paths: the camera's raw output (pzimage...) and the processed
	 * image (chli...) that is shown and uploaded.
	 */
	private String shearImagePath = "";  //裁剪完成之后保存本地临时的地址
	private String photographpath = "";  //拍照保存本地临时的地址	
	private String shearImagePath2 = "";
	private String photographpath2 = "";
	private String shearImagePath3 = "";
	private String photographpath3 = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.i("Environment====", Environment.getExternalStorageDirectory()+"testuser");	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		initView();
		getCatalogSpinner();
	}
	
	void initView() {
		// Intent extras are read first so that contactType is known when the layout is chosen
		// below.
		resultIntent = getIntent();
		telephone = resultIntent.getStringExtra("telephone");
		contactType = resultIntent.getStringExtra("contactType");
		registerId = resultIntent.getIntExtra("registerId", 0);
		nameTextView = (TextView)findViewById(R.id.register_driver_name);
		nameView = (EditText)findViewById(R.id.driver_name);
		carNumTextView = (TextView)findViewById(R.id.register_car_num);
		carNumView = (EditText)findViewById(R.id.car_num);
		idNumTextView = (TextView)findViewById(R.id.register_id_num);
		idNumView = (EditText)findViewById(R.id.id_num);
		catalogTextView = (TextView)findViewById(R.id.register_catalog);
		catalogSpinner = (Spinner)findViewById(R.id.register_catalog_spinner);
		ocNumTextView = (TextView)findViewById(R.id.register_oc_num);
		ocNumView = (EditText)findViewById(R.id.oc_num);
		rfNumTextView = (TextView)findViewById(R.id.register_rf_num);
		rfNumView = (EditText)findViewById(R.id.rf_num);
		verifyCodeView = (EditText)findViewById(R.id.verify_code);
		picDisTextView = (TextView)findViewById(R.id.register_id_card_img);
		picDisTextView2 = (TextView)findViewById(R.id.register_id_card2_img);
		picDisTextView3 = (TextView)findViewById(R.id.register_id_card3_img);
		imageShow = (ImageView)findViewById(R.id.id_card_img);
		imageShow2 = (ImageView)findViewById(R.id.id_card2_img);
		imageShow3 = (ImageView)findViewById(R.id.id_card3_img);
		imgXc = (Button) findViewById(R.id.id_card_xc);
		img2Xc = (Button) findViewById(R.id.id_card2_xc);
		img3Xc = (Button) findViewById(R.id.id_card3_xc);
		// The three picker buttons share one listener, which tells them apart by view id.
		imgXc.setOnClickListener(onClickListener);
		img2Xc.setOnClickListener(onClickListener);
		img3Xc.setOnClickListener(onClickListener);
		// Using "GS".equals keeps a null contactType in the individual layout. Company mode shows
		// the tax-number field, hides the plate, ID, catalog and rf fields, and relabels the three
		// photo captions.
		if ("GS".equals(contactType)) { //如果是公司的注册
			nameTextView.setText("公司名称：");
			ocNumTextView.setVisibility(View.VISIBLE);
			ocNumView.setVisibility(View.VISIBLE);
			carNumTextView.setVisibility(View.GONE); 
			carNumView.setVisibility(View.GONE); 
			idNumTextView.setVisibility(View.GONE); 
			idNumView.setVisibility(View.GONE);  
			catalogTextView.setVisibility(View.GONE); 
			catalogSpinner.setVisibility(View.GONE);  
			rfNumTextView.setVisibility(View.GONE); 
			rfNumView.setVisibility(View.GONE); 
			picDisTextView.setText("营业执照");
			picDisTextView2.setText("税务登记证");
			picDisTextView3.setText("组织机构代码证");
		}
		
		back_button = (FrameLayout)findViewById(R.id.register_back_button);
		register_button = (Button)findViewById(R.id.done_register_button);
		
		//这里将所有的本地文件路径清掉，保证每次进来就是一个全新的
		SharedPreferences idPathPrefs = getSharedPreferences("id_path", MODE_PRIVATE);
		SharedPreferences.Editor editor = idPathPrefs.edit();
		// commit writes synchronously and returns only after the stored values are cleared.
		editor.clear();
		editor.commit();

		back_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		register_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Validation stops at the first failing field and shows a single toast for it.
				if (!"GS".equals(contactType)) {  //如果不是公司身份，验证个人信息，否则验证公司信息
					if (verifyCodeView.getText().toString().trim().equals("")) {
						showResult("验证码不能为空！");
						return ;
					} 
					if (nameView.getText().toString().trim().equals("")) {
						showResult("姓名不能为空！");
						return ;
					} 
					if (carNumView.getText().toString().trim().equals("")) {
						showResult("车牌号不能为空！");
						return ;
					}
					if (idNumView.getText().toString().trim().equals("")) {
						showResult("身份证号不能为空！");
						return ;
					}
					//验证身份证格式的正则
					String regx = "([0-9]{17}([0-9]|X|x))|([0-9]{15})";
					Pattern p = Pattern.compile(regx);
					String idNum = idNumView.getText().toString().trim();
					if (!p.matcher(idNum).matches()) {
						showResult("身份证格式填写不正确！");
						return ;
					}	 				 			
				} else {
					if (verifyCodeView.getText().toString().trim().equals("")) {
						showResult("验证码不能为空！");
						return ;
					}
					if (nameView.getText().toString().trim().equals("")) {
						showResult("公司名称不能为空！");
						return ;
					}
					// In company mode only the verify code, company name and tax number are
					// checked.
					if (ocNumView.getText().toString().trim().equals("")) {
						showResult("税号不能为空！");
						return ;
					}
				}

				//判断是否有上传照片，如果没有则不让上传
				shearImagePath = DriverApplication.shearImagePath;
				// The static DriverApplication paths are copied into the fields because register()
				// uploads from the fields; a slot counts as missing while its path is the empty
				// string.
				shearImagePath2 = DriverApplication.shearImagePath2;
				shearImagePath3 = DriverApplication.shearImagePath3;
				if (shearImagePath.equals("") || shearImagePath2.equals("") || shearImagePath3.equals("")) {
					showResult("上传的3证不能为空！");
					return ;
				}		
				register();
			}
		});
	}
	
	/**
	 * Asks any app that handles ACTION_GET_CONTENT for an image; the chosen Uri comes back under
	 * IMAGE_REQUEST_CODE.
	 */
	private void getPhotoFromAlbum() {
        Intent intentFromGallery = new Intent();
        intentFromGallery.setType("image/*"); // 设置文件类型
        intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intentFromGallery, IMAGE_REQUEST_CODE);		
	}
	
	/**
	 * Points the camera at a timestamped file under imageDir for the active slot and also stores
	 * that path on DriverApplication, so the result handler can find it if this instance's field
	 * is empty. If external storage is not mounted, no output file is set and the camera is still
	 * launched.
	 */
	private void getPhotoByCamera() {
        Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 判断存储卡是否可用，存储照片文件
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
    		File fileDir= new File(imageDir);  //这个是存储的文件夹，如果不存在就创建	
            if(!fileDir.exists()){
              fileDir.mkdirs();
            }
            //判断属于那个框，就自动产生不同的路径，统一以pzimage开头
    		if (belongtoimg == 1) {
                // The name is pzimage plus the current time in milliseconds, e.g. imageDir +
                // pzimage<millis>.jpg, so repeated shots in one slot get new files.
                photographpath = imageDir + "pzimage"+ new Date().getTime() + ".jpg";
                DriverApplication.photographpath = photographpath;  //首先赋值，拍照完成之后还是从这个路径中读取
                intentFromCapture.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(photographpath)));
    		} else if (belongtoimg == 2) {
                photographpath2 = imageDir + "pzimage" + new Date().getTime() + ".jpg";
                DriverApplication.photographpath2 = photographpath2;  //首先赋值，拍照完成之后还是从这个路径中读取
                intentFromCapture.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(photographpath2)));
    		} else {
                photographpath3 = imageDir + "pzimage" + new Date().getTime() + ".jpg";
                DriverApplication.photographpath3 = photographpath3;  //首先赋值，拍照完成之后还是从这个路径中读取
                intentFromCapture.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(photographpath3)));  //这里注意一下，拍照的图片路径是写一个完整的
    		}
        }
        startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
	}
	
	//处理从相册和相机返回的照片进行剪切
	public void startPhotoZoom(Uri uri) {    
	     Intent intent = new Intent("com.android.camera.action.CROP");    
	     intent.setDataAndType(uri, "image/*");    
	     // 下面这个crop=true是设置在开启的图片剪裁Activity可以设置剪裁  
	     intent.putExtra("crop", "true");    
	     // aspectX aspectY 是宽高的比例  
	     intent.putExtra("aspectX", 1);    
	     intent.putExtra("aspectY", 1);    
	     // outputX outputY 是裁剪图片宽高  
	     intent.putExtra("outputX", 320);    
	     intent.putExtra("outputY", 320);    
	     // return-data true makes the crop activity hand the bitmap back in the result extras
	     // under "data", which getImageToView reads when the result arrives under
	     // RESULT_REQUEST_CODE.
	     intent.putExtra("return-data", true);    
	     startActivityForResult(intent, RESULT_REQUEST_CODE);    
	}	
	
	/**
	 * Shows the cropped bitmap in the active slot's ImageView and writes it to that slot's
	 * processed path, falling back to the DriverApplication copy when the field is empty. Nothing
	 * happens when the result has no extras. PNG is lossless, so the quality argument 90 has no
	 * effect, and the bytes written are PNG even though the path ends in .jpg.
	 */
	private void getImageToView(Intent data) {    
	     Bundle extras = data.getExtras();    
	     if (extras != null) {    
	         Bitmap photo = extras.getParcelable("data");
	 		 Drawable drawable = new BitmapDrawable(photo);
	 		 if (belongtoimg == 1) {
		 		 imageShow.setImageDrawable(drawable);	 		 
			 		if ("".equals(shearImagePath)) { //从当前本地变量中没有读取到的，则从公共变量中读取一下	
			 			shearImagePath =  DriverApplication.shearImagePath;
			 		}  			 
			 		try {  //保存到文件中去	  
				 		FileOutputStream out = new FileOutputStream(shearImagePath);
				 		photo.compress(Bitmap.CompressFormat.PNG, 90, out);			 		
			 		} catch (Exception e) {
			 			e.printStackTrace();
			 		} 			 
	 		} else if (belongtoimg == 2) {
		 		 imageShow2.setImageDrawable(drawable);	 		 
			 		if ("".equals(shearImagePath2)) {
			 			shearImagePath2 =  DriverApplication.shearImagePath2;
			 		}  			 
			 		//这里保存到本地	 		
			 		try {  //保存到文件中去	  
				 		FileOutputStream out = new FileOutputStream(shearImagePath2);
				 		photo.compress(Bitmap.CompressFormat.PNG, 90, out);			 		
			 		} catch (Exception e) {
			 			e.printStackTrace();
			 		}
	 		} else {
		 		 imageShow3.setImageDrawable(drawable);	 		 
			 		if ("".equals(shearImagePath3)) {
			 			shearImagePath3 =  DriverApplication.shearImagePath3;
			 		}  			 
			 		//这里保存到本地	 		
			 		try {  //保存到文件中去	  
				 		FileOutputStream out = new FileOutputStream(shearImagePath3);
				 		photo.compress(Bitmap.CompressFormat.PNG, 90, out);			 		
			 		} catch (Exception e) {
			 			e.printStackTrace();
			 		}
			 		
	 		}
	 		
	     }    
	} 
	
	/**
	 * Same display-and-save step as getImageToView, but for a bitmap already in hand; it is used
	 * after the camera in place of a crop, and a null bitmap is ignored.
	 */
	private void getImageToViewNoCj(Bitmap photo) {    

	     if (photo != null) {    

	 		 Drawable drawable = new BitmapDrawable(photo);
	 		 if (belongtoimg == 1) {
		 		 imageShow.setImageDrawable(drawable);	 		 
			 		if ("".equals(shearImagePath)) { //本地变量中没有路径，则从公共变量中读取	
			 			shearImagePath =  DriverApplication.shearImagePath;
			 		}			 
			 		//这里保存到本地	
			 		try {  //保存到文件中去	  
				 		FileOutputStream out = new FileOutputStream(shearImagePath);
				 		photo.compress(Bitmap.CompressFormat.PNG, 90, out);			 		
			 		} catch (Exception e) {
			 			e.printStackTrace();
			 		}
			 		
	 		} else if (belongtoimg == 2) {
		 		 imageShow2.setImageDrawable(drawable);	 		 
			 		if ("".equals(shearImagePath2)) {
			 			shearImagePath2 =  DriverApplication.shearImagePath2;
			 		}			 
			 		//这里保存到本地	
			 		try {  //保存到文件中去	  
				 		FileOutputStream out = new FileOutputStream(shearImagePath2);
				 		photo.compress(Bitmap.CompressFormat.PNG, 90, out);		 		
			 		} catch (Exception e) {
			 			e.printStackTrace();
			 		}			 		
	 		} else {
		 		 imageShow3.setImageDrawable(drawable);	 		 
			 		if ("".equals(shearImagePath3)) {
			 			shearImagePath3 =  DriverApplication.shearImagePath3;
			 		}			 
			 		//这里保存到本地	
			 		try {  //保存到文件中去	  
				 		FileOutputStream out = new FileOutputStream(shearImagePath3);
				 		photo.compress(Bitmap.CompressFormat.PNG, 90, out);		 		
			 		} catch (Exception e) {
			 			e.printStackTrace();
			 		}			 			 		
	 		}
	 		
	     }    
	}  	
	
	 @Override  
	 protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	     super.onActivityResult(requestCode, resultCode, data); 
	     //没有返回照片操作就什么都不做
	     if (resultCode != RESULT_CANCELED) {
	    	 ContentResolver resolver = getContentResolver();
	    	 String state = Environment.getExternalStorageState();
			 //根据不同的requestCode来区分相册、相机和裁剪
			 switch (requestCode) {
			 case IMAGE_REQUEST_CODE: //从相册到此，并接着要进行剪切
				   
				 try {  
					 
		             // The crop is launched first, and the lines after it still run: they resolve
		             // the image's file path through the DATA column and write a processed copy to
		             // a new chli<millis>.jpg for the active slot.
		             Uri originalUri = data.getData();    //获得图片的uri   
		             startPhotoZoom(originalUri);
                     MediaStore.Images.Media.getBitmap(resolver, originalUri);
			        String[] proj = {MediaStore.Images.Media.DATA};
			        // managedQuery ties the cursor to this activity's lifecycle. If the Uri has no
			        // DATA column, getColumnIndexOrThrow throws, and the catch below skips the
			        // path assignment, leaving the slot's earlier path as it was.
			        Cursor cursor = managedQuery(originalUri, proj, null, null, null);
			        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			        cursor.moveToFirst();
			        String path = cursor.getString(column_index);

			        if (belongtoimg == 1) {
			            shearImagePath = imageDir + "chli"+new Date().getTime() + ".jpg";       //裁剪后保存到文件中            
			            // Storing the path on DriverApplication makes it visible to the register
			            // button's check.
			            DriverApplication.shearImagePath = shearImagePath;
			            ImageUtil.getimage(path, shearImagePath, imageDir);
			        } else if (belongtoimg == 2) {
			            shearImagePath2 = imageDir + "chli"+new Date().getTime() + ".jpg";       //裁剪后保存到文件中            
			            DriverApplication.shearImagePath2 = shearImagePath2;
			            ImageUtil.getimage(path, shearImagePath2, imageDir);
			        } else {
			            shearImagePath3 = imageDir + "chli"+new Date().getTime() + ".jpg";       //裁剪后保存到文件中            
			            DriverApplication.shearImagePath3 = shearImagePath3;
			            ImageUtil.getimage(path, shearImagePath3, imageDir);
			        }			 		
			       
				 } catch (Exception e) {
					 e.printStackTrace();
				 }
				 break;
			 case CAMERA_REQUEST_CODE:
			        // When storage is not mounted, the camera result is ignored and the slot keeps
			        // its previous paths.
			        if (state.equals(Environment.MEDIA_MOUNTED)) { 
		        		File fileDir= new File(imageDir);  //这个是存储的文件夹，如果不存在就创建	
			            if(!fileDir.exists()){
			              fileDir.mkdirs();
			            }
			            
			            if (belongtoimg == 1) { //先读取到是哪个，然后返回后进行压缩，并将路径赋值给公共变量
			        		if ("".equals(photographpath)) { //本地变量中没有路径，则从公共变量中读取	
			        			photographpath =  DriverApplication.photographpath;
			        		} 				            	
				        	new File(photographpath);
				            // The camera's raw file is passed to ImageUtil.getimage with a fresh
				            // chli<millis>.jpg target, and getImageToViewNoCj shows and saves the
				            // returned bitmap without a crop step.
				            shearImagePath = imageDir + "chli"+new Date().getTime() + ".jpg";       //压缩后保存到文件中            
				            DriverApplication.shearImagePath = shearImagePath;
				            Bitmap bitmap = ImageUtil.getimage(photographpath, shearImagePath, imageDir);
				            getImageToViewNoCj(bitmap);			            	
			            } else if (belongtoimg == 2) {
			        		if ("".equals(photographpath2)) { //本地变量中没有路径，则从公共变量中读取	
			        			photographpath2 =  DriverApplication.photographpath2;
			        		}   	            	
				        	new File(photographpath2);
				            shearImagePath2 = imageDir + "chli"+new Date().getTime() + ".jpg";       //压缩后保存到文件中            
				            DriverApplication.shearImagePath2 = shearImagePath2;
				            Bitmap bitmap = ImageUtil.getimage(photographpath2, shearImagePath2, imageDir);
				            getImageToViewNoCj(bitmap);			            
			            } else {
			        		if ("".equals(photographpath3)) { //本地变量中没有路径，则从公共变量中读取	
			        			photographpath3 =  DriverApplication.photographpath3;
			        		}   	            	
				        	new File(photographpath3);
				            shearImagePath3 = imageDir + "chli"+new Date().getTime() + ".jpg";       //压缩后保存到文件中            
				            DriverApplication.shearImagePath3 = shearImagePath3;
				            Bitmap bitmap = ImageUtil.getimage(photographpath3, shearImagePath3, imageDir);
				            getImageToViewNoCj(bitmap);			            			            
			            }
			        }
			        break;
			 // Crop results need non-null data and mounted storage; after this case, control falls
			 // into default, which only breaks.
			 case RESULT_REQUEST_CODE:  //裁剪完成了之后，将裁剪好的图放到图片框中显示
			        if (data != null && state.equals(Environment.MEDIA_MOUNTED)) {
			        	getImageToView(data);
			        }	        	
			 default:
			       break;
			}
	        
	     }

	     // Only resultCode is compared here, regardless of requestCode; it must equal one of
	     // PhotoSelectDialog's codes to launch the camera or the gallery for the slot the button
	     // set.
	     if (resultCode == PhotoSelectDialog.CAMERA_CODE){
	     	getPhotoByCamera();
	     } else if (resultCode == PhotoSelectDialog.ALBUM_CODE){
	     	getPhotoFromAlbum();
	     } else if (resultCode == PhotoSelectDialog.CANCEL_CODE){
	    	 
	     }		
	 }
	 
	/**
	 * Takes the phone number from the "title" extra rather than from the telephone field. It
	 * starts one upload per slot, with flags p1 to p3 and types IDCARD, INFO and OTHER, then
	 * clears the static paths so the next check starts empty. It sends the form without waiting on
	 * onUploadDone.
	 */
	void register() {
		String phone = getIntent().getStringExtra("title");
		String verifyCode = verifyCodeView.getText().toString();
		String userName = nameView.getText().toString();
		String carNum = carNumView.getText().toString();
		String idNum = idNumView.getText().toString();
		String ocNum = ocNumView.getText().toString();
		String rfNum = rfNumView.getText().toString();
		// Null when nothing is selected; otherwise the selected Catalog's id. The placeholder at
		// index 0 has only its name set.
		Integer sltCatalogId = catalogSpinner.getSelectedItem() == null ? null : ((Catalog)catalogSpinner.getSelectedItem()).getId();
	    toUploadFile("p1", shearImagePath, "IDCARD");
	    toUploadFile("p2", shearImagePath2, "INFO");
	    toUploadFile("p3", shearImagePath3, "OTHER");		
	    DriverApplication.shearImagePath = "";  //每次处理完后，再清空掉本地的路径变量
	    DriverApplication.shearImagePath2 = "";
	    DriverApplication.shearImagePath3 = "";
	    
		// The plate and ID number are upper-cased, so an ID ending in x is sent ending in X. Only
		// onSuccess is overridden, so other outcomes follow HttpProcessor's own behaviour.
		httpClient.register(phone, verifyCode, userName, carNum.toUpperCase(),
				idNum.toUpperCase(), ocNum, rfNum, sltCatalogId, registerId, new HttpProcessor() {
			@Override
			public void onSuccess(Result rs) {
				success();
			}
		});
	}
	
	/**
	 * Shows a toast, opens LoginActivity with register_code "0", and finishes so that Back does
	 * not return to the filled form.
	 */
	private void success() {
		showResult("注册成功！");
		Intent intent = new Intent(this, LoginActivity.class);
		intent.putExtra("register_code", "0");
		startActivity(intent);
		finish();
	}
	
	/**
	 * Loads catalogs from the server and parses the result's data string as a JSON array of
	 * Catalog. It then inserts a placeholder at index 0 and selects it, so the spinner starts on
	 * the placeholder.
	 */
	private void getCatalogSpinner() {
		httpClient.getCatalogSpinner(new HttpProcessor() {
			@Override
			public void onSuccess(Result rs) {
				List<Catalog> catalogList = JSON.parseArray(rs.getData(), Catalog.class);
				Catalog c = new Catalog();
				c.setName("未选择分类");
				catalogList.add(0, c);
				// The closed spinner uses simple_spinner_item, while dropdown rows are inflated
				// from spinner_item and reused through convertView. Each row's label comes from
				// Catalog.toString().
				ArrayAdapter<Catalog> adapter = new ArrayAdapter<Catalog>(getApplicationContext(), R.layout.simple_spinner_item, catalogList) {
					@Override
					public View getDropDownView(int position, View convertView, ViewGroup parent) {
						if (convertView == null) {
							convertView = getLayoutInflater().inflate(R.layout.spinner_item, parent, false);
						}
						TextView label = (TextView)convertView.findViewById(R.id.spinner_item_label);
						label.setText(getItem(position).toString());
						return convertView;
					}
				};
				catalogSpinner.setAdapter(adapter);
				int currentPos = 0;
				// Passing true animates the change to index 0.
				catalogSpinner.setSelection(currentPos, true);
			}
		});
	}
	
	//拍照功能
    public void takePhoto(Integer photoType) {
        // 判断存储卡是否可用，存储照片文件
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // Inserts an empty MediaStore image row to obtain an output Uri, which is kept in
            // photoUri. photoType is used as the request code, so the result comes back under that
            // code.
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            ContentValues values = new ContentValues();
            photoUri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            // 将拍照结果保存至photoUri中
            intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, photoUri);
            startActivityForResult(intent, photoType);
        } else {
            Toast.makeText(this, "未检测到内存卡!", Toast.LENGTH_LONG).show();
        }
    }
	
    /**
     * Each button records its slot in belongtoimg before opening PhotoSelectDialog, so the later
     * camera, gallery and crop results land in that slot.
     */
    private final View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.id_card_xc :
				belongtoimg = 1;
				Intent photointent = new Intent(RegisterActivity.this, PhotoSelectDialog.class);
				startActivityForResult(photointent, REQUEST_CODE);
				break;			
			case R.id.id_card2_xc :
				belongtoimg = 2;
				Intent photointent2 = new Intent(RegisterActivity.this, PhotoSelectDialog.class);
				startActivityForResult(photointent2, REQUEST_CODE);
				break;
			case R.id.id_card3_xc :
				belongtoimg = 3;
				Intent photointent3 = new Intent(RegisterActivity.this, PhotoSelectDialog.class);
				startActivityForResult(photointent3, REQUEST_CODE);
				break;				
			} 
		}
	};
	
	/**
	 * Gets the shared UploadUtil instance and registers this activity as its listener on every
	 * call. It then sends the file at path as form field fileKey to post_url, with path, type,
	 * phone and verify code as extra parameters; the phone again comes from the "title" extra.
	 */
	private void toUploadFile(String flag, String path, String type) {
		String phone = getIntent().getStringExtra("title");
		String verifyCode = verifyCodeView.getText().toString();	
        UploadUtil uploadUtil = UploadUtil.getInstance();
        uploadUtil.setOnUploadProcessListener(this);  //设置监听器监听上传状态
        Map<String, String> params = new HashMap<String, String>();
        params.put("path", path);
        params.put("type", type);
        params.put("phone", phone);
        params.put("verifyCode", verifyCode);
        uploadUtil.uploadFile(flag, path, fileKey, post_url,params);
           
    }	
	@Override
	public void onUploadDone(int responseCode, String message) {
		// The completion message is wrapped in a Message and posted to handler, which was created
		// on the thread that built the activity.
		Message mes = new Message();
		mes.obj = message;
		handler.sendMessage(mes);
	}
	
    /**
     * handleMessage only defers to the base Handler, so posted upload messages have no further
     * effect here.
     */
    private Handler handler = new Handler(){
       @Override
       public void handleMessage(Message msg) {
           super.handleMessage(msg);        
       }
    };

	/**
	 * Posts the upload progress value the same way as onUploadDone, boxed in the Message's obj.
	 */
	public void onUploadProcess(int uploadSize) {
		Message mes = new Message();
		mes.obj = uploadSize;
		handler.sendMessage(mes);
	}

	@Override
	public void initUpload(int fileSize) {
	}


	
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with onPause so the analytics library can time this screen's session.
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	/**
	 * Short toast used for every validation and success message on this screen.
	 */
	void showResult(String result) {
		Toast toast = Toast.makeText( this, result, Toast.LENGTH_SHORT);
		toast.show();
	}
	@Override
	public void onUploadProcess(int uploadSize, String flag, long fileSize) {
		
	}		
}
