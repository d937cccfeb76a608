package com.solrinor.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class JsonUtils {
	
	/**
	 * One Gson instance, reused for every call.
	 */
	private static Gson gson = new Gson();
	
	/**
	 * 将Json字符串转为对象
	 * @param json
	 * @param classOfT 对象类型
	 * @return
	 */
	public static <T> T object(String json, Class<T> classOfT){
		T t=null;
		try {
			t  = gson.fromJson(json, classOfT);
		} catch (Exception e) {
			TLog.e("Gson解析异常");
		}
		return  t;
	}
	
	/**
	 * 将Json字符串转为对象
	 * @param json
	 * @param type
	 * @return
	 */
	public static <T> T object(String json, Type type) {
		T t=null;
		try {
			t = gson.fromJson(json, type);
		} catch (Exception e) {
			TLog.e("Gson解析异常");
		}
		return t;
	}
	
	/**
	 * 将对象转为JSON字符串
	 * @param param
	 * @return
	 */
	public static String toJson(Object param){
		String json = "";
		try {
			json = gson.toJson(param);
		} catch (Exception e) {
			TLog.e("Gson解析异常");
		}
		return json;
	}

}
