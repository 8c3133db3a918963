/*
 * Integer request tags passed to getData and returned as msg.what, so a screen's handleMsg can
 * tell which request a reply belongs to.
 */
package com.ralvano.constant;

/**
 * 请求标识，handleMsg 里用 msg.what 区分
 */
public class ConstantTag {

	/**
	 * The tags hold the distinct values 1 through 37. handleMsg compares by value, so a new tag
	 * needs an unused number, or its replies would be taken for another request's.
	 */
	public static final int TAG_LOGIN = 1;
	public static final int TAG_ISREGISTER = 2;
	/**
	 * ForgetpwdActivity uses this tag for its send-code request.
	 */
	public static final int TAG_GETAUTO = 3;
	public static final int TAG_REGISTER = 4;
	public static final int TAG_FORGETPWD = 5;
	public static final int TAG_SHOUYE = 6;
	public static final int TAG_LUNBOTU = 7;
	public static final int TAG_QIANGZHIBANBENGENGXIN = 8;
	public static final int TAG_BANBENGENGXIN = 9;
	public static final int TAG_BANBENJILU = 10;
	public static final int TAG_GOODLIST = 11;
	public static final int TAG_TOUZI = 12;
	public static final int TAG_TOUZIMONEY = 13;
	public static final int TAG_FENGXIAN = 14;
	public static final int TAG_TOUZIREN = 15;
	public static final int TAG_JKR_HUANKUANPLAN = 16;
	public static final int TAG_GOTOUZI = 17;
	public static final int TAG_PARTOUZI = 18;
	public static final int TAG_USERDETAIL = 19;
	public static final int TAG_PAYPWD = 20;
	public static final int TAG_SETPAYPWD = 21;
	public static final int TAG_FORGETPAYPWD = 22;
	public static final int TAG_ISPAY = 23;
	public static final int TAG_MYCOLLEY = 24;
	public static final int TAG_XIAOXI = 25;
	public static final int TAG_TOUZIBENJIN = 26;
	public static final int TAG_HUANKUANPLAN = 27;
	public static final int TAG_HISTORYRECORD = 28;
	public static final int TAG_CHONGZHI = 29;
	public static final int TAG_ORDER = 30;
	public static final int TAG_SAVECHONGZHIJILU = 31;
	public static final int TAG_TIXIAN = 32;
	public static final int TAG_RETURNFEE = 33;
	public static final int TAG_GOTIXIAN = 34;
	public static final int TAG_BUNDLEBANK = 35;
	public static final int TAG_ANQUANBAOZHANG = 36;
	public static final int TAG_ADVICE = 37;
}
