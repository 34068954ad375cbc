/*
 * Each static method sends one request. It puts its arguments into a new HashMap under fixed keys
 * and passes the map, the endpoint URL and the constant 2 to GetPostUtils.getDataByPostEnstry,
 * returning its String unchanged. Paged methods add page as decimal text and page_size fixed at
 * "30". No state is kept, calls are independent, and no argument is checked, so a null is stored
 * as a null map value.
 */
package com.albetia.mifenwonew.data;

import com.albetia.utils.tools.GetPostUtils;

import java.util.HashMap;
import java.util.Map;

public class NewCommentDataManager {
	/********************************* 得到评论列表 **************************************/
	public static String getCommentList( String key_id, String source_type, String is_pic,int page) {
		String url = "http://api.app.example/u_servicecommentlist";
		Map<String, String> params = new HashMap<String, String>();
		params.put("key_id", key_id);
		params.put("source_type", source_type);
		params.put("is_pic", is_pic);
		// page_size is put before page here. HashMap keeps no insertion order, so the order of
		// these puts does not change the map.
		params.put("page_size", "30");
		// The int is concatenated to text: page 0 is sent as "0", and a negative page such as -1
		// is sent as "-1" with no check.
		params.put("page", page + "");
		return GetPostUtils.getDataByPostEnstry(url, params, 2);
	}

	/********************************* 得到订单列表 **************************************/
	public static String getOrderList(String order_mark, String user_id, int page) {
		String url = "http://api.app.example/u_serviceorderlist";
		Map<String, String> params = new HashMap<String, String>();
		params.put("order_mark", order_mark);
		params.put("user_id", user_id);
		params.put("page_size", "30");
		params.put("page", page + "");
		return GetPostUtils.getDataByPostEnstry(url, params, 2);
	}
	
	/********************************* 获取服务收藏列表 **************************************/
	public static String getServiceCollectList(String user_id, int page) {
		String url = "http://api.app.example/u_getservicecollectlist";
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", user_id);
		params.put("page_size", "30");
		params.put("page", page + "");
		return GetPostUtils.getDataByPostEnstry(url, params, 2);
	}
	
	/********************************* 得到商家收藏列表 **************************************/
	public static String getBusinessCollectList(String lng, String lat, String user_id, int page) {
		String url = "http://api.app.example/u_getmerchantcollectlist";
		Map<String, String> params = new HashMap<String, String>();
		// lng and lat are forwarded as text with no format or range check.
		params.put("lng", lng);
		params.put("lat", lat);
		params.put("user_id", user_id);
		params.put("page_size", "30");
		params.put("page", page + "");
		return GetPostUtils.getDataByPostEnstry(url, params, 2);
	}

	/********************************* 删除评论 **************************************/
	public static String delReply( String common_id, String user_id) {
		String url = "http://api.app.example/u_delmyreply";
		Map<String, String> params = new HashMap<String, String>();
		// The parameter and its key are both common_id; they are sent as given, with user_id.
		params.put("common_id", common_id);
		params.put("user_id", user_id);
		return GetPostUtils.getDataByPostEnstry(url, params, 2);
	}

	/********************************* 取消收藏 **************************************/
	public static String delCollectTopic(String mark, String key_id, String user_id) {
		String url = "http://api.app.example/u_cancelourcollect";
		Map<String, String> params = new HashMap<String, String>();
		// This sends the same three keys as MiFengWoDataManager.delCollectTopic, but to a
		// different endpoint.
		params.put("mark", mark);
		params.put("key_id", key_id);
		params.put("user_id", user_id);
		return GetPostUtils.getDataByPostEnstry(url, params, 2);
	}

	/********************************* 删除主题 **************************************/
	public static String delPublishTopic(String topic_id) {
		String url = "http://api.app.example/u_deltopic";
		Map<String, String> params = new HashMap<String, String>();
		// Only topic_id is sent. No user_id accompanies the delete.
		params.put("topic_id", topic_id);
		return GetPostUtils.getDataByPostEnstry(url, params, 2);
	}

	/**************************** 会员收藏的主题和文章列表 *********************************/
	public static String getCollectTopicList(String user_id, int pageIndex) {
		// The endpoint and fields are identical to MiFengWoDataManager.getCollectTopicList.
		String url = "http://api.app.example/membertopicandarticlecollectlist";
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", user_id);
		params.put("page", pageIndex + "");
		params.put("page_size", "30");
		return GetPostUtils.getDataByPostEnstry(url, params, 2);
	}

	/**************************** 我的回复 *********************************/
	public static String getReplyTopicList(String user_id, String pageIndex) {
		String url = "http://api.app.example/u_membertopiccommentlist";
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", user_id);
		// pageIndex is a String, so + "" passes it through unchanged, except that null turns into
		// the text "null".
		params.put("page", pageIndex + "");
		params.put("page_size", "30");
		return GetPostUtils.getDataByPostEnstry(url, params, 2);
	}
	/**************************** 回复主题列表 *********************************/
	public static String getNewReplyTopicList(String user_id, String pageIndex) {
		String url = "http://api.app.example/u_topiccommentlist";
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", user_id);
		// This has the same fields and paging as getReplyTopicList above; only the endpoint
		// differs.
		params.put("page", pageIndex + "");
		params.put("page_size", "30");
		return GetPostUtils.getDataByPostEnstry(url, params, 2);
	}
	/**************************** 我发布的主题列表 *********************************/
	public static String getPublishList(String mark, String user_id, int pageIndex) {
		String url = "http://api.app.example/u_memberpublishtopiclist";
		Map<String, String> params = new HashMap<String, String>();
		// mark is forwarded unchanged alongside the usual paging fields.
		params.put("mark", mark);
		params.put("user_id", user_id);
		params.put("page", pageIndex + "");
		params.put("page_size", "30");
		return GetPostUtils.getDataByPostEnstry(url, params, 2);
	}
	
	/********************************* 得到资讯文章列表 **************************************/
	public static String getArticleList(int page, String class_id, String user_state, String user_id) {
		String url = "http://api.app.example/u_articlelist";
		Map<String, String> params = new HashMap<String, String>();
		params.put("page", page + "");
		params.put("page_size", "30");
		// This has the same keys and paging as MainDataManager.getArticleList, sent to a different
		// endpoint.
		params.put("class_id", class_id);
		params.put("user_state", user_state);
		params.put("user_id", user_id);
		return GetPostUtils.getDataByPostEnstry(url, params, 2);
	}
}
