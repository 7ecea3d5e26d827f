/*
 * Static helper that URL-encodes a string as UTF-8 form data.
 */
package com.framework.http.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class Utils {

	/**
	 * UTF-8 URL编码(空格为"+")。
	 */
	public static String encode(String s) throws UnsupportedEncodingException {
		// The Java platform requires UTF-8 support, so the checked exception is not expected here.
		return URLEncoder.encode(s, "UTF-8");
	}
}
