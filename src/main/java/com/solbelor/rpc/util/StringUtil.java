/*
 * Negation of the other StringUtil.isEmpty: true only when at least one character.
 */
package com.solbelor.rpc.util;

public class StringUtil {
	public static boolean isNotEmpty(String str) {
		return !com.solbelor.util.StringUtil.isEmpty(str);
	}
}
