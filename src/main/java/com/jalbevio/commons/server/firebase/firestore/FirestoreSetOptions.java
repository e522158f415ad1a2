/*
 * Each factory fills exactly one way of merging: merge() sets only merge, mergeFields only fields,
 * and mergeFieldPaths only fieldPaths. The other two stay false or null, so readers check which
 * one is in use.
 */
package com.jalbevio.commons.server.firebase.firestore;

import java.util.Arrays;
import java.util.List;

/**
 * How a set merges into an existing document: everything (merge), or only the named fields.
 */
public final class FirestoreSetOptions {
	public final boolean merge;
	public final List<String> fields;
	public final List<FirestoreFieldPath> fieldPaths;

	private FirestoreSetOptions(boolean merge, List<String> fields, List<FirestoreFieldPath> fieldPaths) {
		this.merge = merge;
		this.fields = fields;
		this.fieldPaths = fieldPaths;
	}

	public static FirestoreSetOptions merge() {
		return new FirestoreSetOptions(true, null, null);
	}

	public static FirestoreSetOptions mergeFields(String... fields) {
		// Arrays.asList wraps the given array, so the list is fixed-size and reflects later
		// changes to that array.
		return new FirestoreSetOptions(false, Arrays.asList(fields), null);
	}

	public static FirestoreSetOptions mergeFieldPaths(FirestoreFieldPath... fieldPaths) {
		return new FirestoreSetOptions(false, null, Arrays.asList(fieldPaths));
	}
}
