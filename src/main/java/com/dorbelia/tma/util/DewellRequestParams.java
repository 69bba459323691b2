package com.dorbelia.tma.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Form fields of one request. Null values are left out; the same object may be sent again.
 */
public class DewellRequestParams {

	private final Map<String, String> params = new LinkedHashMap<String, String>();

	public DewellRequestParams put(String key, Object value) {
		if (value != null) {
			params.put(key, String.valueOf(value));
		}
		return this;
	}

	/** application/x-www-form-urlencoded text, UTF-8. */
	String encode() {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue(), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}
}
