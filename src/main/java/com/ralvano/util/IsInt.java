/*
 * Tests whether a double has no fraction: 3.0 yes, 3.5 no.
 */
package com.ralvano.util;

/**
 * 是否整数
 */
public class IsInt {

	public static boolean isInt(double d) {
		return d % 1 == 0;
	}
}
