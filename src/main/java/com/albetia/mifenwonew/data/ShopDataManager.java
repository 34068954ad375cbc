/*
 * Sends the shop requests: goods lists, search and details, cart, receiving addresses, orders,
 * lucky draws and goods comments. Each method is static and independent. Nearly all of them fill a
 * HashMap of form fields, post it to a fixed endpoint through GetPostUtils.getDataByPostEnstry and
 * return the raw reply string for the caller to parse, and most also log it. addGoodsComment is
 * the exception: it builds a multipart request with Apache HttpClient that carries image files
 * plus one encoded JSON block, and it returns an "error===" string when anything throws. The only
 * shared state is the log tag, so the calls need no particular order.
 */
package com.albetia.mifenwonew.data;

import android.util.Log;

import com.albetia.utils.model.CustomMultipartEntity;
import com.albetia.utils.tools.Base64Utils;
import com.albetia.utils.tools.GetPostUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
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
 * 商城请求网络类
 * 
 */
public class ShopDataManager {
	/**
	 * Log tag used by most methods in this class; getShopGoodsDetails logs under a different tag.
	 */
	private static final String TAG = "wu";

	/**
	 * 获取热门推荐商品列表
	 * @param page
	 * @param mark
	 * @return
	 */
	public static String getHotGoodsList(int page, String mark) {
		String url = "http://api.app-service.example/hotgoodslist";
		Map<String, String> params = new HashMap<String, String>();
		// The page number becomes a string by concatenation, for example 1 becomes "1".
		params.put("page", page + "");
		// Asks for up to 10000 results per page, where the other paged calls in this class ask for
		// 30.
		params.put("page_size", "10000");// 每页结果数
		params.put("mark", mark);// 标识

		String get_hot_goods_list = GetPostUtils.getDataByPostEnstry(url,
				params, 2);

		Log.i(TAG, "get_hot_goods_list is ==" + get_hot_goods_list);

		return get_hot_goods_list;
	}

	/**
	 * 获取搜索的商品列表
	 * 
	 * @param page
	 * @param key_word  行业查询参数key_word
	 * @param class_id  服务-商品二级分类id
	 * @return
	 */
	public static String getSearchGoodsList(int page, String key_word, String class_id) {
		String url = "http://api.app-service.example/goodssearch";
		Map<String, String> params = new HashMap<String, String>();
		params.put("page", page + "");
		params.put("page_size", "30");// 每页结果数
		params.put("key_word", key_word);// 行业查询参数
		// key_word and class_id are both sent as given. The method does not check whether they are
		// null or empty.
		params.put("class_id", class_id);

		String get_search_goods_list = GetPostUtils.getDataByPostEnstry(url,
				params, 2);

		Log.i(TAG, "get_search_goods_list is ==" + get_search_goods_list);

		return get_search_goods_list;
	}

	/**
	 * 获取商城商品详情
	 * 
	 * @param goods_id
	 * @return
	 */
	public static String getShopGoodsDetails(String goods_id) {
		String url = "http://api.app-service.example/goodsdetail";
		Map<String, String> params = new HashMap<String, String>();
		params.put("goods_id", goods_id);

		// Logs the request map under the tag "mifen" before posting and never logs the reply,
		// unlike most methods here.
		Log.i("mifen", "maaa ==" + params);
		String get_shop_goods_details = GetPostUtils.getDataByPostEnstry(url,
				params, 2);

		return get_shop_goods_details;
	}

	/**
	 * 获取商城二级列表商品
	 * 
	 * @param goods_class_id
	 * @return
	 */
	public static String getSecondShopGoodsList(String goods_class_id) {
		String url = "http://api.app-service.example/goodslist";
		Map<String, String> params = new HashMap<String, String>();
		// Posts only the class id, with no page or page_size fields, so paging is left to the
		// server.
		params.put("goods_class_id", goods_class_id);

		String get_second_shop_goods = GetPostUtils.getDataByPostEnstry(url,
				params, 2);

		Log.i(TAG, "get_second_shop_goods is ==" + get_second_shop_goods);

		return get_second_shop_goods;
	}

	/**
	 * 获取购物车列表
	 * 
	 * @param user_id
	 * @return
	 */
	public static String getShopCarList(String user_id) {

		String url = "http://api.app-service.example/shopcarlist";
		Map<String, String> params = new HashMap<String, String>();
		// A user_id is all the server gets to pick the cart, so it returns whatever it holds for
		// that id.
		params.put("user_id", user_id);

		String get_shop_car_list = GetPostUtils.getDataByPostEnstry(url, params,
				2);
		Log.i(TAG, "get_shop_car_list is ==" + get_shop_car_list);

		return get_shop_car_list;
	}

	/**
	 * 修改购物车列表数量
	 * 
	 * @param shop_car_id
	 * @param count
	 * @return
	 */
	public static String updateShopCarCount(String shop_car_id, String count) {
		String url = "http://api.app-service.example/updateshopcarcount";
		Map<String, String> params = new HashMap<String, String>();
		params.put("shop_car_id", shop_car_id);
		// count is passed through as a string without any range check, so any limits on quantity
		// are enforced by the server.
		params.put("count", count);

		String update_shop_car_count = GetPostUtils.getDataByPostEnstry(url,
				params, 2);
		Log.i(TAG, "update_shop_car_count is ==" + update_shop_car_count);

		return update_shop_car_count;
	}

	/**
	 * 获取默认地址
	 * 
	 * @param user_id
	 * @return
	 */
	public static String getDefaultAddress(String user_id) {
		String url = "http://api.app-service.example/getdefault";
		Map<String, String> params = new HashMap<String, String>();
		// Only user_id is sent, and the server decides which stored address counts as the default.
		params.put("user_id", user_id);

		String get_default_address = GetPostUtils.getDataByPostEnstry(url,
				params, 2);
		Log.i(TAG, "get_default_address is ==" + get_default_address);

		return get_default_address;
	}

	/**
	 * 立即购买
	 * 
	 * @param attribute_name
	 * @param goods_id
	 * @param count
	 * @param memo
	 * @param address_id
	 * @param points
	 * @param user_id
	 * @return
	 */
	public static String orderAddNow(String attribute_name,String goods_id,String count, String memo,String address_id,
			String points,String user_id) {
		String url = "http://api.app-service.example/orderaddnow";
		Map<String, String> params = new HashMap<String, String>();
		// attribute_name carries the chosen goods variant exactly as the caller formats it.
		params.put("attribute_name", attribute_name);
		params.put("goods_id", goods_id);// 商品ID
		params.put("count", count);// 购买数量
		params.put("memo", memo);// 备注
		params.put("address_id", address_id);// 用户地址ID
		// points is sent as a string with no check against the user's balance, so the server has
		// to reject amounts that are too high.
		params.put("points", points);// 使用的兑换点数
		params.put("user_id", user_id);// 用户id

		String order_add_now = GetPostUtils.getDataByPostEnstry(url, params, 2);
		Log.i(TAG, "order_add_now is ==" + order_add_now);

		return order_add_now;
	}

	/**
	 * 删除购物车中商品
	 * 
	 * @param shop_car_id
	 * @return
	 */
	public static String deleteShopCar(String shop_car_id) {
		String url = "http://api.app-service.example/delshopcar";
		Map<String, String> params = new HashMap<String, String>();
		params.put("shop_car_id", shop_car_id);

		String delete_shop_car = GetPostUtils
				.getDataByPostEnstry(url, params, 2);
		Log.i(TAG, "delete_shop_car is ==" + delete_shop_car);

		return delete_shop_car;
	}

	/**
	 * 获取订单列表
	 * 
	 * @param page 页号
	 * @param user_id 用户ID
	 * @param order_mark 订单标识
	 * @return
	 */
	public static String getOrderList(int page, String user_id,
			String order_mark) {
		String url = "http://api.app-service.example/getorderlist";
		Map<String, String> params = new HashMap<String, String>();
		// Paged like the other lists, with page turned into a string and page_size fixed at 30
		// below. order_mark is passed straight through.
		params.put("page", page + "");
		params.put("user_id", user_id);
		params.put("order_mark", order_mark);
		params.put("page_size", "30");// 每页结果数

		String get_order_list = GetPostUtils.getDataByPostEnstry(url, params, 2);
		Log.i(TAG, "get_order_list is ==" + get_order_list);

		return get_order_list;
	}
	
	/**
	 * 获取抽奖列表
	 * 
	 * @param page 页号
	 * 
	 * @param user_id
	 */
	public static String getRaffleList(int page, String user_id) {
    String url = "http://api.app-service.example/getluckydrawlist";
    Map<String, String> params = new HashMap<String, String>();
    
    // Same paging fields as getOrderList, but without any mark.
    params.put("page", page + "");
    params.put("page_size", "30");// 每页结果数
    params.put("user_id", user_id); 	
    
    String get_raffle_list = GetPostUtils.getDataByPostEnstry(url, params, 2);
    Log.i(TAG, "get_raffle_list is ==" + get_raffle_list);
		
    return get_raffle_list;
	}
	
	/**
	 * 获取收货地址列表
	 * 
	 * @param user_id
	 */
	public static String getReceivedAddressList(String user_id) {
		String url = "http://api.app-service.example/receiveaddresslist";
		Map<String, String> params = new HashMap<String, String>();
		// Returns every address for user_id in a single reply, with no paging.
		params.put("user_id", user_id);
		
		String get_received_address_list = GetPostUtils.getDataByPostEnstry(url,
				params, 2);
		Log.i(TAG, "get_received_address_list is ==" + get_received_address_list);

		return get_received_address_list;
	}
	
	/**
	 * 添加收货地址
	 * 
	 * @param user_id
	 * @return
	 */
	public static String addReceivedAddress(String is_default, String zip_code, String tel,
                                         		String address_detail, String district_id, String city_id, 
                                         		String province_id, String country_id, String consignee, String user_id) {
		String url = "http://api.app-service.example/addreceiveaddress";
		Map<String, String> params = new HashMap<String, String>();
		// The map is filled in a different order from the parameter list. Callers must pass
		// is_default first and user_id last, which is the reverse of updateReceiveAddress.
		params.put("user_id", user_id);
		params.put("consignee", consignee);
		params.put("country_id", country_id);
		params.put("province_id", province_id);
		params.put("city_id", city_id);
		params.put("district_id", district_id);
		params.put("address_detail", address_detail);
		params.put("tel", tel);
		params.put("zip_code", zip_code);
		params.put("is_default", is_default);
		
		
		String add_receive_address = GetPostUtils
				.getDataByPostEnstry(url, params, 2);
		Log.i(TAG, "add_receive_address is ==" + add_receive_address);

		return add_receive_address;
	}

	
	/**
	 * 获取地址地域列表
	 * 
	 * @param pid 上级地址ID
	 * 
	 * @param layer_id 地区层级
	 */
	public static String getRegionAddressList(String pid, String layer_id) {
    String url = "http://api.app-service.example/regionlist";
    Map<String, String> params = new HashMap<String, String>();
    
    // Fetches one level of regions under the parent id pid, with layer_id naming that level.
    params.put("pid", pid);
    params.put("layer_id", layer_id);
    
    String get_region_list = GetPostUtils.getDataByPostEnstry(url, params, 2);
    Log.i(TAG, "get_region_list is ==" + get_region_list);
		
    return get_region_list;
	}
	
	/**
	 * 获取抽奖商品详情
	 * 
	 * @param lucky_draw_id 抽奖ID
	 * 
	 * @param user_id
	 */
	public static String getRaffleDetails(String lucky_draw_id, String user_id) {
    String url = "http://api.app-service.example/luckydrawdetail";
    Map<String, String> params = new HashMap<String, String>();
    
    // user_id is sent together with the draw id, so the reply can depend on who is asking.
    params.put("lucky_draw_id", lucky_draw_id);
    params.put("user_id", user_id);
    
    String get_raffle_details = GetPostUtils.getDataByPostEnstry(url, params, 2);
    Log.i(TAG, "get_raffle_details is ==" + get_raffle_details);
		
    return get_raffle_details;
	}

	/**
	 * 确定领取
	 * 
	 * @param lucky_draw_id
	 * @param user_id
	 * @param address_id
	 */
	public static String sureRaffle(String lucky_draw_id, String user_id, String address_id) {
    String url = "http://api.app-service.example/luckydrawadd";
    Map<String, String> params = new HashMap<String, String>();
    
    // Sends the draw, the user and the delivery address together in one request.
    params.put("lucky_draw_id", lucky_draw_id);
    params.put("user_id", user_id);
    params.put("address_id", address_id);
    
    String sure_raffle = GetPostUtils.getDataByPostEnstry(url, params, 2);
    Log.i(TAG, "sure_raffle is ==" + sure_raffle);
		
    return sure_raffle;
	}

	
	
	/**
	 * 获取商品详情里的评论列表
	 * 
	 * @param goods_id
	 * @param page
	 * @return
	 */
	public static String getGoodsDetailsCommentList(String goods_id,int page) {
		String url = "http://api.app-service.example/goodscommentlist";
		Map<String, String> params = new HashMap<String, String>();
		// Comment lists use the same 30-item page size as the other paged calls. This method does
		// not log its reply.
		params.put("goods_id", goods_id);
		params.put("page", page + "");
		params.put("page_size", "30");// 每页结果数

		String get_goods_details_comment_list = GetPostUtils
				.getDataByPostEnstry(url, params, 2);

		return get_goods_details_comment_list;
	}

	/**
	 * 商品加入到购物车
	 * 
	 * @param attribute_name
	 * @param count
	 * @param goods_id
	 * @param user_id
	 * @return
	 */
	public static String addShopCar(String attribute_name, String count,
			String goods_id, String user_id) {
		String url = "http://api.app-service.example/goodsshopcaradd";
		Map<String, String> params = new HashMap<String, String>();
		// All four values are sent as strings exactly as given, including count.
		params.put("count", count);
		params.put("goods_id", goods_id);
		params.put("user_id", user_id);
		params.put("attribute_name", attribute_name);

		String add_shop_car = GetPostUtils.getDataByPostEnstry(url, params, 2);
		Log.i(TAG, "add_shop_car is ==" + add_shop_car);

		return add_shop_car;
	}

	/**
	 * 从购物车里购买商品
	 * 
	 * @param shop_car_ids
	 * @param points
	 * @param address_id
	 * @param memo
	 * @param user_id
	 * @return
	 */
	public static String addOrderFromShopCar(String shop_car_ids,
			String points, String address_id, String memo, String user_id) {
		String url = "http://api.app-service.example/orderadd";
		Map<String, String> params = new HashMap<String, String>();
		// shop_car_ids travels as one string, so joining several cart ids into it is left to the
		// caller.
		params.put("shop_car_ids", shop_car_ids);
		params.put("points", points);
		params.put("address_id", address_id);
		params.put("memo", memo);
		params.put("user_id", user_id);

		String add_order_from_car = GetPostUtils.getDataByPostEnstry(url,
				params, 2);
		Log.i(TAG, "add_order_from_car is ==" + add_order_from_car);

		return add_order_from_car;
	}

	/**
	 * 获取商城订单详情
	 * 
	 * @param order_id
	 * @return
	 */
	public static String getShopOrderDetails(String order_id) {
		String url = "http://api.app-service.example/orderdetail";
		Map<String, String> params = new HashMap<String, String>();
		// order_id is the only field sent.
		params.put("order_id", order_id);

		String get_shop_order_details = GetPostUtils.getDataByPostEnstry(url,
				params, 2);
		Log.i(TAG, "get_shop_order_details is ==" + get_shop_order_details);

		return get_shop_order_details;
	}

	/**
	 * 取消订单
	 * 
	 * @param order_id
	 * @return
	 */
	public static String cancelOrder(String order_id) {
		String url = "http://api.app-service.example/cancelorder";
		Map<String, String> params = new HashMap<String, String>();
		// cancelOrder, remindOrder and getShopOrderDetails each send only order_id and differ just
		// in their endpoint.
		params.put("order_id", order_id);

		String cancel_order = GetPostUtils
				.getDataByPostEnstry(url, params, 2);
		Log.i(TAG, "cancel_order is ==" + cancel_order);

		return cancel_order;
	}

	/**
	 * 提醒发货
	 * 
	 * @param order_id
	 * @return
	 */
	public static String remindOrder(String order_id) {
		String url = "http://api.app-service.example/remindorder";
		Map<String, String> params = new HashMap<String, String>();
		params.put("order_id", order_id);

		String remind_order = GetPostUtils.getDataByPostEnstry(url, params, 2);
		Log.i(TAG, "remind_order is ==" + remind_order);

		return remind_order;
	}

	/**
	 * 删除收货地址
	 * 
	 * @param address_id
	 * @return
	 */
	public static String deleteReceiveAddress(String address_id) {
		String url = "http://api.app-service.example/deletereceiveaddress";
		Map<String, String> params = new HashMap<String, String>();
		// The address is picked by address_id alone, with no user_id sent.
		params.put("address_id", address_id);

		String delete_receive_address = GetPostUtils.getDataByPostEnstry(url,
				params, 2);
		Log.i(TAG, "delete_receive_address is ==" + delete_receive_address);

		return delete_receive_address;
	}

	/**
	 * 修改订单状态
	 * 
	 * @param refund_reason
	 * @param order_state
	 * @param order_id
	 * @return
	 */
	public static String updateOrderState(String refund_reason,
			String order_state, String order_id) {
		String url = "http://api.app-service.example/updateorderstate";
		Map<String, String> params = new HashMap<String, String>();
		params.put("order_id", order_id);
		// One endpoint handles every state change. refund_reason is always sent, even when the new
		// state has nothing to do with a refund.
		params.put("refund_reason", refund_reason);
		params.put("order_state", order_state);

		String update_order_state = GetPostUtils.getDataByPostEnstry(url,
				params, 2);
		Log.i(TAG, "update_order_state is ==" + update_order_state);

		return update_order_state;
	}

	/**
	 * 修改接收地址
	 * 
	 * @param user_id
	 * @param consignee
	 * @param country_id
	 * @param province_id
	 * @param city_id
	 * @param district_id
	 * @param address_detail
	 * @param tel
	 * @param zip_code
	 * @param is_default
	 * @param address_id
	 * @return
	 */
	public static String updateReceiveAddress(String user_id, String consignee,
			String country_id, String province_id, String city_id,
			String district_id, String address_detail, String tel,
			String zip_code, String is_default, String address_id) {
		String url = "http://api.app-service.example/updatereceiveaddress";
		Map<String, String> params = new HashMap<String, String>();
		// The parameters run user_id first and address_id last, while addReceivedAddress takes
		// is_default first, so arguments must not be reused positionally between the two.
		params.put("user_id", user_id);
		params.put("consignee", consignee);
		params.put("country_id", country_id);
		params.put("province_id", province_id);
		params.put("city_id", city_id);
		params.put("district_id", district_id);
		params.put("address_detail", address_detail);

		params.put("tel", tel);
		params.put("zip_code", zip_code);
		params.put("is_default", is_default);
		params.put("address_id", address_id);

		String update_receive_address = GetPostUtils.getDataByPostEnstry(url,
				params, 2);
		Log.i(TAG, "update_receive_address is ==" + update_receive_address);

		return update_receive_address;
	}
	

	/**
	 * 修改默认地址
	 * @param address_id
	 * @param user_id
	 * @return
	 */
	public static String updateDefaultAddress(String address_id, String user_id) {
		String url = "http://api.app-service.example/updatedefaultaddress";
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", user_id);
		params.put("address_id", address_id);
		// is_default is always "1", so this call can only make the given address the default and
		// never clears that flag.
		params.put("is_default", "1");
				
		String update_default_address = GetPostUtils.getDataByPostEnstry(url,
				params, 2);
		Log.i(TAG, "update_default_address is ==" + update_default_address);

		return update_default_address;
	}

	
	
	/**
	 * 添加商品评论
	 * @param path
	 * @param user_id
	 * @param goods_id
	 * @param content
	 * @param score
	 * @param order_id
	 * @return
	 */
	public static String addGoodsComment(List<String> path, String user_id,
			String goods_id, String content, String score, String order_id) {
		// Set by either the try or the catch branch before it is returned.
		String serverResponse = null;
		// A new client is created for each call and shut down in the finally block below.
		HttpClient httpclient = new DefaultHttpClient();  
		HttpContext httpContext = new BasicHttpContext();
		HttpPost httppost = new HttpPost("http://api.app-service.example/addgoodscomment");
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
				File sourceFile =new File(path.get(i));  
				FileBody fileBody =new  FileBody(sourceFile); 
				mpEntity.addPart("path", fileBody); 
			}
			// Each field is encoded with Base64Utils mode 1 and placed into a JSON object built by
			// concatenation. Here the keys are user_id, goods_id, content, order_id and score.
			String param = "{\"user_id\":\""+Base64Utils.encode(user_id, 1)+"\",\"goods_id\":\""+Base64Utils.encode(goods_id, 1)+"\",\"content\":\""+
			Base64Utils.encode(content, 1)+"\",\"order_id\":\""+Base64Utils.encode(order_id, 1)+
			"\",\"score\":\""+Base64Utils.encode(score, 1)+"\"}";
			// The JSON is encoded again with mode 2 and sent as the "para" part. The log shows
			// only this encoded form, not the readable JSON.
			String param_encode = Base64Utils.encode(param, 2);
			Log.i(TAG, "param is==" + param_encode);
			mpEntity.addPart("para", new StringBody(param_encode)); 
			httppost.setEntity(mpEntity); 
			// Blocks until the server replies, so callers must not run it on the UI thread.
			HttpResponse execute = httpclient.execute(httppost, httpContext);
			HttpEntity getEntity = execute.getEntity();
			serverResponse = EntityUtils.toString(getEntity);
			Log.i(TAG, "result is " + serverResponse);  
		} catch (Exception e) {
			e.printStackTrace();
			// Failures become "error===" plus the message and exception class, the same format
			// commentServiceOrder uses, so callers check for that prefix.
			serverResponse = "error===" + e.getMessage() + "==" + e.getClass();
		} finally {
			// Releases the connections whether the request succeeded or threw.
			httpclient.getConnectionManager().shutdown();
		}
		return serverResponse;
	}
	

}
