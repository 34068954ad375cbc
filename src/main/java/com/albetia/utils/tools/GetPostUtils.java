package com.albetia.utils.tools;

import android.util.Log;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.Map;

/**
 * 网络请求：参数拼成JSON后Base64编码，作为表单字段para以POST方式提交；返回的内容是Base64编码的JSON
 */
public class GetPostUtils {

	private static final String TAG = "GetPostUtils";
	private static final Charset UTF_8 = Charset.forName("UTF-8");
	private static final int CONNECT_TIMEOUT = 10000;
	private static final int READ_TIMEOUT = 20000;

	/**
	 * 以POST方式提交加密的参数
	 * 
	 * @param url
	 *            接口地址
	 * @param params
	 *            参数（值为null的参数不提交）
	 * @param flags
	 *            android.util.Base64的标记，编码参数和解码返回内容都用它
	 * @return 解码后的JSON字符串，网络或者解码失败时返回null
	 */
	public static String getDataByPostEnstry(String url, Map<String, String> params, int flags) {
		HttpURLConnection connection = null;
		try {
			byte[] body = ("para=" + URLEncoder.encode(enstry(params, flags), "UTF-8")).getBytes(UTF_8);

			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(CONNECT_TIMEOUT);
			connection.setReadTimeout(READ_TIMEOUT);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setDoInput(true);
			connection.setUseCaches(false);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			connection.setFixedLengthStreamingMode(body.length);
			OutputStream out = connection.getOutputStream();
			try {
				out.write(body);
				out.flush();
			} finally {
				out.close();
			}
			int code = connection.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				Log.i(TAG, url + " http code " + code);
				return null;
			}
			return Base64Utils.decode(StreamUtils.streamToString(connection.getInputStream()), flags);
		} catch (Exception e) {
			Log.i(TAG, url + " failed: " + e);
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/**
	 * 把参数做成JSON后按flags做Base64编码，即提交的para（值为null的参数不提交）
	 */
	public static String enstry(Map<String, String> params, int flags) {
		JSONObject json = new JSONObject();
		try {
			if (params != null) {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					json.put(entry.getKey(), entry.getValue());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return Base64Utils.encode(json.toString(), flags);
	}
}
