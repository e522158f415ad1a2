package com.jalbevio.commons.server.firebase.firestore;

import com.google.gson.annotations.SerializedName;

/**
 * Placeholders the server replaces when it stores a document. Data maps pass through Gson, so the
 * placeholder is a plain object that becomes {".sv": "timestamp"}.
 */
public final class FirestoreFieldValue {
	@SerializedName(".sv")
	final String serverValue;

	private FirestoreFieldValue(String serverValue) {
		this.serverValue = serverValue;
	}

	/** The time the server stores the document. */
	public static FirestoreFieldValue serverTimestamp() {
		return new FirestoreFieldValue("timestamp");
	}
}
