/*
 * Turns a map of form fields into RequestParameter objects and performs the POST on the calling
 * thread, collecting the body through the request callback.
 */
package com.syvaro.reader.utils;

import com.framework.base.utils.LogUtils;
import com.framework.http.request.AsyncHttpPost;
import com.framework.http.request.RequestCallback;
import com.framework.http.request.model.RequestParameter;
import com.framework.http.response.model.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 应用与框架HTTP代码的接口：DataService的每个调用都经过这里。
 */
public class WebUtils {

	/**
	 * 在调用线程上同步POST表单(UTF-8)，返回应答正文；连接失败、超时、非200等返回null。
	 * 会阻塞，不要在主线程调用。
	 */
	public static String httpPost(String url, Map<String, String> params) {
		List<RequestParameter> parameters = new ArrayList<RequestParameter>();
		// Each map entry becomes one form field, taken in the map's iteration order.
		for (Map.Entry<String, String> entry : params.entrySet()) {
			parameters.add(new RequestParameter(entry.getKey(), entry.getValue()));
		}
		// A one-element array lets the anonymous callback hand back the body. It stays null unless
		// onSuccess reads the body without an IOException.
		final String[] body = new String[1];
		// run() is invoked directly rather than on a new thread, so whichever callback fires has
		// finished before body[0] is returned.
		new AsyncHttpPost(url, parameters, new RequestCallback() {
			@Override
			public void onSuccess(Response response) {
				try {
					body[0] = response.getBodyAsString();
				} catch (IOException e) {
					LogUtils.e("httpPost " + url + ": " + e);
				}
			}

			@Override
			public void onFail(Exception exception) {
				LogUtils.e("httpPost " + url + ": " + exception);
			}
		}).run();
		return body[0];
	}
}
