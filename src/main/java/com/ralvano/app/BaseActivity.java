package com.ralvano.app;

import android.app.Activity;
import android.os.Message;
import android.view.View;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.ralvano.network.NetWorkUtil;
import com.ralvano.network.VolleyParams;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * 所有界面的父类：发请求，结果交给 handleMsg
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener {

	/**
	 * 发送请求；回复（UTF-8）放在 msg.getData() 的 "json" 里，失败时为 ""
	 */
	protected void getData(final int tag, String url, String method, VolleyParams params) {
		final Map<String, String> fields = params.getParams();
		int way = "GET".equals(method) ? Request.Method.GET : Request.Method.POST;
		StringRequest request = new StringRequest(way, NetWorkUtil.serverUrl(url),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						sendMsg(tag, response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						sendMsg(tag, "");
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				return fields;
			}

			@Override
			protected Response<String> parseNetworkResponse(NetworkResponse response) {
				String body;
				try {
					body = new String(response.data, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					body = new String(response.data);
				}
				return Response.success(body, HttpHeaderParser.parseCacheHeaders(response));
			}
		};
		request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1f));
		request.setShouldCache(false);
		NetWorkUtil.getRequestQueue(this).add(request);
	}

	private void sendMsg(int tag, String json) {
		Message msg = Message.obtain();
		msg.what = tag;
		msg.getData().putString("json", json);
		handleMsg(msg);
	}

	public abstract void handleMsg(Message msg);
}
