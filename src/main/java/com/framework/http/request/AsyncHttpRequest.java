/*
 * Runs one HTTP exchange and delivers the outcome to a RequestCallback. run() builds the request
 * through buildHttpUriRequest, which subclasses override and which must store it in the request
 * field. It then adds the headers collected by setRequestHeader, executes the request on this
 * instance's own client and passes the response to responseProcess. Each failure along that path
 * becomes an HttpException whose code reflects the exception type and is handed to onFail.
 * Afterwards the client is shut down, so a second run on the same instance would use a closed
 * client.
 */
package com.framework.http.request;

import android.util.Log;

import com.framework.http.exception.HttpException;
import com.framework.http.request.model.RequestParameter;
import com.framework.http.response.model.Response;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;

public class AsyncHttpRequest extends BaseRequest {
	private static final long serialVersionUID = -3509046726762405265L;
	private static final String TAG = AsyncHttpRequest.class.getCanonicalName();
	/**
	 * One client per instance; the null check in the constructor always passes, because the field
	 * starts out null.
	 */
	private DefaultHttpClient httpClient = null;
	protected List<RequestParameter> parameters = null;
	/**
	 * One value per header name: setRequestHeader replaces an earlier value, and only entries
	 * present when run() builds the request are sent.
	 */
	private Map<String, String> requestHeaders = new HashMap<String, String>();

	public AsyncHttpRequest(String url, List<RequestParameter> parameters,
			RequestCallback requestCallback) {
		this.uriStr = url;
		this.parameters=parameters;
		this.requestCallback = requestCallback;
		if (httpClient == null) {
			httpClient = new DefaultHttpClient();
		}
	}

	public void run() {
		try {
			responseProcess(buildAndExecuteHttpRequest());
		} catch (IllegalArgumentException e) {
			// Illegal arguments share the IO code rather than having a code of their own.
			HttpException exception = new HttpException(
					HttpException.IO_EXCEPTION, "非法参数", e, request);
			requestCallback.onFail(exception);
		} catch (ConnectTimeoutException e) {
			HttpException exception = new HttpException(
					HttpException.CONNECT_TIMEOUT_EXCEPTION, "连接超时", e, request);
			requestCallback.onFail(exception);
		} catch (SocketTimeoutException e) {
			HttpException exception = new HttpException(
					HttpException.SOCKET_TIMEOUT_EXCEPTION, "Socket超时", e,
					request);
			requestCallback.onFail(exception);
		} catch (UnsupportedEncodingException e) {
			HttpException exception = new HttpException(
					HttpException.UNSUPPORTED_ENCODEING_EXCEPTION, "不支持的编码", e,
					request);
			requestCallback.onFail(exception);
		} catch (ConnectException e) {
			// A refused connection (HttpHostConnectException is one too).
			HttpException exception = new HttpException(
					HttpException.CONNECT_EXCEPTION, "http主机连接异常", e, request);
			requestCallback.onFail(exception);
		} catch (ClientProtocolException e) {
			HttpException exception = new HttpException(
					HttpException.CLIENT_PROTOL_EXCEPTION, "客户端协议异常", e,
					request);
			requestCallback.onFail(exception);
			e.printStackTrace();
		} catch (IOException e) {
			HttpException exception = new HttpException(
					HttpException.IO_EXCEPTION, "IO异常", e, request);
			requestCallback.onFail(exception);
		} catch (Exception e) {
			// Also reached by anything that responseProcess wraps, such as an exception thrown
			// from onSuccess.
			HttpException exception = new HttpException(HttpException.EXCEPTION,
					"未知错误", e, request);
			requestCallback.onFail(exception);
		}
		// The client serves this one request: closing it releases its connection, read or not.
		httpClient.getConnectionManager().shutdown();
	}

	protected HttpResponse buildAndExecuteHttpRequest()
			throws ClientProtocolException, IOException, Exception {
		if (DEBUG) {
			Log.d(TAG, "buildAndExecuteHttpRequest()");
		}

		// Exceptions pass through unwrapped, so run() reports each under its own code.
		HttpUriRequest uriRequest = buildHttpUriRequest();
		// Must follow the build, because setHeaders writes to the request field that the build has
		// just assigned.
		setHeaders();
		return httpClient.execute(uriRequest);
	}

	/**
	 * Default build is a POST. The headers from setRequestHeader are added to whatever request the
	 * build makes, subclasses' included.
	 */
	protected HttpUriRequest buildHttpUriRequest() throws Exception {
		if (DEBUG)
			Log.d(TAG, "buildHttpUriRequest(),uriStr=" + uriStr);
		request = new HttpPost(uriStr);
		return request;
	}

	private void setHeaders() {
		if (DEBUG)
			Log.d(TAG, "setHeaders()");
		Set<Entry<String, String>> headers = requestHeaders.entrySet();
		for (Entry<String, String> header : headers) {
			// addHeader appends rather than replaces, so a name the build had already set would be
			// sent twice.
			request.addHeader(header.getKey(), header.getValue());
			log(header.getKey() + ": " + header.getValue());
		}
	}

	/**
	 * Base requests send no query string; AsyncHttpGet overrides this.
	 */
	public String encodeParameters() {
		return null;
	}

	private static void log(String message) {
		if (DEBUG) {
			System.out.println("[" + new Date() + "]" + message);
		}
	}

	protected void responseProcess(HttpResponse httpResponse) throws Exception {
		if (DEBUG)
			Log.d(TAG, "responseProcess");
		try {
			int statusCode = httpResponse.getStatusLine().getStatusCode();
			// Only 200 counts as success. A 204 or 302, for example, goes to onFail with the IO
			// code and a message ending in the status number.
			if (statusCode == HttpStatus.SC_OK) {
				requestCallback.onSuccess(new Response(httpResponse));
			} else {
				if(DEBUG)
					Log.d(TAG, "responseProcess,statusCode="+statusCode);
				HttpException exception=new HttpException(HttpException.IO_EXCEPTION,"\ufffd\ufffd\u04e6\ufffd\ufffd\ufffd\ucce3,\ufffd\ufffd\u04e6\ufffd\ub8fa"+statusCode,request);
				requestCallback.onFail(exception);
			}
		} catch (Exception e) {
			// Wrapping hides the original exception type, so run() reports the failure as unknown.
			throw new Exception(e);
		}
		if (DEBUG) {
			Log.d(TAG, "request to url:" + uriStr + " finished !");
		}
	}

	public void setRequestHeader(String header, String value) {
		requestHeaders.put(header, value);
	}
	
	public String getRequestHeader(String header) {
        return requestHeaders.get(header);
    }
}
