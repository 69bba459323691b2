package com.dorbelia.tma.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

/**
 * Uploads a file as multipart/form-data and downloads pictures, each on a worker thread.
 */
public class UploadUtil {

	private static final int UPLOAD_SUCCESS_CODE = 1;
	private static final int UPLOAD_FILE_NOT_EXISTS_CODE = 2;
	private static final int UPLOAD_SERVER_ERROR_CODE = 3;
	private static UploadUtil uploadUtil;

	private OnUploadProcessListener onUploadProcessListener;

	private UploadUtil() {
	}

	public static UploadUtil getInstance() {
		if (uploadUtil == null) {
			uploadUtil = new UploadUtil();
		}
		return uploadUtil;
	}

	public void setOnUploadProcessListener(OnUploadProcessListener onUploadProcessListener) {
		this.onUploadProcessListener = onUploadProcessListener;
	}

	/**
	 * Posts the file in field fileKey with the params as text fields. onUploadDone gets 1 and the
	 * reply text on HTTP 200, 2 if the file is missing, 3 and the error otherwise.
	 */
	public void uploadFile(final String flag, final String filePath, final String fileKey,
						   final String requestUrl, final Map<String, String> params) {
		final OnUploadProcessListener listener = onUploadProcessListener;
		final File file = filePath == null ? null : new File(filePath);
		if (file == null || !file.exists()) {
			listener.onUploadDone(UPLOAD_FILE_NOT_EXISTS_CODE, "文件不存在");
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				int code;
				String message;
				try {
					String boundary = UUID.randomUUID().toString();
					HttpURLConnection conn = (HttpURLConnection) new URL(requestUrl).openConnection();
					conn.setConnectTimeout(10 * 1000);
					conn.setReadTimeout(30 * 1000);
					conn.setDoOutput(true);
					conn.setRequestMethod("POST");
					conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
					RestClient.addCookies(conn);
					DataOutputStream out = new DataOutputStream(conn.getOutputStream());
					for (Map.Entry<String, String> e : params.entrySet()) {
						if (e.getValue() == null) {
							continue;
						}
						out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
								+ "\"\r\n\r\n" + e.getValue() + "\r\n").getBytes("UTF-8"));
					}
					out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fileKey
							+ "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
							.getBytes("UTF-8"));
					listener.initUpload((int) file.length());
					InputStream in = new FileInputStream(file);
					byte[] buf = new byte[8192];
					int len;
					int done = 0;
					while ((len = in.read(buf)) != -1) {
						out.write(buf, 0, len);
						done += len;
						listener.onUploadProcess(done, flag, file.length());
					}
					in.close();
					out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
					out.close();
					int status = conn.getResponseCode();
					RestClient.saveCookies(conn);
					if (status == HttpURLConnection.HTTP_OK) {
						code = UPLOAD_SUCCESS_CODE;
						message = RestClient.readText(conn.getInputStream());
					} else {
						code = UPLOAD_SERVER_ERROR_CODE;
						message = "上传失败：" + status;
					}
					conn.disconnect();
				} catch (Exception e) {
					code = UPLOAD_SERVER_ERROR_CODE;
					message = e.toString();
				}
				listener.onUploadDone(code, message);
			}
		}).start();
	}

	/**
	 * Downloads url + path and shows it in iv. A url not ending in "/" is taken as the full address.
	 */
	public void imgdow(String url, String path, final ImageView iv) {
		final String src = url.endsWith("/") ? url + path : url;
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(src).openConnection();
					conn.setConnectTimeout(10 * 1000);
					conn.setReadTimeout(30 * 1000);
					if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
						conn.disconnect();
						return;
					}
					InputStream in = conn.getInputStream();
					final Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					conn.disconnect();
					if (bitmap != null) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								iv.setImageBitmap(bitmap);
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	public interface OnUploadProcessListener {
		void onUploadDone(int responseCode, String message);

		void onUploadProcess(int uploadSize, String flag, long fileSize);

		void initUpload(int fileSize);
	}
}
