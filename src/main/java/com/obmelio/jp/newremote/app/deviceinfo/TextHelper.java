/*
 * Provides string helpers for subclasses. joinNonEmpty joins two strings with a space and skips
 * null or empty ones, while equalsNullSafe treats two nulls as equal.
 */
package com.obmelio.jp.newremote.app.deviceinfo;

public class TextHelper {
	protected TextHelper(){
		
	}
	protected String joinNonEmpty(String s1, String s2) {
		boolean b1 = (s1 != null && s1.length() > 0);
		boolean b2 = (s2 != null && s2.length() > 0);
		if (b1 && b2) {
			return String.format("%s %s", s1, s2);
		}
		if (b1) {
			return s1;
		}
		if (b2) {
			return s2;
		}
		return "";
	}

	protected boolean equalsNullSafe(String s1, String s2) {
		if (s1 != null && s2!= null) {
			return s1.equals(s2);
		}
		if (s1 != null || s2!= null) {
			return false;
		}
		return true;
	}
}
