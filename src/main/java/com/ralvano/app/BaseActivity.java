/*
 * Gives every screen one request path. getData builds a Volley string request, and both its
 * success and error callbacks end in sendMsg, which hands a Message to the subclass's handleMsg.
 * The integer tag travels as msg.what so one handleMsg can tell replies apart.
 */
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

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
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
		// The live map is captured, so puts made on params before Volley reads getParams still
		// reach the request.
		final Map<String, String> fields = params.getParams();
		// Only the exact string "GET" selects GET; any other method, including lowercase "get", is
		// sent as POST.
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
					// The body is decoded as UTF-8 whatever charset the response headers name.
					body = new String(response.data, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					body = new String(response.data);
				}
				return Response.success(body, HttpHeaderParser.parseCacheHeaders(response));
			}
		};
		// 10-second timeout with zero retries, so a slow server produces one onErrorResponse and
		// an empty reply.
		request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1f));
		request.setShouldCache(false);
		NetWorkUtil.getRequestQueue(this).add(request);
	}

	private void sendMsg(int tag, String json) {
		Message msg = Message.obtain();
		msg.what = tag;
		msg.getData().putString("json", json);
		// handleMsg is called directly, not posted through a Handler, so it runs on the thread
		// where Volley delivers the callback.
		handleMsg(msg);
	}

	/**
	 * 把下载的安装包复制到应用私有目录，返回副本；读写失败时返回 null
	 */
	protected File privateCopy(String path) {
		// The copy keeps the source file name, so an earlier copy with the same name is
		// overwritten.
		File copy = new File(getFilesDir(), new File(path).getName());
		try {
			InputStream in = new FileInputStream(path);
			OutputStream out = new FileOutputStream(copy);
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			out.close();
			in.close();
			// 安装程序要能读到这份副本
			copy.setReadable(true, false);
			return copy;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	public abstract void handleMsg(Message msg);
}
