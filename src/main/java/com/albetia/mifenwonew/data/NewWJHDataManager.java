/*
 * Sends the service-order, login, verification-code, search and exchange-list requests for the app
 * and hands back each server reply as an unparsed string. Most methods follow one pattern: put the
 * form fields into a HashMap, post them to a fixed endpoint through
 * GetPostUtils.getDataByPostEnstry, log the reply and return it. The methods share no state apart
 * from the log tag, so they can be called in any order. commentServiceOrder works differently: it
 * first compresses the chosen images, then builds a multipart request with Apache HttpClient that
 * carries the files and an encoded JSON block. It also turns any exception into a string that
 * starts with "error===".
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

public class NewWJHDataManager {
	/**
	 * Log tag used by most methods here; login, getCode and communication log under "wen" instead.
	 */
	private static final String TAG = "wu";
	/**
	 * 根据订单ID获取订单详情的网络请求
	 * @param service_order_id
	 * @return
	 */
	public static String getOrderDetails(String service_order_id){
		String url = "http://api.app-service.example/u_getserviceorderdetail";
		Map<String, String> params = new HashMap<String, String>();
		params.put("service_order_id", service_order_id);
		// The reply is returned exactly as GetPostUtils gives it, so the caller parses it, and
		// what comes back on a network failure depends on that helper.
		String serviceOrderDetails = GetPostUtils.getDataByPostEnstry(url, params, 2);
		Log.i(TAG, "serviceOrderDetails is==" + serviceOrderDetails);
		return serviceOrderDetails;
	}
	/**
	 * update服务订单状态接口
	 * @param service_order_id
	 * @param mark
	 * @return
	 */
	public static String updateServiceOrderState(String service_order_id,String mark){
		String url = "http://api.app-service.example/u_updateserviceorderstate";
		Map<String, String> params = new HashMap<String, String>();
		params.put("service_order_id", service_order_id);
		// mark is passed through unchanged, and its accepted values are decided by the server.
		params.put("mark", mark);
		String updateServiceOrderState = GetPostUtils.getDataByPostEnstry(url, params, 2);
		Log.i(TAG, "updateServiceOrderState is==" + updateServiceOrderState);
		return updateServiceOrderState;
	}
	/**
	 * 服务订单添加接口,0元领取提交订单-------未登录状态下执行
	 * @param service_id
	 * @param verify_code
	 * @param user_tel
	 * @param user_id
	 * @return
	 */
	public static String submitFreeNoLoginOrder(String service_id,
			String verify_code, String user_tel,String user_id) {
		String url = "http://api.app-service.example/u_servicefreeorderadd";
		Map<String, String> params = new HashMap<String, String>();
		params.put("service_id", service_id);
		params.put("verify_code", verify_code);
		params.put("user_tel", user_tel);
		params.put("user_id", user_id);
		// soft_source is fixed at "9" here and in login, so both endpoints receive the same source
		// value.
		params.put("soft_source", "9");
		String submitFreeNoLoginOrder = GetPostUtils.getDataByPostEnstry(url, params, 2);
		Log.i(TAG, "submitFreeNoLoginOrder is==" +submitFreeNoLoginOrder);
		return submitFreeNoLoginOrder;
	}
	
	/**
	 * 服务订单添加接口
	 * @param contact
	 * @param buy_number
	 * @param service_id
	 * @param used_point
	 * @param user_id
	 * @return
	 */
	public static String submitOrder(String contact,String buy_number,
			String service_id,String used_point,String user_id){
		String url = "http://api.app-service.example/u_serviceorderadd";
		Map<String, String> params = new HashMap<String, String>();
		params.put("contact", contact);
		params.put("buy_number", buy_number);
		params.put("service_id", service_id);
		params.put("used_point", used_point);
		params.put("user_id", user_id);
		String submitOrder = GetPostUtils.getDataByPostEnstry(url, params, 2);
		Log.i(TAG, "submitOrder is==" + submitOrder);
		return submitOrder;
	}
	/**
	 * 获取用户信息
	 * @param user_id
	 * @return
	 */
	public static String getUserInfo(String user_id){
		String url = "http://api.app-service.example/getuserinfo";
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", user_id);
		String userInfo = GetPostUtils.getDataByPostEnstry(url, params, 2);
		Log.i(TAG, "getUserInfo is==" + userInfo);
		return userInfo;
	}
	/**
	 * 用户登录
	 * @param device_token
	 * @param verify_code
	 * @param user_tel
	 * @return
	 */
	public static String login(String device_token,String verify_code,String user_tel){
		String url = "http://api.app-service.example/u_quicklogin";
		Map<String, String> params = new HashMap<String, String>();
		params.put("device_token", device_token);
		params.put("verify_code", verify_code);
		params.put("user_tel", user_tel);
		// device_type is always sent as "0", alongside the fixed soft_source below.
		params.put("device_type", "0");
		params.put("soft_source", "9");
		String login = GetPostUtils.getDataByPostEnstry(url, params, 2);
		Log.i("wen", "login is==" +login);
		return login;
	}
	/**
	 * 获取验证码
	 * @param mark
	 * @param user_tel
	 * @return
	 */
	public static String getCode(String mark,String user_tel){
		String url = "http://api.app-service.example/usertelverify";
		Map<String, String> params = new HashMap<String, String>();
		params.put("mark", mark);
		params.put("user_tel", user_tel);
		String getCode = GetPostUtils.getDataByPostEnstry(url, params, 2);
		Log.i("wen", "getCode is==" +getCode);
		return getCode;
	}
	/**
	 * 获取困惑,需求列表
	 * @param page
	 * @param user_state
	 * @param user_id
	 * @return
	 */
	public static String communication(int page,String user_state,String user_id){
		String url = "http://api.app-service.example/u_friendsexchangeindex";
		Map<String, String> params = new HashMap<String, String>();
		// The page number becomes a string by concatenation, for example 2 becomes "2". Page size
		// is fixed at 30, as in the two search methods.
		params.put("page", page+"");
		params.put("user_state", user_state);
		params.put("user_id", user_id);
		params.put("page_size", "30");
		String communication = GetPostUtils.getDataByPostEnstry(url, params, 2);
		Log.i("wen", "conmunication is==" +communication);
		return communication;
	}
	/**
	 * 根据lng,lat来搜索合作商家
	 * @param lng
	 * @param lat
	 * @param page
	 * @param key_word
	 * @return
	 */
	public static String searchMerchantList(String lng,String lat,int page,String key_word){
		String url = "http://api.app-service.example/u_searchmerchantlist";
		Map<String, String> params = new HashMap<String, String>();
		params.put("lng", lng);
		params.put("lat", lat);
		params.put("page", page+"");
		params.put("key_word", key_word);
		params.put("page_size", "30");
		String searchMerchantList = GetPostUtils.getDataByPostEnstry(url, params, 2);
		Log.i(TAG, "searchMerchantList is==" +searchMerchantList);
		return searchMerchantList;
	}
	/**
	 * 搜索服务
	 * @param page
	 * @param key_word
	 * @return
	 */
	public static String searchSerViceList(int page,String key_word){
		String url = "http://api.app-service.example/u_searchservicelist";
		Map<String, String> params = new HashMap<String, String>();
		params.put("page", page+"");
		params.put("key_word", key_word);
		params.put("page_size", "30");
		String searchServiceList = GetPostUtils.getDataByPostEnstry(url, params, 2);
		Log.i(TAG, "searchSerViceList is==" + searchServiceList);
		return searchServiceList;
	}
	/**
	 * 根据user_tel、service_id和核销码来进行核销
	 * @param user_id
	 * @param user_tel
	 * @param service_id
	 * @return
	 */
	public static String getVerifyCodeAndCheck(String user_id,String user_tel,String service_id){
		String url = "http://api.app-service.example/u_addverifycode";
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", user_id);
		params.put("service_id", service_id);
		params.put("user_tel", user_tel);
		String verifyCode = GetPostUtils.getDataByPostEnstry(url, params, 2);
		Log.i(TAG, "getVerifyCodeAndCheck is==" + verifyCode);
		return verifyCode;
	}
	/**
	 * 服务订单评论添加
	 * @param path
	 * @param score
	 * @param comment_content
	 * @param service_order_id
	 * @param user_id
	 * @return
	 */
	public static String commentServiceOrder(List<String> path,String score,String comment_content,String service_order_id,String user_id) {
		String json = null;
		// First pass over the image list. A null list throws here, before the try block, so that
		// exception reaches the caller instead of becoming an error string.
		for (int i = 0; i < path.size(); i++) {
			String string = path.get(i);
			// Empty entries and the "add" placeholder are skipped. The upload loop below uses the
			// same test, so both passes cover the same set of files.
			if(!TextUtils.isEmpty(string)&&!string.equals("add")){
	    	    HHImageUtils util = HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE);
	    	    // The same path is passed as both the first and fourth argument, so the upload
	    	    // loop later reads whatever compressImageFile leaves at that path.
	    	    util.compressImageFile(string, 1200, 1200, string, 70);	
			}
		}
		// A new client is created for each call and shut down in the finally block, so no
		// connection outlives the request.
		HttpClient httpclient = new DefaultHttpClient(); 
		HttpContext httpContext = new BasicHttpContext();
		
		HttpPost httppost = new HttpPost("http://api.app-service.example/u_addservicecomment");
		try {  
				//设置上传参数  
				CustomMultipartEntity mpEntity = new CustomMultipartEntity(  
					new CustomMultipartEntity.ProgressListener() {  
						@Override  
						public void transferred(long num) {  
						}  
				});  
			//把文件加入到上传实体里面去  
			for (int i = 0; i < path.size(); i++) {
				if(!TextUtils.isEmpty(path.get(i))&&!path.get(i).equals("add")){
					File sourceFile =new File(path.get(i));  
					FileBody fileBody =new  FileBody(sourceFile); 
					// Every file is added under the same part name "path", so several images
					// arrive as repeated parts with that name.
					mpEntity.addPart("path", fileBody); 
				}
			}
			// Each field is encoded on its own with Base64Utils mode 1 and then placed into a JSON
			// object built by string concatenation.
			String param = "{\"user_id\":\""+Base64Utils.encode(user_id, 1)+"\",\"service_order_id\":\""+Base64Utils.encode(service_order_id, 1)+
					"\",\"comment_content\":\""+Base64Utils.encode(comment_content, 1)+"\",\"score\":\""+Base64Utils.encode(score, 1)+"\"}";
			Log.i(TAG, "param is==" + param);
			// The whole JSON text is encoded again with mode 2 and sent as the single "para" part
			// next to the files.
			String param_encode = Base64Utils.encode(param, 2);
			Log.i(TAG, "param_encode is==" + param_encode);
			mpEntity.addPart("para", new StringBody(param_encode)); 
			httppost.setEntity(mpEntity); 
			// This call blocks until the server answers, so it has to run off the UI thread.
			HttpResponse execute = httpclient.execute(httppost, httpContext);
			 json = EntityUtils.toString(execute.getEntity());
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, whether a file, encoding or network error, comes back as "error==="
			// plus the message and exception class. Callers can tell it apart from a real reply
			// only by that prefix.
			json = "error===" + e.getMessage() + "==" + e.getClass();
		} finally {
			// Runs on both success and failure and releases the connections of the client created
			// above.
			httpclient.getConnectionManager().shutdown();
		}
		Log.i(TAG, "serverResponse==" + json);
		// 输出  
		return json;
	}
}
