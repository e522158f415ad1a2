/*
 * A query over documents, narrowed by chaining cursor, limit, ordering and filter methods, each of
 * which returns a new query. It is then read once with get or followed with addSnapshotListener.
 * Every ordering and filter method has a string-field form and a FirestoreFieldPath form, and the
 * path form reaches nested fields or the document id.
 */
package com.jalbevio.commons.server.firebase.firestore;

import java.util.List;

/**
 * A query over documents. Every builder method returns a new query and leaves this one unchanged.
 */
public interface FirestoreQuery {
	enum Direction {
		ASCENDING, DESCENDING
	}

	FirestoreListenerRegistration addSnapshotListener(FirestoreQueryListener listener);

	/**
	 * With INCLUDE the listener also fires when only metadata changes, such as a pending write
	 * being confirmed by the server.
	 */
	FirestoreListenerRegistration addSnapshotListener(FirestoreMetadata.Changes includeMetadataChanges, FirestoreQueryListener listener);

	void get(FirestoreQueryListener listener);

	void get(FirestoreSource source, FirestoreQueryListener listener);

	FirestoreDatabase getDatabase();

	/**
	 * Cursors take either a snapshot, whose position in the current ordering is used, or values
	 * matched in order against the orderBy fields. The At forms include the boundary and the
	 * Before and After forms exclude it.
	 */
	FirestoreQuery endAt(FirestoreDocumentSnapshot snapshot);

	FirestoreQuery endAt(Object... values);

	FirestoreQuery endBefore(FirestoreDocumentSnapshot snapshot);

	FirestoreQuery endBefore(Object... values);

	FirestoreQuery startAfter(FirestoreDocumentSnapshot snapshot);

	FirestoreQuery startAfter(Object... values);

	FirestoreQuery startAt(FirestoreDocumentSnapshot snapshot);

	FirestoreQuery startAt(Object... values);

	/**
	 * limit keeps the first count results and limitToLast keeps the last count, both in the chosen
	 * order.
	 */
	FirestoreQuery limit(long count);

	FirestoreQuery limitToLast(long count);

	FirestoreQuery orderBy(String field);

	FirestoreQuery orderBy(String field, Direction direction);

	FirestoreQuery orderBy(FirestoreFieldPath field);

	FirestoreQuery orderBy(FirestoreFieldPath field, Direction direction);

	FirestoreQuery whereArrayContains(String field, Object value);

	FirestoreQuery whereArrayContains(FirestoreFieldPath field, Object value);

	/**
	 * A document matches whereArrayContainsAny or whereIn when any listed value matches, and
	 * whereNotIn rejects a document matching any listed value.
	 */
	FirestoreQuery whereArrayContainsAny(String field, List<?> values);

	FirestoreQuery whereArrayContainsAny(FirestoreFieldPath field, List<?> values);

	FirestoreQuery whereEqualTo(String field, Object value);

	FirestoreQuery whereEqualTo(FirestoreFieldPath field, Object value);

	FirestoreQuery whereGreaterThan(String field, Object value);

	FirestoreQuery whereGreaterThan(FirestoreFieldPath field, Object value);

	FirestoreQuery whereGreaterThanOrEqualTo(String field, Object value);

	FirestoreQuery whereGreaterThanOrEqualTo(FirestoreFieldPath field, Object value);

	FirestoreQuery whereIn(String field, List<?> values);

	FirestoreQuery whereIn(FirestoreFieldPath field, List<?> values);

	FirestoreQuery whereLessThan(String field, Object value);

	FirestoreQuery whereLessThan(FirestoreFieldPath field, Object value);

	FirestoreQuery whereLessThanOrEqualTo(String field, Object value);

	FirestoreQuery whereLessThanOrEqualTo(FirestoreFieldPath field, Object value);

	FirestoreQuery whereNotEqualTo(String field, Object value);

	FirestoreQuery whereNotEqualTo(FirestoreFieldPath field, Object value);

	FirestoreQuery whereNotIn(String field, List<?> values);

	FirestoreQuery whereNotIn(FirestoreFieldPath field, List<?> values);
}
