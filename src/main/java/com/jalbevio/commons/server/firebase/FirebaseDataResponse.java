package com.jalbevio.commons.server.firebase;

/**
 * The answer of a Firebase call: the data (null on failure or when there is none), the raw
 * response of the platform, and the error (null on success).
 */
public interface FirebaseDataResponse<T> {
	void onResponse(T data, Object response, Throwable error);
}
