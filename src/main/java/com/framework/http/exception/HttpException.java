/*
 * Carries an integer cause code from the constants below, plus optionally the Apache HTTP request
 * that was in flight, so a callback can tell both the kind of failure and which request hit it.
 * The code and message go to the base exception; only the request is kept here.
 */
package com.framework.http.exception;

import org.apache.http.client.methods.HttpUriRequest;

/**
 * 除了request exception 之外，其余exception全部封装成HttpException
 */
public class HttpException extends BaseException {
    
	private static final long serialVersionUID = -497244674482523810L;
	/**
	 * Set only by the two constructors that take a request, or by the setter; otherwise it stays
	 * null, so callers of getHttpUriRequest must allow for null.
	 */
	private HttpUriRequest httpUriRequest = null;
	
    public static final int SERVER_CLOSED_EXCEPTION = 1;// 没有打开http请求连接失败
    public static final int CONNECT_EXCEPTION = 2;// 连接失败
    public static final int SOCKET_EXCEPTION = 3;// socket异常
    public static final int BIND_EXCEPTION = 4;// 端口绑定异常
    public static final int CONNECT_TIMEOUT_EXCEPTION = 5;// 连接超时
    public static final int SOCKET_TIMEOUT_EXCEPTION = 6;// socket超时
    public static final int CLIENT_PROTOL_EXCEPTION = 7;// 客户端协议异常
    public static final int IO_EXCEPTION = 8;// IO异常
    /**
     * Catch-all code, used when a failure matches none of the other kinds.
     */
    public static final int EXCEPTION = 9;// 未知错误
    
    /**
     * 不支持的编码
     */
    public static final int UNSUPPORTED_ENCODEING_EXCEPTION =10;
    
    public HttpException(int exceptionCause) {
        super(exceptionCause);
    }
    
    public HttpException(int exceptionCause, String msg){
        super(exceptionCause,msg);
    }
    
    public HttpException(int exceptionCause, String msg, Throwable throwable, HttpUriRequest req){
        super(exceptionCause,msg,throwable);
        httpUriRequest = req;
    }
    
    public HttpException(int exceptionCause, String msg, HttpUriRequest req){
        super(exceptionCause,msg);
        httpUriRequest = req;
    }
    
    public HttpException(int exceptionCause, Throwable throwable) {
       super(exceptionCause,throwable);
    }

    /**
     * @return the httpUriRequest
     */
    public HttpUriRequest getHttpUriRequest() {
        return httpUriRequest;
    }

    /**
     * @param httpUriRequest the httpUriRequest to set
     */
    public void setHttpUriRequest(HttpUriRequest httpUriRequest) {
        this.httpUriRequest = httpUriRequest;
    }
    
    
}
