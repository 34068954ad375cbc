/*
 * Each static method sends one request to a fixed endpoint. It puts its arguments into a new
 * HashMap under fixed field names, then passes the map, the endpoint URL and the constant 2 to
 * GetPostUtils.getDataByPostEnstry, and returns that call's String unchanged. The methods keep no
 * state and never call each other, so any order of calls works. No argument is checked, and a null
 * argument goes into the map as a null value, which HashMap allows.
 */
package com.albetia.mifenwonew.data;

import com.albetia.utils.tools.GetPostUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取主界面数据的管理器
 * 
 */
public class MainDataManager {

	/*******************
	 * 获取城市列表
	 ***********/
	public static String getCityList() {
		// The map is left empty, so this request sends no caller fields; the URL alone decides
		// what is asked for.
		String url = "http://api.app.example/getcitylist";
		Map<String, String> params = new HashMap<String, String>();
		return GetPostUtils.getDataByPostEnstry(url, params, 2);
	}

	/*******************
	 * 评论回复接口
	 ***********/
	public static String addArticleComm(String user_id, String article_id, String content, String puser_id, String post_id) {
		String url = "http://api.app.example/addarticlecommentinfo";
		Map<String, String> params = new HashMap<String, String>();
		// All five arguments go in unchanged under keys equal to their parameter names. A reply-to
		// user or post that is null is still put, since HashMap accepts null values.
		params.put("user_id", user_id);
		params.put("article_id", article_id);
		params.put("content", content);
		params.put("puser_id", puser_id);
		params.put("post_id", post_id);
		return GetPostUtils.getDataByPostEnstry(url, params, 2);
	}

	/*******************
	 * 文章评论列表
	 ***********/
	public static String getCommList(int page, String article_id) {
		String url = "http://api.app.example/articlecommentlist";
		Map<String, String> params = new HashMap<String, String>();
		// page is turned into its decimal text by concatenation: page 2 gives "2". page_size is
		// always "30", so callers can only change which page they ask for, never its size.
		params.put("page", page + "");
		params.put("page_size", "30");
		params.put("article_id", article_id);
		return GetPostUtils.getDataByPostEnstry(url, params, 2);
	}

	/********************
	 * 减肥历程
	 ******************************/
	public static String addReduceRecord(String user_id, String is_complete) {
		String url = "http://api.app.example/addreducingrecord";
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", user_id);
		// is_complete is forwarded as the text the caller gives. No set of allowed values is
		// enforced here.
		params.put("is_complete", is_complete);
		return GetPostUtils.getDataByPostEnstry(url, params, 2);
	}

	/********************
	 * 签到
	 ******************************/
	public static String addSigninfo(String user_id) {
		String url = "http://api.app.example/addsigninfo";
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", user_id);
		return GetPostUtils.getDataByPostEnstry(url, params, 2);
	}

	/********************
	 * 获取我的信息
	 ******************************/
	public static String getUserInfo(String user_id) {
		String url = "http://api.app.example/userinfo";
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", user_id);
		return GetPostUtils.getDataByPostEnstry(url, params, 2);
	}

	/********************
	 * 文章收藏或取消接口
	 ******************************/
	public static String addArticleCollect(String user_id, String article_id) {
		String url = "http://api.app.example/articlecollectorcancel";
		Map<String, String> params = new HashMap<String, String>();
		// Only the user and the article are sent. The same two fields are sent by addArticlePraise
		// and getArticleInfo to other endpoints.
		params.put("user_id", user_id);
		params.put("article_id", article_id);
		return GetPostUtils.getDataByPostEnstry(url, params, 2);
	}

	/********************
	 * 文章点赞接口
	 ******************************/
	public static String addArticlePraise(String user_id, String article_id) {
		String url = "http://api.app.example/addarticlepraiseinfo";
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", user_id);
		params.put("article_id", article_id);
		return GetPostUtils.getDataByPostEnstry(url, params, 2);
	}

	/********************
	 * 文章详情
	 ******************************/
	public static String getArticleInfo(String user_id, String article_id) {
		String url = "http://api.app.example/articleinfo";
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", user_id);
		params.put("article_id", article_id);
		return GetPostUtils.getDataByPostEnstry(url, params, 2);
	}

	/********************
	 * 获得资讯首页数据
	 ******************************/
	public static String getMainData(String user_id, String user_state) {
		String url = "http://api.app.example/index";
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", user_id);
		// user_state travels together with user_id. getArticleList below sends the same pair, plus
		// class_id and the paging fields.
		params.put("user_state", user_state);
		return GetPostUtils.getDataByPostEnstry(url, params, 2);
	}

	/********************
	 * 获得文章列表
	 ******************************/
	public static String getArticleList(int page, String class_id, String user_state, String user_id) {
		String url = "http://api.app.example/articlelist";
		Map<String, String> params = new HashMap<String, String>();
		// Paging works as in getCommList: page is sent as decimal text, such as 3 giving "3", and
		// page_size is fixed at "30".
		params.put("page", page + "");
		params.put("page_size", "30");
		params.put("class_id", class_id);
		params.put("user_state", user_state);
		params.put("user_id", user_id);
		return GetPostUtils.getDataByPostEnstry(url, params, 2);
	}

}
