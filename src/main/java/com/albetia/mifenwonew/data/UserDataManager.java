/*
 * Wraps the account, health-record, message, points, region and device endpoints as static calls
 * that each return a server response string. Nearly every method builds a new HashMap of string
 * parameters and hands it to GetPostUtils.getDataByPostEnstry with the endpoint address and the
 * argument 2. No state is kept between calls. Passwords are never put in the map as typed: each
 * one passes through MD5.getMD5 twice first. editUserPhoto alone builds its own multipart
 * HttpClient request: it wraps its parameter with JsonParse.Enstry and passes the reply through
 * Base64Utils.decode.
 */
package com.albetia.mifenwonew.data;

import android.text.TextUtils;
import android.util.Log;

import com.albetia.mifenwonew.utils.MD5;
import com.albetia.utils.model.CustomMultipartEntity;
import com.albetia.utils.tools.Base64Utils;
import com.albetia.utils.tools.GetPostUtils;

import java.io.File;
import java.util.HashMap;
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

public class UserDataManager {

	/**
	 * 
	 * @Description: TODO(绑定推送)
	 * @param token
	 * @return
	 */
	public static String updateToken(String token) {
		// user_id and device_type are fixed at "0" here. updateDevice(String, String) posts to the
		// same updatedevicestate endpoint but with a real user id.
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("user_id", "0");
		paramMap.put("device_type", "0");
		paramMap.put("device_token", token);
		return GetPostUtils.getDataByPostEnstry(
				"http://api.service.example/updatedevicestate", paramMap, 2);
	}

	/**
	 * 
	 * @Description: TODO(异步获取用户最新数据)
	 * @param user_id
	 * @return
	 */
	public static String getNewUserInfo(String user_id) {
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("user_id", user_id);
		return GetPostUtils.getDataByPostEnstry(
				"http://api.service.example/u_getuserinfo", paramMap, 2);
	}

	/**
	 * 
	 * @Description: TODO(用户手机检测号码是否存在)
	 * @param user_tel
	 * @return
	 */
	public static String userTelConfirm(String user_tel) {
		// Sends only the phone number. The reply tells the caller whether that number is already
		// known to the server.
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("user_tel", user_tel);
		Log.i("chh", "user_tel" + user_tel);
		return GetPostUtils.getDataByPostEnstry(
				"http://api.service.example/usertelconfirm", paramMap, 2);
	}

	/**
	 * 
	 * @Description: TODO(注册)
	 * @param invide_code
	 * @param la
	 * @param lo
	 * @param verifycode
	 * @param token
	 * @param pwd
	 * @param tel
	 * @return
	 */
	public static String register(String invide_code, String la, String lo,
			String verifycode, String token, String pwd, String tel) {
		Map<String, String> paramMap = new HashMap<String, String>();
		// soft_source "9" and device_type "0" are constant literals. Only the remaining fields
		// come from the caller, and the parameter invide_code is sent under recommend_invite_code.
		paramMap.put("soft_source", "9");
		paramMap.put("recommend_invite_code", invide_code);
		paramMap.put("latitude", la);
		paramMap.put("longitude", lo);
		paramMap.put("verify_code", verifycode);
		paramMap.put("device_type", "0");
		paramMap.put("device_token", token);
		// The password is hashed twice, as MD5.getMD5(MD5.getMD5(pwd)). login, forgetPwd, alterPwd
		// and alterPhone apply the same double hash, so a change here must be made in all of them
		// or stored and entered passwords will no longer match.
		paramMap.put("user_pwd", MD5.getMD5(MD5.getMD5(pwd)));
		paramMap.put("user_tel", tel);
		return GetPostUtils.getDataByPostEnstry(
				"http://api.service.example/regist", paramMap, 2);
	}

	/**
	 * 
	 * @Description: TODO(登录)
	 * @param la
	 * @param lo
	 * @param token
	 * @param pwd
	 * @param tel
	 * @return
	 */
	public static String login(String la, String lo, String token, String pwd,
			String tel) {
		Map<String, String> paramMap = new HashMap<String, String>();
		// Unlike register, no soft_source or verify code is sent. Location and device token go
		// with the hashed password and phone number.
		paramMap.put("latitude", la);
		paramMap.put("longitude", lo);
		paramMap.put("device_type", "0");
		paramMap.put("device_token", token);
		paramMap.put("user_pwd", MD5.getMD5(MD5.getMD5(pwd)));
		paramMap.put("user_tel", tel);
		return GetPostUtils.getDataByPostEnstry(
				"http://api.service.example/login", paramMap, 2);
	}

	/**
	 * 
	 * @Description: TODO(获取手机验证码)
	 * @param mark
	 * @param user_tel
	 * @return
	 */
	public static String getVerifyCode(String mark, String user_tel) {
		Map<String, String> paramMap = new HashMap<String, String>();
		// mark is forwarded unchanged. The caller decides which kind of verification request the
		// code is for.
		paramMap.put("mark", mark);
		paramMap.put("user_tel", user_tel);
		Log.i("chh", "mark" + mark);
		Log.i("chh", "user_tel" + user_tel);
		return GetPostUtils.getDataByPostEnstry(
				"http://api.service.example/usertelverify", paramMap, 2);
	}

	/**
	 * 
	 * @Description: TODO(忘记密码)
	 * @param verify_code
	 * @param new_pwd
	 * @param user_tel
	 * @return
	 */
	public static String forgetPwd(String verify_code, String new_pwd,
			String user_tel) {
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("verify_code", verify_code);
		// The new password gets the same double MD5 hash as at registration, so the next login
		// hashes to the same value.
		paramMap.put("new_pwd", MD5.getMD5(MD5.getMD5(new_pwd)));
		paramMap.put("user_tel", user_tel);
		Log.i("chh", "verify_code" + verify_code);
		Log.i("chh", "user_tel" + user_tel);
		return GetPostUtils.getDataByPostEnstry(
				"http://api.service.example/updatepwd", paramMap, 2);
	}

	/**
	 * 
	 * @Description: TODO(记录必要信息)
	 * @param fore_date
	 * @param overdue_date
	 * @param last_date
	 * @param day
	 * @param dateLength
	 * @param isPregen
	 * @param uId
	 * @return
	 */
	public static String recordInfo(String fore_date, String overdue_date,
			String last_date, String day, String dateLength, String isPregen,
			String uId) {
		Map<String, String> paramMap = new HashMap<String, String>();
		// The argument names differ from the server keys: fore_date goes under pre_date,
		// overdue_date under menstruation_end_time, last_date under last_menstruation_time, day
		// under menstruation_days, dateLength under cycle and isPregen under is_pregnant. Keep
		// this pairing when renaming arguments.
		paramMap.put("pre_date", fore_date);
		paramMap.put("menstruation_end_time", overdue_date);
		paramMap.put("last_menstruation_time", last_date);
		paramMap.put("menstruation_days", day);
		paramMap.put("cycle", dateLength);
		paramMap.put("is_pregnant", isPregen);
		paramMap.put("user_id", uId);
		Log.i("chh", "pre_date===" + fore_date);
		Log.i("chh", "menstruation_end_time===" + overdue_date);
		Log.i("chh", "last_menstruation_time===" + last_date);
		Log.i("chh", "menstruation_days===" + day);
		Log.i("chh", "cycle===" + dateLength);
		Log.i("chh", "is_pregnant===" + isPregen);
		Log.i("chh", "user_id===" + uId);
		return GetPostUtils.getDataByPostEnstry(
				"http://api.service.example/recordmust", paramMap, 2);
	}

	/**
	 * 
	 * @Description: TODO(日历)
	 * @param uid
	 * @param type
	 * @param date
	 * @return
	 */
	public static String getCaledar(String uid, String type, String date) {
		Map<String, String> paramMap = new HashMap<String, String>();
		// type and date are forwarded as given. The server uses them to pick which records to list
		// for that user.
		paramMap.put("user_id", uid);
		paramMap.put("type", type);
		paramMap.put("date", date);
		Log.i("mifen", "mappp==" + paramMap);
		return GetPostUtils.getDataByPostEnstry(
				"http://api.service.example/timerecordinfolist", paramMap, 2);
	}

	/**
	 * 
	 * @Description: TODO(体重趋势)
	 * @param uid
	 * @return
	 */
	public static String getWeightTrend(String uid) {
		// Takes only the user id. The month range is left to the server.
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("user_id", uid);
		return GetPostUtils.getDataByPostEnstry(
				"http://api.service.example/getmonthweightlist", paramMap, 2);
	}

	/**
	 * 
	 * @Description: TODO(运动趋势)
	 * @param uid
	 * @return
	 */
	public static String getSportTrend(String uid) {
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("user_id", uid);
		return GetPostUtils.getDataByPostEnstry(
				"http://api.service.example/getmonthexerciselist", paramMap, 2);
	}

	/**
	 * 
	 * @Description: TODO(记录)
	 * @param uid
	 * @param mark
	 * @param date
	 * @param count
	 * @return
	 */
	public static String record(String uid, String mark, String date,
			String count) {
		// mark, date and count are all plain strings, so the caller formats the number and date
		// before calling.
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("user_id", uid);
		paramMap.put("mark", mark);
		paramMap.put("date", date);
		paramMap.put("count", count);
		Log.i("mifen", "map==" + paramMap);
		return GetPostUtils.getDataByPostEnstry(
				"http://api.service.example/recordadd", paramMap, 2);
	}

	/**
	 * 
	 * @Description: TODO(修改个人头像)
	 * @param url
	 * @param id
	 * @return
	 */
	public static String editUserPhoto(String url, String id) {
		// path first holds the raw response body and later its decoded form. It stays null if the
		// upload throws before the body is read.
		String path = null;
		// 创建对象
		HttpClient client = new DefaultHttpClient();
		HttpContext httpContext = new BasicHttpContext();
		HttpPost httpPost = new HttpPost(
				"http://api.service.example/updateuserimg");
		try {
			// The progress callback is empty, so transfer progress is received and dropped.
			CustomMultipartEntity multipartContent = new CustomMultipartEntity(
					new CustomMultipartEntity.ProgressListener() {
						@Override
						public void transferred(long num) {
						}

					});
			// 加入文件参数
			if (!TextUtils.isEmpty(url)) {
				multipartContent.addPart("file", new FileBody(new File(url)));
			}
			// The user id is put in a one-entry map so it can go through JsonParse.Enstry with the
			// same argument 2 that the other calls pass to the post helper.
			Map<String, String> map = new HashMap<String, String>();
			map.put("user_id", id);
			// id is overwritten with the wrapped form of the map. After this line the plain user
			// id is no longer held in this method.
			id = JsonParse.Enstry(map, 2);
			// 加入参数
			multipartContent.addPart("para", new StringBody(id));

			Log.i("mifen", "id--" + id);

			// 将创建的实体放入 httpost 对象
			httpPost.setEntity(multipartContent);
			// 定义网络请求返回参数
			HttpResponse response = client.execute(httpPost, httpContext);

			// Reading the body inside the try means any network or read failure is caught above,
			// and path is left null.
			path = EntityUtils.toString(response.getEntity());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs on success and on failure alike, so the connection is released even when
			// execute throws.
			client.getConnectionManager().shutdown();
		}
		// If path is null or decoding throws, the catch returns path as it stood, which is the
		// undecoded body or null. Otherwise the decoded text is returned.
		try {
			Log.i("mifen", "id--" + path);
			path = Base64Utils.decode(path, 2);
		} catch (Exception e) {
			return path;
		}

		return path;
	}

	/**
	 * 
	 * @Description: TODO(获取省市)
	 * @param pid
	 * @param layer_id
	 */
	public static String getCity(String pid, String layer_id) {
		Map<String, String> paramMap = new HashMap<String, String>();
		// pid and layer_id are forwarded unchanged. The caller chooses the parent region and level
		// to list.
		paramMap.put("pid", pid);
		paramMap.put("layer_id", layer_id);
		Log.i("mifen", "map==" + paramMap);
		return GetPostUtils.getDataByPostEnstry(
				"http://api.service.example/regionlist", paramMap, 2);
	}

	/**
	 * 
	 * @Description: TODO(获取星座)
	 * @return
	 */
	public static String getConstellation() {
		// The map is empty but still goes through the same helper, so the request is built the
		// same way as for calls with parameters.
		Map<String, String> paramMap = new HashMap<String, String>();
		return GetPostUtils.getDataByPostEnstry(
				"http://api.service.example/getconstellationlist", paramMap, 2);
	}

	/**
	 * 
	 * @Description: TODO(获取血型)
	 * @return
	 */
	public static String getBloodType() {
		Map<String, String> paramMap = new HashMap<String, String>();
		return GetPostUtils.getDataByPostEnstry(
				"http://api.service.example/getbloodtypelist", paramMap, 2);
	}

	/**
	 * 
	 * @Description: TODO(修改用户信息)
	 * @return
	 */
	public static String editUserInfo(Map<String, String> paramMap) {
		// The caller's map is sent as is. The caller owns the key names, and no hashing or fixed
		// values are added here.
		return GetPostUtils.getDataByPostEnstry(
				"http://api.service.example/userinfoedit", paramMap, 2);
	}

	/**
	 * 
	 * @Description: TODO(获取系统消息列表)
	 * @param index
	 * @param user_id
	 * @return
	 */
	public static String getSystemMessage(String index, String user_id) {
		Map<String, String> paramMap = new HashMap<String, String>();
		// The page arrives already as a String, unlike the int index used by TDataManager, and the
		// page size is fixed at 30.
		paramMap.put("page", index);
		paramMap.put("page_size", "30");
		paramMap.put("user_id", user_id);
		return GetPostUtils.getDataByPostEnstry(
				"http://api.service.example/systemlist", paramMap, 2);
	}

	/**
	 * 
	 * @Description: TODO(清空消息)
	 * @param user_id
	 * @return
	 */
	public static String clearMsg(String user_id) {
		Map<String, String> paramMap = new HashMap<String, String>();
		// Only the user id is sent, so the request covers all of that user's system messages.
		// deleteMsg removes a single one.
		paramMap.put("user_id", user_id);
		return GetPostUtils.getDataByPostEnstry(
				"http://api.service.example/delsystemuserinfo", paramMap, 2);
	}

	/**
	 * 
	 * @Description: TODO(单删)
	 * @param info_id
	 * @param user_id
	 * @return
	 */
	public static String deleteMsg(String info_id, String user_id) {
		Map<String, String> paramMap = new HashMap<String, String>();
		// info_id picks the one message to delete, and user_id ties it to the user.
		paramMap.put("user_id", user_id);
		paramMap.put("info_id", info_id);
		return GetPostUtils.getDataByPostEnstry(
				"http://api.service.example/delsinglesystemuser", paramMap, 2);
	}

	/**
	 * 
	 * @Description: TODO(消息内容)
	 * @param id
	 * @return
	 */
	public static String getMsgInfo(String id) {
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("system_id", id);
		return GetPostUtils.getDataByPostEnstry(
				"http://api.service.example/systeminfo", paramMap, 2);
	}

	/**
	 * 
	 * @Description: TODO(阅读数+1)
	 * @param id
	 * @param user_id
	 * @return
	 */
	public static String addreceiveinfo(String id, String user_id) {
		Map<String, String> paramMap = new HashMap<String, String>();
		// The caller's id is sent under system_id, the same key getMsgInfo uses.
		paramMap.put("system_id", id);
		paramMap.put("user_id", user_id);
		return GetPostUtils.getDataByPostEnstry(
				"http://api.service.example/addreceiveinfo", paramMap, 2);
	}

	/**
	 * 
	 * @Description: TODO(获取版本)
	 * @return
	 */
	public static String getVersion() {
		Map<String, String> paramMap = new HashMap<String, String>();
		// category is fixed at "0". No device or app version is sent, so any comparison is left to
		// the caller.
		paramMap.put("category", "0");
		return GetPostUtils.getDataByPostEnstry(
				"http://api.service.example/checksoftversion", paramMap, 2);
	}

	/**
	 * 
	 * @Description: TODO(获取积分规则)
	 * @param user_id
	 * @return
	 */
	public static String getRule(String user_id) {
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("user_id", user_id);
		return GetPostUtils.getDataByPostEnstry(
				"http://api.service.example/pointrulelist", paramMap, 2);
	}

	/**
	 * 
	 * @Description: TODO(获取积分商品列表)
	 * @param index
	 * @return
	 */
	public static String getPointGood(String index) {
		Map<String, String> paramMap = new HashMap<String, String>();
		// No user id is needed: the goods list is fetched by page alone, 30 items per page.
		paramMap.put("page", index);
		paramMap.put("page_size", "30");
		return GetPostUtils.getDataByPostEnstry(
				"http://api.service.example/getpointgoodslist", paramMap, 2);
	}

	/**
	 * 
	 * @Description: TODO(我的积分兑换列表)
	 * @param index
	 * @param user_id
	 * @return
	 */
	public static String getMyPoint(String index, String user_id) {
		Map<String, String> paramMap = new HashMap<String, String>();
		// Paged like the other lists, but scoped to one user's exchanges.
		paramMap.put("user_id", user_id);
		paramMap.put("page", index);
		paramMap.put("page_size", "30");
		return GetPostUtils.getDataByPostEnstry(
				"http://api.service.example/getmyexchangelist", paramMap, 2);
	}

	/**
	 * 
	 * @Description: TODO(提醒发货)
	 * @param id
	 * @return
	 */
	public static String remindExchange(String id) {
		Map<String, String> paramMap = new HashMap<String, String>();
		// remindExchange, sureExchange, delExchange and pointExchangeDetail all send only
		// exchange_id and differ only in endpoint.
		paramMap.put("exchange_id", id);
		return GetPostUtils.getDataByPostEnstry(
				"http://api.service.example/remindexchange", paramMap, 2);
	}

	/**
	 * 
	 * @Description: TODO(确认收货)
	 * @param id
	 * @return
	 */
	public static String sureExchange(String id) {
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("exchange_id", id);
		return GetPostUtils.getDataByPostEnstry(
				"http://api.service.example/updateexchangestate", paramMap, 2);
	}

	/**
	 * 
	 * @Description: TODO(删除兑换纪录)
	 * @param id
	 * @return
	 */
	public static String delExchange(String id) {
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("exchange_id", id);
		return GetPostUtils.getDataByPostEnstry(
				"http://api.service.example/deleteexchange", paramMap, 2);
	}

	/**
	 * 
	 * @Description: TODO(积分商品详情)
	 * @param index
	 * @return
	 */
	public static String pointGood(String index) {
		Map<String, String> paramMap = new HashMap<String, String>();
		// Despite its name, index carries the goods id here, not a page number.
		paramMap.put("point_goods_id", index);
		Log.i("mifen", "mmmm=" + paramMap);
		return GetPostUtils.getDataByPostEnstry(
				"http://api.service.example/pointgoodsdetail", paramMap, 2);
	}

	/**
	 * 
	 * @Description: TODO(获取我的积分变动纪录列表)
	 * @param index
	 * @param user_id
	 * @return
	 */
	public static String pointRecord(String index, String user_id) {
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("page", index);
		paramMap.put("page_size", "30");
		paramMap.put("user_id", user_id);
		return GetPostUtils.getDataByPostEnstry(
				"http://api.service.example/pointchangerecord", paramMap, 2);
	}

	/**
	 * 
	 * @Description: TODO(兑换)
	 * @param id
	 * @param user_id
	 * @param address_id
	 * @return
	 */
	public static String pointExchange(String id, String user_id,
			String address_id) {
		Map<String, String> paramMap = new HashMap<String, String>();
		// The address id must refer to an address the server already holds. Only its id is sent.
		paramMap.put("point_goods_id", id);
		paramMap.put("user_id", user_id);
		paramMap.put("address_id", address_id);
		Log.i("mifen", "map===" + paramMap);
		return GetPostUtils.getDataByPostEnstry(
				"http://api.service.example/pointsexchange", paramMap, 2);
	}

	/**
	 * 
	 * @Description: TODO(兑换详情)
	 * @param id
	 * @return
	 */
	public static String pointExchangeDetail(String id) {
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("exchange_id", id);
		return GetPostUtils.getDataByPostEnstry(
				"http://api.service.example/pointexchangedetail", paramMap, 2);
	}

	/**
	 * 
	 * @Description: TODO(更新减肥状态)
	 * @param user_id
	 * @param type
	 * @param mark
	 * @return
	 */
	public static String updateReduce(String user_id, String type, String mark) {
		Map<String, String> paramMap = new HashMap<String, String>();
		// type and mark are forwarded as strings. Their meaning is set by the server.
		paramMap.put("user_id", user_id);
		paramMap.put("type", type);
		paramMap.put("mark", mark);
		Log.i("mifen", "aap=" + paramMap);
		return GetPostUtils.getDataByPostEnstry(
				"http://api.service.example/updatereduce", paramMap, 2);
	}

	/**
	 * 
	 * @Description: TODO(广告)
	 * @param mark
	 * @return
	 */
	public static String getAd(String mark) {
		Map<String, String> paramMap = new HashMap<String, String>();
		// mark alone selects which adverts are returned.
		paramMap.put("mark", mark);
		return GetPostUtils.getDataByPostEnstry(
				"http://api.service.example/advertinfolist", paramMap, 2);
	}

	/**
	 * 
	 * @Description: TODO(配对)
	 * @param mark
	 * @param man
	 * @param women
	 * @return
	 */
	public static String pairing(String mark, String man, String women) {
		Map<String, String> paramMap = new HashMap<String, String>();
		// The order of put calls does not matter: HashMap keeps no insertion order.
		paramMap.put("women", women);
		paramMap.put("mark", mark);
		paramMap.put("man", man);
		Log.i("mifen", "map--" + paramMap);
		return GetPostUtils.getDataByPostEnstry(
				"http://api.service.example/pairing", paramMap, 2);
	}

	/**
	 * 
	 * @Description: TODO(修改密码)
	 * @param old
	 * @param newP
	 * @param id
	 * @return
	 */
	public static String alterPwd(String old, String newP, String id) {
		Map<String, String> paramMap = new HashMap<String, String>();
		// Both the old and the new password get the same double MD5 hash, so the server can
		// compare the old one with what it stored at registration.
		paramMap.put("old_pwd", MD5.getMD5(MD5.getMD5(old)));
		paramMap.put("new_pwd", MD5.getMD5(MD5.getMD5(newP)));
		paramMap.put("user_id", id);
		return GetPostUtils.getDataByPostEnstry(
				"http://api.service.example/updateoldpwd", paramMap, 2);
	}

	/**
	 * 
	 * @Description: TODO(修改手机号)
	 * @param old
	 * @param pwd
	 * @param newP
	 * @param verify_code
	 * @return
	 */
	public static String alterPhone(String old, String pwd, String newP,
			String verify_code) {
		Map<String, String> paramMap = new HashMap<String, String>();
		// Both phone numbers and the verification code are sent as typed. Only the password is
		// hashed.
		paramMap.put("old_tel", old);
		paramMap.put("user_pwd", MD5.getMD5(MD5.getMD5(pwd)));
		paramMap.put("new_tel", newP);
		paramMap.put("verify_code", verify_code);
		return GetPostUtils.getDataByPostEnstry(
				"http://api.service.example/updatetel", paramMap, 2);
	}

	/**
	 * 
	 * @Description: TODO(feedback)
	 * @param id
	 * @param feed_back_content
	 * @return
	 */
	public static String feedBack(String id, String feed_back_content) {
		Map<String, String> paramMap = new HashMap<String, String>();
		// The feedback text is sent as given, with no length or empty check here.
		paramMap.put("user_id", id);
		paramMap.put("feed_back_content", feed_back_content);
		Log.i("mifen", "map--" + paramMap);
		return GetPostUtils.getDataByPostEnstry(
				"http://api.service.example/addfeedback", paramMap, 2);
	}

	/**
	 * 
	 * @Description: TODO(更改设备最新状态)
	 * @param user_id
	 * @param token
	 * @return
	 */
	public static String updateDevice(String user_id, String token) {
		Map<String, String> paramMap = new HashMap<String, String>();
		// The same endpoint and keys as updateToken, but with the real user id, so the token is
		// tied to that user.
		paramMap.put("user_id", user_id);
		paramMap.put("device_token", token);
		paramMap.put("device_type", "0");
		Log.i("mifen", "map--" + paramMap);
		return GetPostUtils.getDataByPostEnstry(
				"http://api.service.example/updatedevicestate", paramMap, 2);
	}

	/**
	 * This overload posts to a different endpoint, updatepublic, and sends only the user id, with
	 * no token or device type.
	 */
	public static String updateDevice(String user_id) {
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("user_id", user_id);
		Log.i("mifen", "map--" + paramMap);
		return GetPostUtils.getDataByPostEnstry(
				"http://api.service.example/updatepublic", paramMap, 2);
	}

}
