/*
 * Album picks and camera shots are started on mActivity, and after the result getAlbumPic or
 * getPhotographPic finds the source file. They let ImageUtil.getimage produce a bitmap for a new
 * timestamped path under imageDir, show it with tap-to-view through SystemUtil, write it as PNG to
 * that path and return the path. Paths are also copied into static fields of DriverApplication, so
 * a different instance built when the result arrives can still find them. getCarInfoFromServer and
 * getMapCarInfoFromServer show an order's receipt picture from a local file, a download, or a
 * placeholder.
 */
package com.dorbelia.tma.goods.photo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.dorbelia.tma.goods.R;
import com.dorbelia.tma.goods.application.DriverApplication;
import com.dorbelia.tma.util.ImageUtil;
import com.dorbelia.tma.util.MIUIUtils;
import com.dorbelia.tma.util.RestClient;
import com.dorbelia.tma.util.SystemUtil;
import com.dorbelia.tma.util.UploadUtil;
import com.dorbelia.tma.view.Delivery;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.HashMap;

/**
 * Starts album and camera picks and keeps copies of the chosen pictures under imageDir. Results
 * come back to mActivity's onActivityResult with the request codes below.
 */
public class PictureManagement {

    private Activity mActivity;
    /**
     * The result Intent from onActivityResult; getAlbumPic reads the picked image's uri from it,
     * so that call needs the two-argument constructor.
     */
    private Intent myData;

    public PictureManagement() {
    }
    public PictureManagement(Activity context, Intent data){
        mActivity = context;
        myData = data;
    }

    /**
     * IMAGE_REQUEST_CODE goes with getPhotoFromAlbum and CAMERA_REQUEST_CODE with
     * getPhotoByCamera; the activity's onActivityResult matches on these values.
     */
    private static final int IMAGE_REQUEST_CODE = 1;
    private static final int CAMERA_REQUEST_CODE = 2;
    private static final int RESULT_REQUEST_CODE = 3;
    /**
     * Target path of the processed copy; while empty, getImageToView(Intent, ImageView) and
     * getImageToViewNoCj fall back to DriverApplication.shearImagePath.
     */
    private String shearImagePath="";
    /**
     * Where the camera is told to write the full-size photo; empty until getPhotoByCamera runs on
     * this instance.
     */
    private String photographpath = "";
    private final String imageDir =  Environment.getExternalStorageDirectory()+"/dorbelia/images/";

    /**
     * 选择的相册返回结果
     * @param mImage
     */
    public String getAlbumPic(ImageView mImage){

        Uri originalUri = myData.getData();        //获得图片的uri
        boolean isMiui=MIUIUtils.isMIUI();
        if(isMiui){
            // On MIUI the uri is taken from ImageUtil.getPictureUri instead of the Intent's raw
            // data.
            originalUri=ImageUtil.getPictureUri(myData, mActivity);
        }
        String[] proj = {MediaStore.Images.Media.DATA};
        //查询多媒体数据库
        Cursor cursor = mActivity.managedQuery(originalUri, proj, null, null, null);
        //获得用户选择的图片的索引值
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        //将光标移至开头 ，这个很重要，不小心很容易引起越界
        cursor.moveToFirst();
        //最后根据索引值获取图片路径
        String path = cursor.getString(column_index);
        // The name is "chli" plus the current time in milliseconds, e.g. chli12345.jpg, so each
        // pick gets a new file.
        shearImagePath = imageDir + "chli"+new Date().getTime()+".jpg";
        // Published so that a later getImageToView(Intent, ImageView) on another instance writes
        // to the same file.
        DriverApplication.shearImagePath = shearImagePath;
        // The returned bitmap is what gets shown and saved; if it is null nothing is displayed or
        // written, yet the path is still returned.
        Bitmap photo = ImageUtil.getimage(path,shearImagePath,imageDir);
        getImageToView(photo, mImage);
        return shearImagePath;

    }
    /**
     * Shows the bitmap, opens it on tap, and writes it in PNG format to shearImagePath. A null
     * bitmap leaves the view and file untouched.
     */
    private void getImageToView(Bitmap photo, ImageView mImage) {
        if(photo != null){
            Drawable drawable = new BitmapDrawable(photo);
            mImage.setImageDrawable(drawable);
            SystemUtil su=new SystemUtil(mActivity,mImage,drawable);
            su.clickShowLocalPic();
            try {
                FileOutputStream out = new FileOutputStream(shearImagePath);
                // PNG is lossless, so the quality argument 90 has no effect here.
                photo.compress(Bitmap.CompressFormat.PNG, 90, out);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows the bitmap carried in the result's "data" extra, without a tap handler, and saves it
     * as PNG; an Intent with no extras changes nothing.
     */
    public void getImageToView(Intent data, ImageView mImage) {
        Bundle extras = data.getExtras();

        if(extras != null){
            Bitmap photo = (Bitmap) extras.getParcelable("data");
            Drawable drawable = new BitmapDrawable(photo);
            mImage.setImageDrawable(drawable);
            // A fresh instance has an empty path, so the one stored by getAlbumPic in
            // DriverApplication is used.
            if("".equals(shearImagePath)){
                shearImagePath=DriverApplication.shearImagePath;
            }
            try {
                FileOutputStream out = new FileOutputStream(shearImagePath);
                photo.compress(Bitmap.CompressFormat.PNG, 90, out);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 拍摄图片返回结果
     * @param status
     */
    public String getPhotographPic(String status, ImageView mImage) {
        // status is compared with MEDIA_MOUNTED, as returned by
        // Environment.getExternalStorageState; imageDir is created only when storage is mounted.
        if (status.equals(android.os.Environment.MEDIA_MOUNTED)) {
            // 存在
            File destDir = new File(imageDir);
            if (!destDir.exists()) {
                destDir.mkdirs();
            }
        }
        // This instance's field is empty unless getPhotoByCamera ran on it, so the path saved by
        // getPhotoByCamera in DriverApplication is used instead.
        if("".equals(photographpath)){
            photographpath=DriverApplication.photographpath;
        }
        File photofile = new File(photographpath);
        // A new timestamped target is made on every call, separate from the camera's own file.
        shearImagePath = imageDir + "chli"+new Date().getTime()+".jpg";
        Bitmap photo = ImageUtil.getimage(photographpath,shearImagePath,imageDir);
        getImageToViewNoCj(photo, mImage);
        return shearImagePath;
    }
    /**
     * Same display, tap-to-view and PNG save as getImageToView(Bitmap, ImageView), plus the
     * fallback to the path kept in DriverApplication.
     */
    private void getImageToViewNoCj(Bitmap photo, ImageView mImage) {
        if(photo != null){
            Drawable drawable = new BitmapDrawable(photo);
            mImage.setImageDrawable(drawable);
            SystemUtil su=new SystemUtil(mActivity,mImage,drawable);
            su.clickShowLocalPic();
            if("".equals(shearImagePath)){
                shearImagePath=DriverApplication.shearImagePath;
            }
            try {
                FileOutputStream out = new FileOutputStream(shearImagePath);
                photo.compress(Bitmap.CompressFormat.PNG, 90, out);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * 通过拍摄图片
     */
    public void getPhotoByCamera(){
        Intent intent = new  Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 判断存储卡是否可用，存储照片文件
        if (Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED)) {
            File destDir = new File(imageDir);
            if (!destDir.exists()) {
                destDir.mkdirs();
            }
            // Stored in the field and in DriverApplication, since the camera result may be handled
            // by another instance that reads it in getPhotographPic.
            photographpath = imageDir + "pzimage"+new Date().getTime()+".jpg";
            DriverApplication.photographpath = photographpath;

            // With EXTRA_OUTPUT the camera saves the full image to this file; when storage is not
            // mounted it is left out and photographpath keeps its earlier value.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile( new File(photographpath)));
        }
        mActivity.startActivityForResult(intent, CAMERA_REQUEST_CODE);
    }
    /**
     * 获取车辆信息从服务器上
     * @param orderItem
     */
    public  void getMapCarInfoFromServer(HashMap orderItem,ImageView pzImage,Context ct,String requrl,String localurl){
        // Cleared so later saves in this instance fall back to DriverApplication.shearImagePath.
        shearImagePath="";
        String comfirmPicRemote=(String) orderItem.get(requrl);
        Bitmap theReceipt = BitmapFactory.decodeFile(comfirmPicRemote);
        UploadUtil uploadUtil = UploadUtil.getInstance();
        // Built from the same file path; it is used only by the tap handler in the branch where
        // the file decodes.
        Drawable drawable = new BitmapDrawable(comfirmPicRemote);
        if(theReceipt==null){
            if(((String)orderItem.get(requrl))==null || ((String)orderItem.get(requrl)).equals("")){
                pzImage.setImageResource(R.drawable.yw);
            }else{
                uploadUtil.imgdow(RestClient.getBaseUrl() + "/app/", orderItem.get(localurl).toString(),pzImage);
                SystemUtil su=new SystemUtil(ct,pzImage);
                su.clickShowLocalPic();
            }
        }else{
            pzImage.setImageBitmap(theReceipt);
            uploadUtil.imgdow(RestClient.getBaseUrl() + "/app/", orderItem.get(localurl).toString(),pzImage);
            SystemUtil su=new SystemUtil(ct,pzImage,drawable);
            su.clickShowLocalPic();
        }
    }
    /**
     * 获取车辆信息从服务器上
     * @param orderItem
     */
    public  void getCarInfoFromServer(Delivery orderItem,ImageView pzImage,Context ct){
        shearImagePath="";
        String comfirmPicRemote=orderItem.getComfirmPicRemote().toString();
        Bitmap theReceipt = BitmapFactory.decodeFile(comfirmPicRemote);
        UploadUtil uploadUtil = UploadUtil.getInstance();
        Drawable drawable = new BitmapDrawable(comfirmPicRemote);
        if(theReceipt==null){
            if(orderItem.getComfirmPicLocal()==null || orderItem.getComfirmPicLocal().equals("")){
                pzImage.setImageResource(R.drawable.yw);
            }else{
                uploadUtil.imgdow(RestClient.getBaseUrl() + "/app/", orderItem.getComfirmPicLocal().toString(),pzImage);
                SystemUtil su=new SystemUtil(ct,pzImage);
                su.clickShowLocalPic();
            }
        }else{
            pzImage.setImageBitmap(theReceipt);
            uploadUtil.imgdow(RestClient.getBaseUrl() + "/app/", orderItem.getComfirmPicLocal().toString(),pzImage);
            SystemUtil su=new SystemUtil(ct,pzImage,drawable);
            su.clickShowLocalPic();
        }
    }
    /**
     * 从相册获取图片
     */
    public void getPhotoFromAlbum(){
        // The result arrives with IMAGE_REQUEST_CODE and is read by getAlbumPic.
        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        mActivity.startActivityForResult(intent, IMAGE_REQUEST_CODE);
    }

}
