package cn.sharesdk.framework;

import android.content.Context;

/**
 * Stand-in for the sharing SDK's entry point: nothing to set up, sharing goes through Android's share sheet.
 */
public class ShareSDK {

	public static void initSDK(Context context, String appKey) {
	}
}
