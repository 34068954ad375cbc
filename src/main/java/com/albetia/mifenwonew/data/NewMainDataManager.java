/*
 * Each static method sends one request. It fills a new HashMap with its arguments under fixed keys
 * and passes the map, the endpoint URL and the constant 2 to GetPostUtils.getDataByPostEnstry,
 * returning that String unchanged. The methods share no state and never call each other, so they
 * can be used in any order. No argument is validated.
 */
package com.albetia.mifenwonew.data;

import com.albetia.utils.tools.GetPostUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 首页数据的管理类
 * 
 */
public class NewMainDataManager {

	/************************* 获取宝箱数据 *******************/
	public static String getBoxData(String user_id) {
		String url = "http://api.app.example/u_chestindex";
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", user_id);
		return GetPostUtils.getDataByPostEnstry(url, params, 2);
	}

	/************************* 获取关键字列表 *******************/
	public static String getKeywordList(String lat, String lng) {
		String url = "http://api.app.example/u_merchantkeywordlist";
		Map<String, String> params = new HashMap<String, String>();
		// The coordinates are forwarded as text; they are not parsed or range-checked here.
		params.put("lat", lat);
		params.put("lng", lng);
		return GetPostUtils.getDataByPostEnstry(url, params, 2);
	}

	/************************* 收藏服务 *******************/
	public static String collectService(String user_id, String service_id) {
		String url = "http://api.app.example/u_servicecollectupdate";
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", user_id);
		// user_id and service_id go in unchanged. collectMerchant has the same shape with
		// merchant_id.
		params.put("service_id", service_id);
		return GetPostUtils.getDataByPostEnstry(url, params, 2);
	}

	/************************* 收藏商家 *******************/
	public static String collectMerchant(String user_id, String merchant_id) {
		String url = "http://api.app.example/u_merchantcollectupdate";
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", user_id);
		params.put("merchant_id", merchant_id);
		return GetPostUtils.getDataByPostEnstry(url, params, 2);
	}
	
	/************************* 服务详情 *******************/
	public static String getServiceInfo(String serviceID,String user_id,String lat,String lng) {
		String url = "http://api.app.example/u_serviceinfo";
		Map<String, String> params = new HashMap<String, String>();
		// serviceID is sent under the key service_id, so the Java parameter name differs from the
		// field name the request carries.
		params.put("service_id", serviceID);
		params.put("user_id", user_id);
		params.put("lat", lat);
		params.put("lng", lng);
		return GetPostUtils.getDataByPostEnstry(url, params, 2);
	}
	
	/************************* 商家详情 *******************/
	public static String getMerchantInfo(String merchantID,String user_id,String lat,String lng) {
		String url = "http://api.app.example/u_merchantinfo";
		Map<String, String> params = new HashMap<String, String>();
		// merchantID is likewise sent under the key merchant_id, together with the user and the
		// coordinates.
		params.put("merchant_id", merchantID);
		params.put("user_id", user_id);
		params.put("lat", lat);
		params.put("lng", lng);
		return GetPostUtils.getDataByPostEnstry(url, params, 2);
	}

	/************************* 获取所有数据 *******************/
	public static String getMainData(int page , String mark  , String lat , String lng ,String class_id , String distance , String wifi , String free_park ,   String certification , String single_room , String free_service) {
		String url = "http://api.app.example/u_homemerchantlist";
		Map<String, String> params = new HashMap<String, String>();
		// page goes as decimal text and page_size is fixed at "30". mark + "" leaves a String
		// unchanged, except that null becomes "null".
		params.put("page", page+"");
		params.put("page_size", "30");
		params.put("mark", mark+"");
		params.put("lat",lat);
		params.put("lng", lng);
		params.put("class_id", class_id);
		params.put("distance", distance);
		// The five filter flags gain an is_ prefix: wifi is sent as is_wifi, free_park as
		// is_free_park, and so on. Each value is sent as given.
		params.put("is_wifi", wifi);
		params.put("is_free_park", free_park);
		params.put("is_certification", certification);
		params.put("is_single_room", single_room);
		params.put("is_free_service", free_service);
		return GetPostUtils.getDataByPostEnstry(url, params, 2);
	}


}
