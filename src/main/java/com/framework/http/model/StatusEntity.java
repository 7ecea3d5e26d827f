/*
 * Holds one server status message, set once in the constructor and read through the getter.
 */
package com.framework.http.model;

/**
 * 服务端返回的状态信息，DefaultAfterProcessResponse把message显示为toast。
 */
public class StatusEntity {

	private String message;

	public StatusEntity(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
