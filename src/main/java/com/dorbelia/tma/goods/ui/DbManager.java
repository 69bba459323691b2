/*
 * Provides a SQLite database file kept in a folder on external storage, copying it from a raw
 * resource on the first call and opening it on later calls.
 */
package com.dorbelia.tma.goods.ui;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.dorbelia.tma.goods.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class DbManager{
	public static String package_p = Environment.getExternalStorageDirectory().getAbsolutePath()+"/dicitonary";
	public static String db_name="place151217.db";
	// 数据库路径及数据库名
	public static String path_name=package_p+"/"+db_name;
	public SQLiteDatabase db;
	public Context context;
	// 初始化数据库：文件不存在时从资源复制；已存在且ifCopy为true时打开并返回，否则返回null
	public static SQLiteDatabase init_db(Context context, boolean ifCopy) {
		SQLiteDatabase db = null;
		if (!new File(package_p + "/" + db_name).exists()) {
			create_db(context);
		} else {
			if (ifCopy) {
				// 打开数据库
				db = SQLiteDatabase.openOrCreateDatabase(path_name, null);
			}
		}
		return db;
	}
	
	public static void create_db(Context context) {
		InputStream is;
		FileOutputStream fos ;
		try {
			File path1 = new File(package_p); 
			if (!new File(package_p).exists()) {
				// mkdir creates only the last folder level, so the parent directory must already
				// exist.
				path1.mkdir(); // 创建文件夹
			}
			// 从raw资源中打开数据库文件
			is =context.getResources().openRawResource(R.raw.db_weather);
			fos = new FileOutputStream(path_name);
			// 为了加速读取，定义缓冲区
			byte[] buffer = new byte[is.available()];
			// 循环读取字节到缓冲区
			int count = 0;
			// 只要count大于零就往磁盘上写
			while ((count = is.read(buffer)) > 0) {
				fos.write(buffer, 0, count);
			}
			is.close();
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
			new File(path_name).delete(); // 复制失败时删除不完整的数据库文件
		}
	}
}
