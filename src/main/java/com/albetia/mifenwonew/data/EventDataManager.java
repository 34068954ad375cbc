package com.albetia.mifenwonew.data;

import android.text.TextUtils;
import android.util.Log;

import com.albetia.utils.model.CustomMultipartEntity;
import com.albetia.utils.tools.GetPostUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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
 * 活动（一起玩）的数据管理器
 */
public class EventDataManager {

	/********************************* 活动分类列表 **************************************/
	public static String getEventClassList() {
		String url = "http://api.app.example/activityclasslist";
		Map<String, String> params = new HashMap<String, String>();
		return GetPostUtils.getDataByPostEnstry(url, params, 2);
	}

	/********************************* 活动列表 **************************************/
	public static String getEventList(int pageIndex, String class_id, int event_time, int event_range, int event_order, String la, String lo) {
		String url = "http://api.app.example/activitylist";
		Map<String, String> params = new HashMap<String, String>();
		params.put("class_id", class_id);
		params.put("event_time", event_time + "");
		params.put("event_range", event_range + "");
		params.put("event_order", event_order + "");
		params.put("la", la);
		params.put("lo", lo);
		params.put("page", pageIndex + "");
		params.put("page_size", "30");
		return GetPostUtils.getDataByPostEnstry(url, params, 2);
	}

	/********************************* 活动详情（含评论分页） **************************************/
	public static String getEventInfo(int pageIndex, String activity_id, String user_id) {
		String url = "http://api.app.example/activitydetail";
		Map<String, String> params = new HashMap<String, String>();
		params.put("activity_id", activity_id);
		params.put("user_id", user_id);
		params.put("page", pageIndex + "");
		params.put("page_size", "30");
		return GetPostUtils.getDataByPostEnstry(url, params, 2);
	}

	/********************************* 添加活动评论 **************************************/
	public static String addEventComm(String user_id, String activity_id, String content, String puser_id, String post_id) {
		String url = "http://api.app.example/addactivitycomment";
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", user_id);
		params.put("activity_id", activity_id);
		params.put("content", content);
		params.put("puser_id", puser_id);
		params.put("post_id", post_id);
		return GetPostUtils.getDataByPostEnstry(url, params, 2);
	}

	/********************************* 报名活动 **************************************/
	public static String applyEvent(String user_id, String activity_id) {
		String url = "http://api.app.example/activitysign";
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", user_id);
		params.put("activity_id", activity_id);
		return GetPostUtils.getDataByPostEnstry(url, params, 2);
	}

	/********************************* 广告详情 **************************************/
	public static String getAdverInfo(String advert_id) {
		String url = "http://api.app.example/advertinfo";
		Map<String, String> params = new HashMap<String, String>();
		params.put("advert_id", advert_id);
		return GetPostUtils.getDataByPostEnstry(url, params, 2);
	}

	/********************************* 举报活动 **************************************/
	public static String addEventReport(String user_id, String event_id, String content) {
		String url = "http://api.app.example/activityreport";
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", user_id);
		params.put("event_id", event_id);
		params.put("content", content);
		return GetPostUtils.getDataByPostEnstry(url, params, 2);
	}

	/**
	 * 发布活动：参数作为 para，图片作为 file 上传
	 * 
	 * @return 服务器的原始返回（Base64），由调用处解码；网络错误时为 null
	 */
	public static String addEventInfo(String user_id, String start_time, String end_time, String fees, String la, String lo, String address, String details, String class_id, String title, String limit_num, String contact, String tell, List<String> photoList) {
		HttpClient httpClient = new DefaultHttpClient();
		HttpContext localContext = new BasicHttpContext();
		HttpPost httpPost = new HttpPost("http://api.app.example/addactivity");
		try {
			CustomMultipartEntity multipartContent = new CustomMultipartEntity(new CustomMultipartEntity.ProgressListener() {
				@Override
				public void transferred(long num) {

				}
			});
			// 上传图片
			if (photoList != null) {
				for (String path : photoList) {
					if (!TextUtils.isEmpty(path)) {
						multipartContent.addPart("file", new FileBody(new File(path)));
					}
				}
			}
			Map<String, String> params = new HashMap<String, String>();
			params.put("user_id", user_id);
			params.put("start_time", start_time);
			params.put("end_time", end_time);
			params.put("fees", fees);
			params.put("la", la);
			params.put("lo", lo);
			params.put("address", address);
			params.put("details", details);
			params.put("class_id", class_id);
			params.put("title", title);
			params.put("limit_num", limit_num);
			params.put("contact", contact);
			params.put("tell", tell);
			multipartContent.addPart("para", new StringBody(JsonParse.Enstry(params, 2)));
			httpPost.setEntity(multipartContent);
			HttpResponse response = httpClient.execute(httpPost, localContext);
			String result = EntityUtils.toString(response.getEntity());
			Log.i("chh", "result is " + result);
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
	}
}
