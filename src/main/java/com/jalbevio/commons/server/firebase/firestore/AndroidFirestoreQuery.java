/*
 * Wraps an Android SDK Firestore Query behind the FirestoreQuery interface, so callers build and
 * run queries without touching SDK types. Each filter, ordering, limit and cursor method calls the
 * matching Query method and wraps the new Query in a fresh AndroidFirestoreQuery that shares the
 * same database, so chaining never changes the receiver. Values and field paths go through
 * AndroidFirestoreConverters, with the database passed along. Cursor snapshots are cast to
 * AndroidFirestoreDocumentSnapshot to reach the SDK snapshot they hold. Results arrive either from
 * a one-shot get, whose task outcome goes to the listener, or from a snapshot listener whose SDK
 * registration is returned wrapped.
 */
package com.jalbevio.commons.server.firebase.firestore;

import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.List;

/**
 * Firebase Firestore query
 *
 */
class AndroidFirestoreQuery implements FirestoreQuery {
    /**
     * The SDK query this wrapper represents; it is final, so every builder method returns a new
     * wrapper instead of changing this one.
     */
    private final Query query;
    /**
     * Package-visible so AndroidFirestoreQuerySnapshot can build document wrappers and convert
     * document changes against the same database that produced this query.
     */
    final AndroidFirestoreDatabase db;

    AndroidFirestoreQuery(AndroidFirestoreDatabase db, Query query) {
        this.db = db;
        this.query = query;
    }

    /**
     * Carries db into the derived wrapper, so values converted in later chained calls use the same
     * database as earlier ones.
     */
    private FirestoreQuery _q(Query q) {
        return new AndroidFirestoreQuery(db, q);
    }

    @Override
    public FirestoreListenerRegistration addSnapshotListener(FirestoreQueryListener listener) {
        // Metadata-only changes are excluded by default; the two-argument overload does the
        // registration.
        return addSnapshotListener(FirestoreMetadata.Changes.EXCLUDE, listener);
    }

    @Override
    public FirestoreQuery endAt(FirestoreDocumentSnapshot snapshot) {
        // The cast throws ClassCastException for any other FirestoreDocumentSnapshot
        // implementation, because the SDK cursor needs the underlying SDK snapshot stored in the
        // wrapper.
        AndroidFirestoreDocumentSnapshot instance = (AndroidFirestoreDocumentSnapshot) snapshot;
        return _q(query.endAt(instance.snapshot));
    }

    @Override
    public FirestoreQuery endBefore(FirestoreDocumentSnapshot snapshot) {
        AndroidFirestoreDocumentSnapshot instance = (AndroidFirestoreDocumentSnapshot) snapshot;
        return _q(query.endBefore(instance.snapshot));
    }

    /**
     * FirestoreSource.DEFAULT is used here; the two-argument get performs the read and the
     * listener dispatch.
     */
    @Override
    public void get(FirestoreQueryListener listener) {
        get(FirestoreSource.DEFAULT, listener);
    }

    @Override
    public FirestoreDatabase getDatabase() {
        return db;
    }

    @Override
    public FirestoreQuery limit(long count) {
        // limit keeps the first count results in query order, while limitToLast keeps the last
        // count; both return new wrappers.
        return _q(query.limit(count));
    }

    @Override
    public FirestoreQuery limitToLast(long count) {
        return _q(query.limitToLast(count));
    }

    @Override
    public FirestoreQuery orderBy(String field) {
        return _q(query.orderBy(field));
    }

    @Override
    public FirestoreQuery startAfter(FirestoreDocumentSnapshot snapshot) {
        AndroidFirestoreDocumentSnapshot instance = (AndroidFirestoreDocumentSnapshot) snapshot;
        return _q(query.startAfter(instance.snapshot));
    }

    @Override
    public FirestoreQuery startAt(FirestoreDocumentSnapshot snapshot) {
        AndroidFirestoreDocumentSnapshot instance = (AndroidFirestoreDocumentSnapshot) snapshot;
        return _q(query.startAt(instance.snapshot));
    }

    @Override
    public FirestoreQuery whereArrayContains(String field, Object value) {
        // Each single-value filter converts its argument with _value and the database before
        // handing it to the SDK, so wrapper objects callers pass as values are mapped into SDK
        // form first.
        return _q(query.whereArrayContains(field, AndroidFirestoreConverters._value(db, value)));
    }

    @Override
    public FirestoreQuery whereArrayContainsAny(String field, List<?> values) {
        // List-valued filters (array-contains-any, in, not-in) convert the whole list with _values
        // rather than element by element here.
        return _q(query.whereArrayContainsAny(field, AndroidFirestoreConverters._values(db, values)));
    }

    @Override
    public FirestoreQuery whereEqualTo(String field, Object value) {
        return _q(query.whereEqualTo(field, AndroidFirestoreConverters._value(db, value)));
    }

    @Override
    public FirestoreQuery whereGreaterThan(String field, Object value) {
        return _q(query.whereGreaterThan(field, AndroidFirestoreConverters._value(db, value)));
    }

    @Override
    public FirestoreQuery whereGreaterThanOrEqualTo(String field, Object value) {
        return _q(query.whereGreaterThanOrEqualTo(field, AndroidFirestoreConverters._value(db, value)));
    }

    @Override
    public FirestoreQuery whereIn(String field, List<?> values) {
        return _q(query.whereIn(field, AndroidFirestoreConverters._values(db, values)));
    }

    @Override
    public FirestoreQuery whereLessThan(String field, Object value) {
        return _q(query.whereLessThan(field, AndroidFirestoreConverters._value(db, value)));
    }

    @Override
    public FirestoreQuery whereLessThanOrEqualTo(String field, Object value) {
        return _q(query.whereLessThanOrEqualTo(field, AndroidFirestoreConverters._value(db, value)));
    }

    @Override
    public FirestoreQuery whereNotEqualTo(String field, Object value) {
        return _q(query.whereNotEqualTo(field, AndroidFirestoreConverters._value(db, value)));
    }

    @Override
    public FirestoreQuery whereNotIn(String field, List<?> values) {
        return _q(query.whereNotIn(field, AndroidFirestoreConverters._values(db, values)));
    }

    @Override
    public FirestoreListenerRegistration addSnapshotListener(FirestoreMetadata.Changes include,
            FirestoreQueryListener listener) {
        // Metadata-change handling is mapped through _changes. In the SDK callback either snap or
        // err may be absent; the listener always receives both, so it must check which one is set.
        ListenerRegistration registration = query.addSnapshotListener(AndroidFirestoreConverters._changes(include), (snap, err) -> {
            FirestoreQuerySnapshot fsnap = null;
            if (snap != null)
                fsnap = new AndroidFirestoreQuerySnapshot(this, snap);
            listener.onComplete(fsnap, err);
        });
        // The SDK registration is returned wrapped; the listener stays active until that
        // registration is removed.
        return new AndroidFirestoreListenerRegistration(registration);
    }

    @Override
    public void get(FirestoreSource source, FirestoreQueryListener listener) {
        // The source is mapped through _source. The listener is called once when the task
        // completes, with a wrapped snapshot and a null error on success, or a null snapshot and
        // the task's exception on failure.
        query.get(AndroidFirestoreConverters._source(source)).addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                QuerySnapshot snap = task.getResult();
                listener.onComplete(new AndroidFirestoreQuerySnapshot(this, snap), null);
            } else {
                Exception err = task.getException();
                listener.onComplete(null, err);
            }
        });
    }

    @Override
    public FirestoreQuery orderBy(FirestoreFieldPath field) {
        // The FirestoreFieldPath overloads mirror the String ones but convert the path with _path
        // first, which allows field names a dotted string cannot express.
        return _q(query.orderBy(AndroidFirestoreConverters._path(field)));
    }

    @Override
    public FirestoreQuery whereArrayContains(FirestoreFieldPath field, Object value) {
        return _q(query.whereArrayContains(AndroidFirestoreConverters._path(field),
                AndroidFirestoreConverters._value(db, value)));
    }

    @Override
    public FirestoreQuery whereArrayContainsAny(FirestoreFieldPath field, List<?> values) {
        return _q(query.whereArrayContainsAny(AndroidFirestoreConverters._path(field),
                AndroidFirestoreConverters._values(db, values)));
    }

    @Override
    public FirestoreQuery whereEqualTo(FirestoreFieldPath field, Object value) {
        return _q(query.whereEqualTo(AndroidFirestoreConverters._path(field),
                AndroidFirestoreConverters._value(db, value)));
    }

    @Override
    public FirestoreQuery whereGreaterThan(FirestoreFieldPath field, Object value) {
        return _q(query.whereGreaterThan(AndroidFirestoreConverters._path(field),
                AndroidFirestoreConverters._value(db, value)));
    }

    @Override
    public FirestoreQuery whereGreaterThanOrEqualTo(FirestoreFieldPath field, Object value) {
        return _q(query.whereGreaterThanOrEqualTo(AndroidFirestoreConverters._path(field),
                AndroidFirestoreConverters._value(db, value)));
    }

    @Override
    public FirestoreQuery whereIn(FirestoreFieldPath field, List<?> values) {
        return _q(query.whereIn(AndroidFirestoreConverters._path(field),
                AndroidFirestoreConverters._values(db, values)));
    }

    @Override
    public FirestoreQuery whereLessThan(FirestoreFieldPath field, Object value) {
        return _q(query.whereLessThan(AndroidFirestoreConverters._path(field),
                AndroidFirestoreConverters._value(db, value)));
    }

    @Override
    public FirestoreQuery whereLessThanOrEqualTo(FirestoreFieldPath field, Object value) {
        return _q(query.whereLessThanOrEqualTo(AndroidFirestoreConverters._path(field),
                AndroidFirestoreConverters._value(db, value)));
    }

    @Override
    public FirestoreQuery whereNotEqualTo(FirestoreFieldPath field, Object value) {
        return _q(query.whereNotEqualTo(AndroidFirestoreConverters._path(field),
                AndroidFirestoreConverters._value(db, value)));
    }

    @Override
    public FirestoreQuery whereNotIn(FirestoreFieldPath field, List<?> values) {
        return _q(query.whereNotIn(AndroidFirestoreConverters._path(field),
                AndroidFirestoreConverters._values(db, values)));
    }

    @Override
    public FirestoreQuery endAt(Object... values) {
        // Value cursors match the orderBy fields position by position; the varargs array is passed
        // to _value with the database before reaching the SDK cursor.
        return _q(query.endAt(AndroidFirestoreConverters._value(db, values)));
    }

    @Override
    public FirestoreQuery endBefore(Object... values) {
        return _q(query.endBefore(AndroidFirestoreConverters._value(db, values)));
    }

    @Override
    public FirestoreQuery orderBy(String field, Direction direction) {
        // The wrapper's Direction is mapped to the SDK direction with _dir; the one-argument
        // orderBy leaves the SDK default order.
        return _q(query.orderBy(field, AndroidFirestoreConverters._dir(direction)));
    }

    @Override
    public FirestoreQuery startAfter(Object... values) {
        return _q(query.startAfter(AndroidFirestoreConverters._value(db, values)));
    }

    @Override
    public FirestoreQuery startAt(Object... values) {
        return _q(query.startAt(AndroidFirestoreConverters._value(db, values)));
    }

    @Override
    public FirestoreQuery orderBy(FirestoreFieldPath field, Direction direction) {
        return _q(query.orderBy(AndroidFirestoreConverters._path(field),
                AndroidFirestoreConverters._dir(direction)));
    }
}
