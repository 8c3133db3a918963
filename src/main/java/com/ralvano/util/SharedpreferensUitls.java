/*
 * Reads and writes string and boolean values in one private preferences file; each save or remove
 * commits before returning, and the getters give null for a missing string and false for a missing
 * flag.
 */
package com.ralvano.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地保存的用户信息和更新状态
 */
public class SharedpreferensUitls {

	private static final String NAME = "ydcy";

	/**
	 * Fetched on each call rather than cached, so any Context of the app reaches the same file.
	 */
	private static SharedPreferences sp(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	private static void put(Context context, String key, String value) {
		// commit writes on the calling thread and returns a success flag that is ignored here.
		sp(context).edit().putString(key, value).commit();
	}

	private static void remove(Context context, String key) {
		sp(context).edit().remove(key).commit();
	}

	public static void saveUserId(Context context, String userId) {
		put(context, "userId", userId);
	}

	/**
	 * Null until saveUserId runs and again after clearUserId; the tests treat this null as the
	 * logged-out state.
	 */
	public static String getUserId(Context context) {
		return sp(context).getString("userId", null);
	}

	public static void clearUserId(Context context) {
		remove(context, "userId");
	}

	public static void saveUserNumberPhone(Context context, String phone) {
		put(context, "phone", phone);
	}

	public static String getUserNumberPhone(Context context) {
		return sp(context).getString("phone", null);
	}

	public static void saveInfo(Context context, String info) {
		put(context, "info", info);
	}

	public static void saveApkId(Context context, String apkId) {
		put(context, "apkId", apkId);
	}

	public static String getApkId(Context context) {
		return sp(context).getString("apkId", null);
	}

	public static void saveLoadUrl(Context context, String loadUrl) {
		put(context, "loadUrl", loadUrl);
	}

	public static String getLoadUrl(Context context) {
		return sp(context).getString("loadUrl", null);
	}

	/**
	 * Written true by the update download once the whole file is saved.
	 */
	public static void saveUpdateFinish(Context context, boolean finish) {
		sp(context).edit().putBoolean("updateFinish", finish).commit();
	}

	public static boolean getUpdateFinish(Context context) {
		return sp(context).getBoolean("updateFinish", false);
	}

	/**
	 * Written true when the user declines the optional update prompt.
	 */
	public static void saveIsCancel(Context context, boolean cancel) {
		sp(context).edit().putBoolean("isCancel", cancel).commit();
	}

	public static boolean getIsCancel(Context context) {
		return sp(context).getBoolean("isCancel", false);
	}

	/** 手势密码 */
	public static void clearShoushipwd(Context context) {
		remove(context, "shoushipwd");
	}

	public static void clearUserPwd(Context context) {
		remove(context, "userPwd");
	}
}
