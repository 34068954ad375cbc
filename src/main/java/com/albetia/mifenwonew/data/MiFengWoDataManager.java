/*
 * Each static method sends one request. Most fill a new HashMap of fields and pass it, with the
 * endpoint URL and the constant 2, to GetPostUtils.getDataByPostEnstry, returning its String.
 * addTopicComment and publishTopic instead build their own multipart POST: every list path becomes
 * a file part named "path". Each text field is passed through Base64Utils.encode with mode 1,
 * joined into one JSON-shaped string, encoded again with mode 2 and added as the part "para". The
 * request then goes out through a fresh DefaultHttpClient, which is shut down in finally. No state
 * is shared between calls, and the two multipart methods return an "error===" string instead of
 * throwing.
 */
package com.albetia.mifenwonew.data;

import android.text.TextUtils;
import android.util.Log;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.mifenwonew.constant.ConstantParam;
import com.albetia.utils.model.CustomMultipartEntity;
import com.albetia.utils.tools.Base64Utils;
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
 * The class holds only static methods and no fields, so nothing needs an instance and no data
 * survives between calls.
 */
public class MiFengWoDataManager {

	/********************************* 得到二级圈子列表 **************************************/
	public static String getSecondCicleList(String circle_id) {
		String url = "http://api.app.example/getsecondcircle";
		Map<String, String> params = new HashMap<String, String>();
		// Only circle_id is sent, unchanged. If it is null, HashMap stores the null as the value.
		params.put("circle_id", circle_id);
		return GetPostUtils.getDataByPostEnstry(url, params, 2);
	}

	/******************* 添加主题评论 ********************************/
	public static String addTopicComment(String puser_id, String content, String post_id, String topic_id, String user_id, List<String> list) {
		// 初始化
		StringBody partValue = null;
		// 以post方式上传文件
		HttpClient httpClient = new DefaultHttpClient();
		// A new client and context are created on every call, so concurrent calls share no
		// connection state. The finally block shuts this client down whatever the outcome.
		HttpContext localContext = new BasicHttpContext();
		// 根据自己服务器的ip和端口设置
		HttpPost httpPost = new HttpPost("http://api.app.example/topiccomment");
		// Every step from here is inside the try, including list.size() and the final read. A null
		// list or a failed send therefore comes back as the error text below, not as an exception.
		try {
			// 获得请求实体
			CustomMultipartEntity multipartContent = new CustomMultipartEntity(new CustomMultipartEntity.ProgressListener() {
				// The progress callback is empty, so the transferred byte counts are ignored.
				@Override
				public void transferred(long num) {

				}
			});
			// 上传图片
			for (int i = 0; i < list.size(); i++) {
				// This log runs once per file, so three images write three identical "list==3"
				// lines.
				Log.i("chh", "list==" + list.size());
				// Every file is added under the same part name "path", in list order. Two images
				// give two "path" parts, first list.get(0), then list.get(1).
				multipartContent.addPart("path", new FileBody(new File(list.get(i))));
			}
			// Each value is encoded on its own with mode 1 before it is placed between quotes. The
			// whole object text is then encoded with mode 2, so the request carries only the outer
			// encoded string. Field order is puser_id, content, post_id, topic_id, user_id.
			String param = Base64Utils.encode("{\"puser_id\":\"" + Base64Utils.encode(puser_id, 1) + "\",\"content\":\"" + Base64Utils.encode(content, 1) + "\",\"post_id\":\"" + Base64Utils.encode(post_id, 1) + "\",\"topic_id\":\"" + Base64Utils.encode(topic_id, 1) + "\",\"user_id\":\"" + Base64Utils.encode(user_id, 1) + "\"}", 2);
			Log.i("chh", "param is==" + param);
			// The encoded string becomes one text part named "para", added after all the file
			// parts.
			partValue = new StringBody(param);
			multipartContent.addPart("para", partValue);
			// 设置multipart_form_data表单实体
			httpPost.setEntity(multipartContent);
			// 发送请求
			HttpResponse response = httpClient.execute(httpPost, localContext);
			// 读取返回内容
			String result = EntityUtils.toString(response.getEntity());
			// The body is read into a String inside the try, so the whole reply is in memory
			// before finally shuts the connection manager down. Reading the entity after shutdown
			// would find its connection closed.
			Log.i("chh", "result is " + result);

			// 返回结果
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			// Failures are returned, not thrown. The text is "error===", then the exception
			// message ("null" when it has none), then "==" and the exception class. Callers must
			// check for this prefix to tell a failure from a server reply.
			return "error===" + e.getMessage() + "==" + e.getClass();
		} finally {
			// This runs after the return value is computed, on success and on error alike, so each
			// client is released exactly once per call.
			httpClient.getConnectionManager().shutdown();
		}
	}

	/********************************* 退出活动 **************************************/
	public static String delJoinActivity(String user_id, String activity_id) {
		String url = "http://api.app.example/delactivityparticipation";
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", user_id);
		// Both ids are forwarded unchanged; nothing checks that the user is a participant before
		// the request is sent.
		params.put("activity_id", activity_id);
		return GetPostUtils.getDataByPostEnstry(url, params, 2);
	}

	/********************************* 删除评论 **************************************/
	public static String delReply(String mark, String key_id, String user_id) {
		String url = "http://api.app.example/delreply";
		Map<String, String> params = new HashMap<String, String>();
		// mark, key_id and user_id are forwarded as given. delCollectTopic sends the same three
		// keys to a different endpoint.
		params.put("mark", mark);
		params.put("key_id", key_id);
		params.put("user_id", user_id);
		return GetPostUtils.getDataByPostEnstry(url, params, 2);
	}

	/********************************* 取消收藏 **************************************/
	public static String delCollectTopic(String mark, String key_id, String user_id) {
		String url = "http://api.app.example/cancelourcollect";
		Map<String, String> params = new HashMap<String, String>();
		params.put("mark", mark);
		params.put("key_id", key_id);
		params.put("user_id", user_id);
		return GetPostUtils.getDataByPostEnstry(url, params, 2);
	}

	/********************************* 删除主题和活动 **************************************/
	public static String delPublishTopic(String mark, String key_id) {
		String url = "http://api.app.example/deleteactivityortopic";
		Map<String, String> params = new HashMap<String, String>();
		// Unlike delReply and delCollectTopic, no user_id is sent here, only mark and key_id.
		params.put("mark", mark);
		params.put("key_id", key_id);
		return GetPostUtils.getDataByPostEnstry(url, params, 2);
	}

	/********************************* 举报主题 **************************************************/
	public static String topicReport(String reason, String topic_id, String user_id) {
		String url = "http://api.app.example/topicreport";
		Map<String, String> params = new HashMap<String, String>();
		params.put("reason", reason);
		params.put("topic_id", topic_id);
		params.put("user_id", user_id);
		return GetPostUtils.getDataByPostEnstry(url, params, 2);
	}

	/************************************ 主题点赞 **********************************************/
	public static String addTopicPraise(String key_id, String user_id, String type) {
		String url = "http://api.app.example/praiseupdate";
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", user_id);
		params.put("key_id", key_id);
		// type is forwarded as text together with key_id. Its allowed values are not checked in
		// this method.
		params.put("type", type);
		return GetPostUtils.getDataByPostEnstry(url, params, 2);
	}

	/************************************ 主题收藏 **********************************************/
	public static String addTopicCollect(String user_id, String topic_id) {
		String url = "http://api.app.example/collectupdate";
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", user_id);
		// Only user_id and topic_id are sent. Unlike addTopicPraise, there is no type field.
		params.put("topic_id", topic_id);
		return GetPostUtils.getDataByPostEnstry(url, params, 2);
	}

	/**************************************** 主题详情 **********************************************/
	public static String topicInfo(String user_id, String order_mark, String topic_id, int pageIndex) {
		String url = "http://api.app.example/topicdetail";
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", user_id);
		params.put("order_mark", order_mark);
		params.put("topic_id", topic_id);
		// pageIndex is sent as decimal text and page_size is fixed at "30": pageIndex 1 sends page
		// "1" with page_size "30".
		params.put("page", pageIndex + "");
		params.put("page_size", "30");
		return GetPostUtils.getDataByPostEnstry(url, params, 2);
	}

	/********************************* 得到圈子列表 **************************************/
	public static String getFirstCicleList() {
		String url = "http://api.app.example/circlefistlist";
		Map<String, String> params = new HashMap<String, String>();
		// No fields are sent. The map stays empty, as in getAllCicleList.
		return GetPostUtils.getDataByPostEnstry(url, params, 2);
	}

	/**************************************** 搜索 **********************************************/
	public static String getSearchTopicList(String user_id, String key_word, int pageIndex) {
		String url = "http://api.app.example/topicsearch";
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", user_id);
		// key_word is forwarded exactly as given. It is not trimmed, and empty or null words are
		// not rejected.
		params.put("key_word", key_word);
		params.put("page", pageIndex + "");
		params.put("page_size", "30");
		return GetPostUtils.getDataByPostEnstry(url, params, 2);
	}

	/******************************************* 得到圈子列表 ****************************************/
	public static String getAllCicleList() {
		String url = "http://api.app.example/circlelist";
		Map<String, String> params = new HashMap<String, String>();
		// Like getFirstCicleList, this request sends an empty map and differs only in its URL.
		return GetPostUtils.getDataByPostEnstry(url, params, 2);
	}

	/********************************* 得到所有主题的列表 **************************************/
	public static String getAllTopicList(String user_id, String order_mark, String circle_id, int pageIndex) {
		String url = "http://api.app.example/topiclist";
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", user_id);
		params.put("order_mark", order_mark);
		params.put("circle_id", circle_id);
		params.put("page", pageIndex + "");
		params.put("page_size", "30");
		return GetPostUtils.getDataByPostEnstry(url, params, 2);
	}

	/**************************** 我发布的主题和活动列表 *********************************/
	public static String getPublishList(String mark, String user_id, int pageIndex) {
		String url = "http://api.app.example/memberpublishtopicandactivitylist";
		Map<String, String> params = new HashMap<String, String>();
		params.put("mark", mark);
		params.put("user_id", user_id);
		params.put("page", pageIndex + "");
		params.put("page_size", "30");
		return GetPostUtils.getDataByPostEnstry(url, params, 2);
	}

	/**************************** 我参与的活动列表 *********************************/
	public static String getJoinActivityList(String user_id, int pageIndex) {
		String url = "http://api.app.example/activityparticipationlist";
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", user_id);
		params.put("page", pageIndex + "");
		params.put("page_size", "30");
		return GetPostUtils.getDataByPostEnstry(url, params, 2);
	}

	/**************************** 取消或报名参加某个活动 *********************************/
	public static String cancelJoin(String state, String activity_id, String user_id) {
		String url = "http://api.app.example/cancelsign";
		Map<String, String> params = new HashMap<String, String>();
		// state is forwarded as text with the activity and user ids. Nothing here maps it to a
		// join or a cancel.
		params.put("state", state);
		params.put("activity_id", activity_id);
		params.put("user_id", user_id);
		return GetPostUtils.getDataByPostEnstry(url, params, 2);
	}

	/**************************** 对某个活动的人员进行管理 *********************************/
	public static String peopleManagerList(String activity_id) {
		String url = "http://api.app.example/activityparticipationmemberlist";
		Map<String, String> params = new HashMap<String, String>();
		params.put("activity_id", activity_id);
		return GetPostUtils.getDataByPostEnstry(url, params, 2);
	}

	/**************************** 参与活动的用户进行确定或取消 *************************************/
	public static String cancleJoinPeople(String partack_user_id, String activity_id, String mark) {
		String url = "http://api.app.example/partackuserconfirmorcancel";
		Map<String, String> params = new HashMap<String, String>();
		// partack_user_id names the participant being acted on. mark is sent unchanged beside it.
		params.put("partack_user_id", partack_user_id);
		params.put("activity_id", activity_id);
		params.put("mark", mark);
		return GetPostUtils.getDataByPostEnstry(url, params, 2);
	}

	/**************************** 会员收藏的主题和文章列表********************************/
	public static String getCollectTopicList(String user_id, int pageIndex) {
		String url = "http://api.app.example/membertopicandarticlecollectlist";
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", user_id);
		// Paging matches the other list calls: pageIndex as decimal text, page_size "30".
		params.put("page", pageIndex + "");
		params.put("page_size", "30");
		return GetPostUtils.getDataByPostEnstry(url, params, 2);
	}

	/**************************** 会员评论过的主题和活动列表 *********************************/
	public static String getReplyTopicList(String user_id, String pageIndex) {
		String url = "http://api.app.example/membertopicandactivitycommentlist";
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", user_id);
		// pageIndex is already a String here, so + "" leaves it unchanged, except that null
		// becomes the text "null".
		params.put("page", pageIndex + "");
		params.put("page_size", "30");
		return GetPostUtils.getDataByPostEnstry(url, params, 2);
	}

	/**************************** 发布主题 *********************************/
	public static String publishTopic(String topic_content, String topic_title, String circle_id, String user_id, List<String> list) {
		// This compression loop runs before the request is built and outside the try. A null list,
		// or an exception thrown while compressing, therefore reaches the caller instead of
		// becoming an "error===" string.
		for (int i = 0; i < list.size(); i++) {
			String path = list.get(i);
			// Null or empty paths skip compression. The upload loop below does not skip them and
			// still adds a file part for every entry.
			if (!TextUtils.isEmpty(path)) {
				// The same path string is passed as the first argument and again as the fourth.
				// This runs before any FileBody is built from these paths, so the files are
				// attached only after this call has finished with them.
				HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).compressImageFile(path, 1200, 1200, path, 70);
			}
		}
		// 初始化
		StringBody partValue = null;
		// 以post方式上传文件
		HttpClient httpClient = new DefaultHttpClient();
		HttpContext localContext = new BasicHttpContext();
		// 根据自己服务器的ip和端口设置
		HttpPost httpPost = new HttpPost("http://api.app.example/addtopic");
		try {
			// 获得请求实体
			CustomMultipartEntity multipartContent = new CustomMultipartEntity(new CustomMultipartEntity.ProgressListener() {
				@Override
				public void transferred(long num) {

				}
			});
			// 上传图片
			for (int i = 0; i < list.size(); i++) {
				Log.i("chh", "list==" + list.size());
				// Each path becomes a "path" file part in list order, as in addTopicComment.
				multipartContent.addPart("path", new FileBody(new File(list.get(i))));
			}
			// This uses the same two-level encoding as addTopicComment, with the fields in the
			// order topic_content, topic_title, circle_id, user_id.
			String param = Base64Utils.encode("{\"topic_content\":\"" + Base64Utils.encode(topic_content, 1) + "\",\"topic_title\":\"" + Base64Utils.encode(topic_title, 1) + "\",\"circle_id\":\"" + Base64Utils.encode(circle_id, 1) + "\",\"user_id\":\"" + Base64Utils.encode(user_id, 1) + "\"}", 2);
			Log.i("chh", "param is==" + param);
			partValue = new StringBody(param);
			multipartContent.addPart("para", partValue);
			// 设置multipart_form_data表单实体
			httpPost.setEntity(multipartContent);
			// 发送请求
			HttpResponse response = httpClient.execute(httpPost, localContext);
			// 读取返回内容
			String result = EntityUtils.toString(response.getEntity());
			Log.i("chh", "result is " + result);

			// 返回结果
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			// Errors come back in the same "error===message==class" form as addTopicComment.
			return "error===" + e.getMessage() + "==" + e.getClass();
		} finally {
			// The client is shut down after the result or the error text has been produced.
			httpClient.getConnectionManager().shutdown();
		}
	}

}
