/*
 * Offers a connectivity check, a host override for request URLs, and one lazily created Volley
 * RequestQueue with a bitmap-caching ImageLoader bound to it. Queue and loader are static, shared
 * across the app and reached through synchronized accessors.
 */
package com.ralvano.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * 网络状态、请求队列、服务器地址
 */
public class NetWorkUtil {

	private static RequestQueue queue;
	private static Context queueApp;
	private static ImageLoader imageLoader;

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 系统属性 server（如 http://127.0.0.1:8731）有值时，替换地址的协议和主机（含端口）
	 */
	public static String serverUrl(String url) {
		String server = System.getProperty("server");
		if (server == null || server.length() == 0) {
			return url;
		}
		int start = url.indexOf("://");
		if (start < 0) {
			return url;
		}
		int path = url.indexOf('/', start + 3);
		return path < 0 ? server : server + url.substring(path);
	}

	/** 每个 Application 一个队列，换了 Application 就停掉旧的 */
	public static synchronized RequestQueue getRequestQueue(Context context) {
		Context app = context.getApplicationContext();
		if (queue == null || queueApp != app) {
			if (queue != null) {
				queue.stop();
			}
			queue = Volley.newRequestQueue(app);
			queueApp = app;
			// Clearing the loader forces getImageLoader to rebuild it on the new queue instead of
			// the stopped one.
			imageLoader = null;
		}
		return queue;
	}

	public static synchronized ImageLoader getImageLoader(Context context) {
		RequestQueue q = getRequestQueue(context);
		if (imageLoader == null) {
			// sizeOf is not overridden, so the limit is 20 bitmaps whatever their size.
			final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(20);
			imageLoader = new ImageLoader(q, new ImageLoader.ImageCache() {
				@Override
				public Bitmap getBitmap(String url) {
					return cache.get(url);
				}

				@Override
				public void putBitmap(String url, Bitmap bitmap) {
					cache.put(url, bitmap);
				}
			});
		}
		return imageLoader;
	}
}
