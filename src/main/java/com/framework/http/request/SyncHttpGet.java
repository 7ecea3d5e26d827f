/*
 * Declares a request type with no behaviour of its own beyond the base.
 */
package com.framework.http.request;

/**
 * 发送同步的HTTP GET请求
 */
public class SyncHttpGet extends BaseRequest {

	private static final long serialVersionUID = -7690078845843324399L;

}
