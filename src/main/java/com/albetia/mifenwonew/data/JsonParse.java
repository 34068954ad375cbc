package com.albetia.mifenwonew.data;

import android.text.TextUtils;

import com.albetia.utils.tools.GetPostUtils;
import com.albetia.utils.tools.ModelUtils;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * 解析服务器返回的 JSON：{"code": 数字, "result": 对象、数组或字符串}
 */
public class JsonParse {

	/** getResult 的类型：按文本取值 */
	public static final int TYPE_STRING = 1;
	/** getResult 的类型：按整数取值，返回其十进制文本 */
	public static final int TYPE_INT = 2;

	/**
	 * 返回结果的 code；返回为空或不是 JSON（网络错误）时为 -1
	 */
	public static int getResponceCode(String json) {
		JSONObject object = parse(json);
		if (object == null) {
			return -1;
		}
		try {
			return object.getInt("code");
		} catch (Exception e) {
			return -1;
		}
	}

	/**
	 * 取 json 中 key 对象下的 childKey 的值
	 * 
	 * @param type
	 *            1：按文本取值；2：值是整数，按数字取值后返回其十进制文本
	 * @return 取不到时为 ""
	 */
	public static String getResult(String json, String key, String childKey, int type) {
		JSONObject object = parse(json);
		if (object == null) {
			return "";
		}
		JSONObject child = object.optJSONObject(key);
		if (child == null || !child.has(childKey) || child.isNull(childKey)) {
			return "";
		}
		try {
			if (type == TYPE_INT) {
				return String.valueOf(child.getLong(childKey));
			}
			return child.getString(childKey);
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 把 result 下 key 的对象解析成模型
	 * 
	 * @return 没有该对象时为 null
	 */
	public static <T> T getModelValue(Class<T> c, String json, String key) {
		JSONObject object = parse(json);
		if (object == null) {
			return null;
		}
		JSONObject result = object.optJSONObject("result");
		if (result == null || result.optJSONObject(key) == null) {
			return null;
		}
		return ModelUtils.getModel("code", "result", c, wrap(object, result.opt(key)), true);
	}

	/**
	 * 把 result 下 key 的数组解析成模型列表
	 * 
	 * @return 没有该数组时为 null
	 */
	public static <T> List<T> getModelListValue(Class<T> c, String json, String key) {
		JSONObject object = parse(json);
		if (object == null) {
			return null;
		}
		JSONObject result = object.optJSONObject("result");
		if (result == null || result.optJSONArray(key) == null) {
			return null;
		}
		return ModelUtils.getModelList("code", "result", c, wrap(object, result.opt(key)), true);
	}

	/**
	 * 把参数做成 JSON 后按 flags 做 Base64 编码，与 GetPostUtils 提交的 para 相同（值为 null 的参数不提交）
	 */
	public static String Enstry(Map<String, String> map, int flags) {
		return GetPostUtils.enstry(map, flags);
	}

	/** 解析成 JSONObject，失败时为 null */
	private static JSONObject parse(String json) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		try {
			return new JSONObject(json);
		} catch (Exception e) {
			return null;
		}
	}

	/** 以原返回的 code 把 value 包成 {"code":..,"result":value}，交给 ModelUtils 解析 */
	private static String wrap(JSONObject answer, Object value) {
		JSONObject object = new JSONObject();
		try {
			object.put("code", answer.opt("code"));
			object.put("result", value);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return object.toString();
	}
}
