/*
 * Checked exception that carries an integer reason code next to the usual message and cause; each
 * constructor stores the code and hands the message and cause to Exception unchanged.
 */
package com.framework.http.exception;

/**
 * 带原因码的异常，原因码见HttpException的常量。
 */
public class BaseException extends Exception {

	private static final long serialVersionUID = 1L;
	/**
	 * Set only in the constructors and has no setter, so the code is fixed for the life of the
	 * exception.
	 */
	private int exceptionCause;

	public BaseException(int exceptionCause) {
		this.exceptionCause = exceptionCause;
	}

	public BaseException(int exceptionCause, String msg) {
		super(msg);
		this.exceptionCause = exceptionCause;
	}

	public BaseException(int exceptionCause, String msg, Throwable throwable) {
		super(msg, throwable);
		this.exceptionCause = exceptionCause;
	}

	public BaseException(int exceptionCause, Throwable throwable) {
		super(throwable);
		this.exceptionCause = exceptionCause;
	}

	public int getExceptionCause() {
		return exceptionCause;
	}
}
