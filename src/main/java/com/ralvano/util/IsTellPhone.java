/*
 * Validates phone strings with a whole-string regex; extra characters fail.
 */
package com.ralvano.util;

/**
 * 手机号校验
 */
public class IsTellPhone {

	/** 11 位大陆手机号：1[3-9] 开头 */
	public static boolean isMobileNO(String mobiles) {
		return mobiles.matches("1[3-9]\\d{9}");
	}
}
