/*
 * Base class for request state shared by subclasses: target URI, callback, the live HttpClient
 * request and the two timeouts.
 */
package com.framework.http.request;

import com.framework.http.config.Configuration;

import java.io.Serializable;

import org.apache.http.client.methods.HttpRequestBase;

/**
 * 请求的公共字段：地址、回调、底层HttpClient请求(取消时abort)与超时(毫秒)。
 */
public class BaseRequest implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Read once when the class loads, so the flag is fixed for the whole process.
	 */
	protected static final boolean DEBUG = Configuration.getDebug();

	protected String uriStr;
	/**
	 * transient fields are skipped by serialization, so after deserialization the callback and
	 * request are null.
	 */
	protected transient RequestCallback requestCallback;
	protected transient HttpRequestBase request;
	/**
	 * Both timeouts default to 10000 ms, which is 10 seconds.
	 */
	protected int connectTimeout = 10000;
	protected int readTimeout = 10000;

	/**
	 * null until the request is built.
	 */
	public HttpRequestBase getRequest() {
		return request;
	}
}
