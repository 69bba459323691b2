/*
 * Downloads a file with HTTP GET on a background thread and saves it in the root of external
 * storage. Progress and the final result go to a single listener held by one shared instance that
 * is created lazily. setOnUpdateProcessListener must be called before downFile, because the worker
 * thread calls that listener directly. downFile returns the target File at once. The file is
 * complete only after onUpdateDone reports 1001; failures report 1002 with the HTTP code or the
 * exception message.
 */
package com.dorbelia.tma.util;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class UpdateUtil {
    private static final String CHARSET = "utf-8"; // 设置编码
    /**
     * Created on the first getInstance call and reused after that, so every caller shares the
     * listener and the file field.
     */
    private static UpdateUtil updateUtil;
    private static int requestTime=0;
    /**
     * Holds the target that getFile worked out most recently; each downFile call replaces it.
     */
    File file;

    private OnUpdateProcessListener onUpdateProcessListener; // 监听器

    private UpdateUtil() {
    }

    public static UpdateUtil getInstance() {
        if (updateUtil == null) {
            updateUtil = new UpdateUtil();
        }
        return updateUtil;
    }

    /**
     * 下载文件
     * @param httpUrl
     * @return the file the download is written to; it is complete once onUpdateDone reports 1001
     */
    public File downFile(final Context mContext, final String httpUrl) {
        // The target path is worked out on the calling thread before the worker starts, so the
        // caller gets it straight away.
        final File target = getFile(mContext, httpUrl);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL(httpUrl);
                    HttpURLConnection connection = (HttpURLConnection) url
                            .openConnection();
                    connection.setRequestMethod("GET");
                    connection.setConnectTimeout(5000);
                    connection.getResponseCode();
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        InputStream is = connection.getInputStream();
                        int size = connection.getContentLength();
                        Log.v("size===", size + "");
                        int curLen = 0;
                        if (is != null) {
                            // Opening the stream creates the target, or truncates an existing file
                            // at the same path.
                            FileOutputStream fos = new FileOutputStream(target);
                            int len = 0;
                            // 使用固定大小的缓冲区
                            byte[] buf = new byte[8192];
                            // Reads until read returns -1 at end of stream and writes only the len
                            // bytes actually read, since the last chunk is usually shorter than
                            // the 8192-byte buffer.
                            while ((len = is.read(buf)) != -1) {
                                curLen += len;
                                fos.write(buf, 0, len);
                                // For example, with a 20000-byte body read in 8192-byte chunks,
                                // the reported values are about 0.41, 0.82 and then 1.0.
                                double progress=(double)curLen /size;
                                // Progress and result callbacks run on the worker thread, so a
                                // listener that updates views has to post that work to the UI
                                // thread.
                                onUpdateProcessListener.onUpdateProcess(progress);
                            }
                            fos.close();
                            fos.flush();
                        }
                        is.close();
                        // Success is reported only after both streams are closed.
                        onUpdateProcessListener.onUpdateDone(1001,"下载成功");

                    }else{
                        // Any status other than 200 is reported as 1002, with the code appended to
                        // the message.
                        onUpdateProcessListener.onUpdateDone(1002,"下载失败"+connection.getResponseCode());

                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    // Exceptions are reported as 1002 with the exception's message, which can be
                    // null.
                    onUpdateProcessListener.onUpdateDone(1002,e.getMessage());
                } catch (IOException e) {
                    onUpdateProcessListener.onUpdateDone(1002,e.getMessage());

                    e.printStackTrace();
                }
            }
        }).start();
        return target;
    }

    private File getFile(Context mContext, String url) {
        // The file name is the last path segment of the URL, placed directly under the external
        // storage directory.
        file = new File(Environment.getExternalStorageDirectory().getAbsoluteFile(),getFilePath(url));
        Log.v("file==", file.getAbsolutePath());
        return file;
    }

    private String getFilePath(String url) {
        // The result keeps the slash: a URL ending in /app/a.apk gives /a.apk, and File(parent,
        // "/a.apk") still resolves under parent. Any query string stays part of the name. A URL
        // with no slash makes lastIndexOf return -1, and substring then throws
        // StringIndexOutOfBoundsException.
        return url.substring(url.lastIndexOf("/"), url.length());
    }

    /**
     * Passes a result code and message to onUpdateDone in the same form that downFile uses for its
     * reports.
     */
    private void sendMessage(int responseCode,String responseMessage) {
        onUpdateProcessListener.onUpdateDone(responseCode,responseMessage);
    }

    /** 下面是写了一个接口, 用于在Activity中得到进展的程度 */
    public interface OnUpdateProcessListener {
        /**
         * 下载结束响应
         * @param responseCode
         * @param responseMsg
         */
        public void onUpdateDone(int responseCode,String responseMsg);

        /**
         * 下载进度响应
         *
         * @param progress
         *            已下载长度与总长度之比
         */
        public void onUpdateProcess(double progress);
        /**
         * 文件准备初始化完成
         *
         * @param totalLen
         *            文件总大小
         */
        public void initUpdate(int totalLen);
    }

    public void setOnUpdateProcessListener(
            OnUpdateProcessListener onUpdateProcessListener) {
        this.onUpdateProcessListener = onUpdateProcessListener;
    }

    /**
     * These fields are exposed through the getters and setters below. downFile sets a fixed 5000
     * ms connect timeout on its own connection.
     */
    private int readTimeOut = 10 * 1000; // 读取超时
    private int connectTimeout = 10 * 1000; // 超时时间

    /***
     * 读取超时时间
     *
     * @return
     */
    public int getReadTimeOut() {
        return readTimeOut;
    }

    public void setReadTimeOut(int readTimeOut) {
        this.readTimeOut = readTimeOut;
    }

    /***
     * 连接超时时间
     *
     * @return
     */
    public int getConnectTimeout() {
        return connectTimeout;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    /**
     * Returns the class-wide requestTime value, which starts at 0.
     */
    public static int getRequestTime() {
        return requestTime;
    }
}
