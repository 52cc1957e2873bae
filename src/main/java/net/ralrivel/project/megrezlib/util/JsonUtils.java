/*
 * Thin wrappers over one shared Gson instance that reads and writes dates with
 * DateUtils.DATE_TIME_PATTERN.
 */
package net.ralrivel.project.megrezlib.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

/**
 * json工具类(基于Gson)
 */
public class JsonUtils {

	/** 日期按 "yyyy-MM-dd HH:mm:ss" 收发(解析失败时Gson再按ISO8601解析) */
	private static final Gson gson = new GsonBuilder().setDateFormat(DateUtils.DATE_TIME_PATTERN).create();

	/**
	 * 对象转json字符串
	 */
	public static String toJson(Object obj) {
		return gson.toJson(obj);
	}

	/**
	 * json字符串转对象
	 */
	public static <T> T fromJson(String json, Class<T> clazz) {
		return gson.fromJson(json, clazz);
	}

	/**
	 * json字符串转泛型对象,如 new TypeToken&lt;List&lt;User&gt;&gt;(){}
	 */
	public static <T> T fromJson(String json, TypeToken<T> typeToken) {
		// TypeToken carries the full generic type, such as List<User>, which a Class object
		// cannot, so Gson builds elements of the right class.
		return gson.fromJson(json, typeToken.getType());
	}
}
