/*
 * Pairs a status Code with an optional message. The no-argument form means Success with no
 * message.
 */
package com.daldavel.module;

public class C2SModuleError {

	public enum Code {
		Success,
		InvalidArg,
		InvalidJsonFormat,
		OperationPending,
		FailOperation,
		Broken
	}

	private final String message;
	private final Code code;

	public C2SModuleError() {
		this(null, Code.Success);
	}

	public C2SModuleError(String message, Code code) {
		this.message = message;
		this.code = code;
	}

	public Code getCode() {
		return this.code;
	}

	public String getMessage() {
		return this.message;
	}

	@Override
	public String toString() {
		// Gives "InvalidArg: bad key" when there is a message, and just "Success" when the message
		// is null.
		return (message == null) ? code.toString() : code + ": " + message;
	}
}
