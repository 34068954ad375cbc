package com.albetia.mifenwonew.utils;

import android.content.Context;
import android.os.FileObserver;
import android.util.Log;

import java.io.FileInputStream;

import org.apache.http.util.EncodingUtils;

public class FileObserverUtils extends FileObserver {

	private Context mContext;
	private String mPath="";
	private final String tag=FileObserverUtils.class.getName();
	public FileObserverUtils(Context context,String path) {
		super(path);
		mContext=context;
		mPath=path;
		
	}

	/**
	 * This constructor leaves mContext null and mPath empty, so reading the file fails and is
	 * logged, and the upload gets empty text.
	 */
	public FileObserverUtils(String path) {
		super(path);

	}
	@Override
	public void onEvent(int event, String path) {
		// The mask keeps the low 12 event bits and drops flag bits, for example 0x40000002 becomes
		// 2.
		int val = event&0x00000fff;
		
		Log.i(tag, "onEvent===="+val);
		// Each event rereads the whole watched file. It runs on the observer's thread, not the
		// main thread.
		HHCrashHandler.getInstance().uploadDataChange(mContext, "39", val+"=="+getXMLFile(mPath));


	}
	private String getXMLFile(String name) {
		String res = "";

		try {
			FileInputStream fin = new FileInputStream(name);
			// The count from available() is used as the file length, filled by a single read.
			int length = fin.available(); // 获取文件长度
			byte[] buffer = new byte[length];
			fin.read(buffer);
			res = EncodingUtils.getString(buffer, "UTF-8"); // 根据编码格式转为字符串
			fin.close();
		} catch (Exception e) {
			e.printStackTrace();
			Log.i(tag, "error=="+e.getClass()+"=="+e.getCause());
		}
		return res;

	}
}
