package com.framework.http.request;

import com.framework.http.response.model.Response;

/**
 * For one run(), exactly one of these methods is called once, unless the callback itself throws.
 */
public interface RequestCallback {

	/**
	 * 请求成功执行此方法
	 * 
	 * @param response
	 */
	public void onSuccess(Response response);

	/**
	 * 请求失败执行此方法
	 * 
	 * @param exception
	 */
	public void onFail(Exception exception);

}
