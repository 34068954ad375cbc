/*
 * Builds parameter maps for the merchant, service, message, secret-box and share endpoints, and
 * posts each one through GetPostUtils.getDataByPostEnstry, returning the string that call yields.
 * Every method is static and keeps no state between calls: it creates a fresh HashMap of string
 * values and passes it, the endpoint address and the same third argument 2 to that helper. The
 * paged list calls turn an int page index into text and fix the page size at 30, so a caller
 * fetches later pages by raising index.
 */
package com.albetia.mifenwonew.data;

import com.albetia.utils.tools.GetPostUtils;

import java.util.HashMap;
import java.util.Map;

public class TDataManager {

	/**
	 * 
	 * @Description: TODO(分享增加积分)
	 * @param user_id
	 * @return
	 */
	public static String share(String user_id) {
		// Sends only the user id. The whole point change is left to the server endpoint.
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("user_id", user_id);
		return GetPostUtils.getDataByPostEnstry(
				"http://api.service.example/u_updatepointforshare", paramMap, 2);
	}

	/**
	 * 
	 * @Description: TODO(消息是否已读)
	 * @param system_id
	 * @param user_id
	 * @return
	 */
	public static String updateMsgState(String system_id, String user_id) {
		// Both ids go in the same request, so the server can tie the one message to the one user.
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("system_id", system_id);
		paramMap.put("user_id", user_id);
		return GetPostUtils.getDataByPostEnstry(
				"http://api.service.example/u_updatesystemstate", paramMap, 2);
	}

	/**
	 * 
	 * @Description: TODO(获取未读消息)
	 * @param user_id
	 * @return
	 */
	public static String getMainMsgList(String user_id) {
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("user_id", user_id);
		return GetPostUtils.getDataByPostEnstry(
				"http://api.service.example/u_getnoreadsystem", paramMap, 2);
	}

	/**
	 * 
	 * @Description: TODO(获取私密箱)
	 * @param index
	 * @param user_id
	 * @return
	 */
	public static String getBoxList(int index, String user_id) {
		Map<String, String> paramMap = new HashMap<String, String>();
		// index + "" turns the int into text because the map holds only strings. For index 3 the
		// server gets page "3" with page_size "30".
		paramMap.put("page", index + "");
		paramMap.put("page_size", "30");
		paramMap.put("user_id", user_id);
		return GetPostUtils.getDataByPostEnstry(
				"http://api.service.example/u_secretarylist", paramMap, 2);
	}

	/**
	 * 
	 * @Description: TODO(优惠服务)
	 * @param index
	 * @param la
	 * @param lo
	 * @return
	 */
	public static String getDiscountServiceList(int index, String la, String lo) {
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("page", index + "");
		paramMap.put("page_size", "30");
		// The coordinates are passed as the caller gave them, with no parsing or range check,
		// under the server's lat and lng keys.
		paramMap.put("lat", la);
		paramMap.put("lng", lo);
		return GetPostUtils.getDataByPostEnstry(
				"http://api.service.example/u_discountservicelist", paramMap, 2);
	}

	/**
	 * 
	 * @Description: TODO(免费服务)
	 * @param index
	 * @param la
	 * @param lo
	 * @return
	 */
	public static String getFreeServiceList(int index, String la, String lo) {
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("page", index + "");
		paramMap.put("page_size", "30");
		paramMap.put("lat", la);
		paramMap.put("lng", lo);
		return GetPostUtils.getDataByPostEnstry(
				"http://api.service.example/u_freeservicelist", paramMap, 2);
	}

	/**
	 * 
	 * @Description: TODO(商家分页列表)
	 * @param index
	 * @param mark
	 * @param la
	 * @param lo
	 */
	public static String getShopList(int index, String mark, String la,
			String lo, String class_id, String distance, String wifi,
			String free_park, String certification, String single_room,
			String free_service) {
		// Sends eleven parameters. The filter arguments are renamed to server keys with an is_
		// prefix, for example wifi becomes is_wifi, so keep this pairing if the arguments are
		// reordered.
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("page", index + "");
		paramMap.put("page_size", "30");
		// mark + "" stores a null mark as the text "null" instead of a null value, unlike the
		// other arguments, which are stored exactly as given.
		paramMap.put("mark", mark + "");
		paramMap.put("lat", la);
		paramMap.put("lng", lo);
		paramMap.put("class_id", class_id);
		paramMap.put("distance", distance);
		paramMap.put("is_wifi", wifi);
		paramMap.put("is_free_park", free_park);
		paramMap.put("is_certification", certification);
		paramMap.put("is_single_room", single_room);
		paramMap.put("is_free_service", free_service);
		return GetPostUtils.getDataByPostEnstry(
				"http://api.service.example/u_merchantshoplist", paramMap, 2);
	}

	/**
	 * 
	 * @Description: TODO(商家分类)
	 * @param index
	 * @param la
	 * @param lo
	 * @return
	 */
	public static String getMainList(int index, String la, String lo) {
		// Same page, page_size and coordinate set as the discount and free service lists; only the
		// endpoint differs.
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("page", index + "");
		paramMap.put("page_size", "30");
		paramMap.put("lat", la);
		paramMap.put("lng", lo);
		return GetPostUtils.getDataByPostEnstry(
				"http://api.service.example/u_merchantlist", paramMap, 2);
	}
}
