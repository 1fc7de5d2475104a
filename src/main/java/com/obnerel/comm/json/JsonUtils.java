package com.obnerel.comm.json;

import com.google.gson.Gson;
import com.obnerel.comm.MLog;

/**
 * <li>说明：JSON 解析（Gson）；空或无效的 JSON 返回 null</li>
 */
public class JsonUtils {
	private static final Gson GSON = new Gson();

	public static <T> T fromJson(String json, Class<T> cls) {
		try {
			return GSON.fromJson(json, cls);
		} catch (Exception e) {
			MLog.e("JsonUtils", json, e);
			return null;
		}
	}
}
