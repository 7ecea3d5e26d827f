/*
 * Wraps an Apache HttpClient response and exposes its body as a string.
 */
package com.framework.http.response.model;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

/**
 * 成功(200)的应答；正文只能在onSuccess里读取一次，读完连接即释放。
 */
public class Response {

	private HttpResponse httpResponse;

	public Response(HttpResponse httpResponse) {
		this.httpResponse = httpResponse;
	}

	/**
	 * 正文按UTF-8解码(应答声明了charset时按其声明)；没有正文时返回null。
	 */
	public String getBodyAsString() throws IOException {
		if (httpResponse.getEntity() == null) {
			return null;
		}
		// EntityUtils.toString drains the entity's stream, which is why the body can be read only
		// once; the charset argument applies only when the entity declares none.
		return EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
	}
}
