// Stand-in for Firestore's com.google.firebase.firestore.FirebaseFirestoreException (not served by a registry).
package com.google.firebase.firestore;

public class FirebaseFirestoreException extends Exception {
	public enum Code {
		INVALID_ARGUMENT, NOT_FOUND, FAILED_PRECONDITION, ABORTED, UNKNOWN
	}

	private final Code code;

	public FirebaseFirestoreException(String message, Code code) {
		super(message);
		this.code = code;
	}

	public Code getCode() {
		return code;
	}
}
