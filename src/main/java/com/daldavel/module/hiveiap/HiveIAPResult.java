package com.daldavel.module.hiveiap;

/**
 * The outcome of a HiveIAP call: 0 is success, anything else an error code with its message.
 */
public class HiveIAPResult {

	private final int code;
	private final String message;

	public HiveIAPResult(int code, String message) {
		this.code = code;
		this.message = message;
	}

	public int getCode() {
		return this.code;
	}

	public String getMessage() {
		return this.message;
	}

	@Override
	public String toString() {
		return "HiveIAPResult code: " + code + ", message: " + message;
	}
}
