/*
 * Collects form fields for getData; getParams returns the live map, which getData hands to the
 * request.
 */
package com.ralvano.network;

import java.util.HashMap;
import java.util.Map;

/**
 * 请求的表单参数
 */
public class VolleyParams {

	private Map<String, String> params = new HashMap<String, String>();

	/** null 按空串发送 */
	public void put(String key, String value) {
		params.put(key, value == null ? "" : value);
	}

	public Map<String, String> getParams() {
		return params;
	}
}
