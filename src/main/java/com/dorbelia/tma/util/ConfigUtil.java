package com.dorbelia.tma.util;

import com.alibaba.fastjson.JSON;

import java.util.Map;

public class ConfigUtil {

	/** The value of form field "postdata": the JSON text of the map. */
	public static String gainPostdata(Map map) {
		return JSON.toJSONString(map);
	}

	/** Values go as they are: the JSON text escapes them and RestClient form-encodes it. */
	public static Map escapeMap(Map map) {
		return map;
	}
}
