/*
 * Serializable name/value pair plus a flag saying whether the pair should be URL-encoded; the
 * two-argument constructor defaults that flag to true.
 */
package com.framework.http.request.model;

import java.io.Serializable;

/**
 * 一个请求参数；needUrlencode为true时AsyncHttpGet对名和值做URL编码。
 */
public class RequestParameter implements Serializable {

	private static final long serialVersionUID = 1L;
	private String name;
	private String value;
	private boolean needUrlencode;

	public RequestParameter(String name, String value) {
		// Delegates with true, so a parameter built without the flag is encoded.
		this(name, value, true);
	}

	public RequestParameter(String name, String value, boolean needUrlencode) {
		this.name = name;
		this.value = value;
		this.needUrlencode = needUrlencode;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public boolean isNeedUrlencode() {
		return needUrlencode;
	}
}
