// Stand-in for Cloud Functions for Firebase's FirebaseFunctionsException (not served by a registry).
package com.google.firebase.functions;

public class FirebaseFunctionsException extends Exception {
	public enum Code {
		NOT_FOUND, INVALID_ARGUMENT, PERMISSION_DENIED, INTERNAL
	}

	private final Code code;

	public FirebaseFunctionsException(String message, Code code) {
		super(message);
		this.code = code;
	}

	public Code getCode() {
		return code;
	}
}
