package com.albetia.utils.tools;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 根据接口返回的JSON，通过反射按字段名给实体类赋值。
 * <p>
 * 返回的JSON格式为 {"code":100,"result":...}，code为100时表示成功。
 * 字段名与JSON的键相同；String字段可接收任意标量，List字段按泛型类型解析数组，其他实体字段解析对象。
 * </p>
 * 参数isEmptyModel：接口请求成功但没有数据（code不是100，或result不是需要的对象/数组）时，
 * true返回没有赋值的对象（或空集合），false返回null。JSON为空或者无法解析（请求失败）时都返回null。
 */
public class ModelUtils {

	private static final int SUCCESS_CODE = 100;

	/**
	 * 把result解析为一个实体
	 * 
	 * @param codeKey
	 *            code的键
	 * @param resultKey
	 *            result的键
	 * @param c
	 *            实体类
	 * @param json
	 *            接口返回的JSON
	 * @param isEmptyModel
	 *            没有数据时是否返回没有赋值的实体
	 * @return 实体，请求失败时为null
	 */
	public static <T> T getModel(String codeKey, String resultKey, Class<T> c, String json, boolean isEmptyModel) {
		JSONObject object = parseAnswer(codeKey, json);
		if (object == null) {
			return null;
		}
		Object result = object.opt(resultKey);
		if (object.optInt(codeKey, -1) != SUCCESS_CODE || !(result instanceof JSONObject)) {
			return isEmptyModel ? newInstance(c) : null;
		}
		return fillModel(c, (JSONObject) result);
	}

	/**
	 * 把result解析为实体的集合
	 * 
	 * @return 集合，请求失败时为null
	 */
	public static <T> List<T> getModelList(String codeKey, String resultKey, Class<T> c, String json,
			boolean isEmptyModel) {
		JSONObject object = parseAnswer(codeKey, json);
		if (object == null) {
			return null;
		}
		Object result = object.opt(resultKey);
		if (object.optInt(codeKey, -1) != SUCCESS_CODE || !(result instanceof JSONArray)) {
			return isEmptyModel ? new ArrayList<T>() : null;
		}
		return fillList(c, (JSONArray) result);
	}

	/**
	 * 把一个JSON对象直接解析为实体
	 * 
	 * @param json
	 *            JSON对象的字符串
	 * @param isEmptyModel
	 *            json不是对象时是否返回没有赋值的实体
	 */
	public static <T> T setModelValues(Class<T> c, String json, boolean isEmptyModel) {
		Object value = parse(json);
		if (!(value instanceof JSONObject)) {
			return isEmptyModel ? newInstance(c) : null;
		}
		return fillModel(c, (JSONObject) value);
	}

	/**
	 * 解析返回的JSON，不是对象或者没有code时返回null
	 */
	private static JSONObject parseAnswer(String codeKey, String json) {
		Object value = parse(json);
		if (!(value instanceof JSONObject) || !((JSONObject) value).has(codeKey)) {
			return null;
		}
		return (JSONObject) value;
	}

	private static Object parse(String json) {
		if (json == null || json.trim().length() == 0) {
			return null;
		}
		try {
			return new JSONTokener(json.trim()).nextValue();
		} catch (JSONException e) {
			return null;
		}
	}

	private static <T> T newInstance(Class<T> c) {
		try {
			Constructor<T> constructor = c.getDeclaredConstructor();
			constructor.setAccessible(true);
			return constructor.newInstance();
		} catch (Exception e) {
			throw new IllegalArgumentException("cannot create " + c.getName(), e);
		}
	}

	private static <T> List<T> fillList(Class<T> c, JSONArray array) {
		List<T> list = new ArrayList<T>();
		for (int i = 0; i < array.length(); i++) {
			Object item = array.opt(i);
			if (item == null || item == JSONObject.NULL) {
				continue;
			}
			Object value = convert(c, null, item);
			if (value != null) {
				list.add(c.cast(value));
			}
		}
		return list;
	}

	private static <T> T fillModel(Class<T> c, JSONObject object) {
		T model = newInstance(c);
		for (Class<?> k = c; k != null && k != Object.class; k = k.getSuperclass()) {
			for (Field field : k.getDeclaredFields()) {
				int modifiers = field.getModifiers();
				if (Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers)) {
					continue;
				}
				String name = field.getName();
				if (!object.has(name) || object.isNull(name)) {
					continue;
				}
				Object value = convert(field.getType(), field.getGenericType(), object.opt(name));
				if (value == null) {
					continue;
				}
				try {
					field.setAccessible(true);
					field.set(model, value);
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
		return model;
	}

	/**
	 * 把JSON的值转为字段的类型，无法转换时返回null（字段保持原值）
	 */
	private static Object convert(Class<?> type, Type genericType, Object value) {
		if (type == String.class) {
			return String.valueOf(value);
		}
		if (List.class.isAssignableFrom(type)) {
			if (!(value instanceof JSONArray)) {
				return null;
			}
			Class<?> itemClass = String.class;
			if (genericType instanceof ParameterizedType) {
				Type arg = ((ParameterizedType) genericType).getActualTypeArguments()[0];
				if (arg instanceof Class) {
					itemClass = (Class<?>) arg;
				}
			}
			return new ArrayList<Object>(fillList(itemClass, (JSONArray) value));
		}
		if (value instanceof JSONObject && !type.isPrimitive()) {
			return fillModel(type, (JSONObject) value);
		}
		return null;
	}
}
