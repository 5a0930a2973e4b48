package com.solbelor.rpc.exception;

/**
 * The ad server could not be asked, or its answer could not be read.
 */
public class RpcException extends Exception {
	public RpcException(String message) {
		super(message);
	}

	/**
	 * Keeps the IO or JSON error as the cause.
	 */
	public RpcException(String message, Throwable cause) {
		super(message, cause);
	}
}
