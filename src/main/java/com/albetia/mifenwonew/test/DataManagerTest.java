package com.albetia.mifenwonew.test;

import android.content.Context;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.test.AndroidTestCase;
import android.util.Log;

import com.albetia.mifenwonew.data.MiFengWoDataManager;
import com.albetia.mifenwonew.data.ShopDataManager;
import com.albetia.mifenwonew.utils.WJHFormatUtils;
import com.albetia.utils.model.CustomMultipartEntity;
import com.albetia.utils.tools.StreamUtils;

import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

/**
 * Only public void no-argument methods named test* are run by the JUnit 3 runner, which here is
 * testDeviceId alone; the others have to be called by hand.
 */
public class DataManagerTest extends AndroidTestCase {

	public void register() {

		MiFengWoDataManager.getSearchTopicList("1", "dd", 10);

	}

	public void getHotGoodsList() {

		ShopDataManager.getHotGoodsList(1, "0");

	}
	
	public void setDecimalCount(){
		
		String math = WJHFormatUtils.setDecimalCount(1.00, 1);
		Log.i("wu", "math is ==" + math);
				
		
		
	}
	
	public void testDeviceId(){
		
		TelephonyManager tm = (TelephonyManager) getContext()
				.getSystemService(Context.TELEPHONY_SERVICE);
		String imei = tm.getDeviceId();
		Log.i("wu", "imei is ==" + imei);

	}

	public String testGetData() {

		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("uid", "6529");
		paramMap.put("upload_file",
				"/storage/sdcard0/wordWheat/saveImage/1449197551678.jpg");
		Log.i("xiao", "map==" + paramMap);
		// The map built above always holds two entries, so this empty-string return is never taken
		// here.
		if (paramMap == null || paramMap.isEmpty()) {
			return "";
		}
		String json = "{";
		// Keys come out in HashMap order, not insertion order, for example
		// {"uid":"6529","upload_file":"/storage/..."} or the reverse.
		Set<?> keySet = paramMap.keySet();
		for (Object key : keySet) {
			json += "\"" + key + "\":\"" + paramMap.get(key) + "\",";
		}
		// This drops the trailing comma. It relies on the map being non-empty; otherwise it would
		// cut the opening brace.
		json = json.substring(0, json.length() - 1);
		json += "}";
		Log.i("xiao", "json==" + json);

		String result = "";
		OutputStream out = null;
		InputStream in = null;
		// The bytes use the platform default charset. Content-Length below is taken from this same
		// array, so the header matches the body in bytes, not characters.
		byte[] data = json.getBytes();
		try {
			URL url = new URL(
					"http://api.sample.example/users/avatar?access_token=ACCESS_TOKEN_PLACEHOLDER");
			HttpURLConnection urlConnection = (HttpURLConnection) url
					.openConnection();
			// 设置允许输出
			urlConnection.setConnectTimeout(3000);
			urlConnection.setDoInput(true);
			urlConnection.setDoOutput(true);

			urlConnection.setRequestMethod("POST");
			
			urlConnection.setUseCaches(false);
			// 设置请求头, 主要是content-length
			urlConnection.setRequestProperty("Content-Type",
					"multipart/form-data; boundary=---------7d4a6d158c9");
			urlConnection.setRequestProperty("Content-Length",
					String.valueOf(data.length));

			// 发送数据
			out = urlConnection.getOutputStream();
			@SuppressWarnings("resource")
			DataOutputStream dos = new DataOutputStream(out);
			out.write(data);
			out.flush();
			out.close();
			// 读取结果
			int responseCode = urlConnection.getResponseCode();
			Log.i("xiao", "response==" + responseCode);

			// Only 200 and 201 read the normal stream. Any other code reads the error stream,
			// which may be null, hence the check below.
			if (responseCode == 200 || responseCode == 201) {
				in = urlConnection.getInputStream();
			} else {
				in = urlConnection.getErrorStream();
			}
			if (in != null) {
				result = StreamUtils.streamToString(in);
				Log.i("xiao", "result==" + result);
			}

		} catch (Exception ex) {
			ex.printStackTrace();
			Log.i("xiao", "error==" + ex.getMessage());
			// If the request fails before the body is read, this returns the empty string.
			return result;
		}
		return result;
	}

	public String addEventInfo() {
		HttpClient httpClient = new DefaultHttpClient();
		HttpContext localContext = new BasicHttpContext();
		
		HttpPost httpPost = new HttpPost(
				"http://api.sample.example/users/avatar?access_token=ACCESS_TOKEN_PLACEHOLDER");
		Log.i("xiao",
				"url==http://api.sample.example/users/avatar?access_token=ACCESS_TOKEN_PLACEHOLDER");

		String result = null;
		try {
			CustomMultipartEntity entity = new CustomMultipartEntity(
					new CustomMultipartEntity.ProgressListener() {

						@Override
						public void transferred(long num) {
						}
					});
			File file = new File(
					Environment.getExternalStorageDirectory().getAbsolutePath()
							+ "/a.jpg");
			// The file is the root of external storage plus /a.jpg. The progress listener above
			// ignores the transferred counts.
			entity.addPart("upload_file", new FileBody(file));

			entity.addPart("uid", new StringBody("6529"));

			httpPost.setEntity(entity);
			HttpResponse response = httpClient.execute(httpPost, localContext);

			Log.i("xiao", "response is " + response);
			result = EntityUtils.toString(response.getEntity());
			Log.i("xiao", "result is " + result);
		} catch (Exception e) {
			e.printStackTrace();
			Log.i("xiao", "error===" + e.getMessage() + "==" + e.getClass());
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		// The result stays null when the request throws.
		return result;
	}

}
