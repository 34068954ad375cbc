package com.albetia.mifenwonew.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetUtils {
	public static InputStream getInputStream(Context cn, String name) {
		AssetManager assets = cn.getAssets();
		InputStream is = null;
		try {
			is = assets.open(name);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return is;
	}

	/**
	 * Returns null for a null stream, a stream reporting zero available bytes, or a read failure.
	 * Bytes are decoded with the default charset.
	 */
	public static String streamToString(InputStream is) {
		String str = null;
		try {
			if (is!=null&&is.available() != 0) {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				int len = -1;
				byte[] buff = new byte[1024];
				while ((len = is.read(buff)) != -1) {
					baos.write(buff, 0, len);
				}
				is.close();
				baos.close();
				byte[] bb=baos.toByteArray();
				str = new String(bb);

			}
		} catch (IOException e) {
			Log.i("11", "转换字符串异常==" + e.getClass() + "==" + e.getMessage());
		}
		return str;
	}

	/**
	 * All three builders read the same asset template.
	 */
	public static String getDefaultHtml(Context cn) {
		String str = null;
		str = streamToString(getInputStream(cn, "mobilearticletem_new.htm"));
		return str;
	}
	
	//获取富文本的装饰样式
	public static String getNewWebContent(Context cn, String content) {
		
		String str = null;
		String temp = streamToString(getInputStream(cn, "mobilearticletem_new.htm"));
		if(temp != null){
			// Every "$content" occurrence is replaced. A null content throws from replace.
			str = temp.replace("$content", content);
		}else{
			str = content;
		}
		return str;
	}
	//获取普通文章的装饰样式
	public static String getArticleWebContent(Context cn, String title, String subTitle, String content) {
		
		String str = null;
		String temp = streamToString(getInputStream(cn, "mobilearticletem_new.htm"));
		if(temp != null){
			// Content is inserted first, so any "$subtitle" or "$title" inside the content text is
			// also replaced by the later calls.
			str = temp.replace("$content", content).replace("$subtitle", subTitle).replace("$title", title);
		}else{
			// Without the template, title and subtitle are dropped and the raw content is
			// returned.
			str = content;
		}
		return str;
	}
}
