package cn.sharesdk.tencent.weibo;

/**
 * Stand-in for the sharing SDK's TencentWeibo platform: only its name is used.
 */
public class TencentWeibo {

	public static final String NAME = "TencentWeibo";
}
