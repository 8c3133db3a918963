package cn.sharesdk.onekeyshare;

/**
 * Stand-in for the sharing SDK's MyAdapter: only used as a field type, so it is empty.
 */
public class MyAdapter {
}
