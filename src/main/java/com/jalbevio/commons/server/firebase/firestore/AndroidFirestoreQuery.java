package com.jalbevio.commons.server.firebase.firestore;

import com.google.firebase.firestore.a0_2;
import com.google.firebase.firestore.g0_2;
import com.google.firebase.firestore.i0_2;

import java.util.List;

/**
 * Firebase Firestore query
 *
 */
class AndroidFirestoreQuery implements FirestoreQuery {
    /**
     * Wrapped query; never reassigned, so every builder call below leaves this instance unchanged
     * and returns a new wrapper.
     */
    private final g0_2 query;
    /**
     * Package-private so AndroidFirestoreQuerySnapshot can build its documents against the same
     * database.
     */
    final AndroidFirestoreDatabase db;

    AndroidFirestoreQuery(AndroidFirestoreDatabase db, g0_2 query) {
        this.db = db;
        this.query = query;
    }

    /**
     * Every builder method funnels through here so that derived queries keep pointing at the same
     * database wrapper.
     */
    private FirestoreQuery _q(g0_2 q) {
        return new AndroidFirestoreQuery(db, q);
    }

    /**
     * Same as the two-argument overload with metadata-only changes excluded.
     */
    @Override
    public FirestoreListenerRegistration addSnapshotListener(FirestoreQueryListener listener) {
        return addSnapshotListener(FirestoreMetadata.Changes.EXCLUDE, listener);
    }

    /**
     * The cast throws ClassCastException for any other FirestoreDocumentSnapshot implementation,
     * and a null snapshot fails when its field is read. The same holds for endBefore, startAfter
     * and startAt.
     */
    @Override
    public FirestoreQuery endAt(FirestoreDocumentSnapshot snapshot) {
        AndroidFirestoreDocumentSnapshot instance = (AndroidFirestoreDocumentSnapshot) snapshot;
        return _q(query.j(instance.snapshot));
    }

    @Override
    public FirestoreQuery endBefore(FirestoreDocumentSnapshot snapshot) {
        AndroidFirestoreDocumentSnapshot instance = (AndroidFirestoreDocumentSnapshot) snapshot;
        return _q(query.l(instance.snapshot));
    }

    /**
     * Uses FirestoreSource.DEFAULT.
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
        return _q(query.v(count));
    }

    @Override
    public FirestoreQuery limitToLast(long count) {
        return _q(query.w(count));
    }

    @Override
    public FirestoreQuery orderBy(String field) {
        return _q(query.z(field));
    }

    @Override
    public FirestoreQuery startAfter(FirestoreDocumentSnapshot snapshot) {
        AndroidFirestoreDocumentSnapshot instance = (AndroidFirestoreDocumentSnapshot) snapshot;
        return _q(query.G(instance.snapshot));
    }

    @Override
    public FirestoreQuery startAt(FirestoreDocumentSnapshot snapshot) {
        AndroidFirestoreDocumentSnapshot instance = (AndroidFirestoreDocumentSnapshot) snapshot;
        return _q(query.I(instance.snapshot));
    }

    /**
     * Values go through the converter with this query's database before they reach the wrapped
     * query. The same applies to every where-filter below.
     */
    @Override
    public FirestoreQuery whereArrayContains(String field, Object value) {
        return _q(query.S(field, AndroidFirestoreConverters._value(db, value)));
    }

    @Override
    public FirestoreQuery whereArrayContainsAny(String field, List<?> values) {
        return _q(query.U(field, AndroidFirestoreConverters._values(db, values)));
    }

    @Override
    public FirestoreQuery whereEqualTo(String field, Object value) {
        return _q(query.W(field, AndroidFirestoreConverters._value(db, value)));
    }

    @Override
    public FirestoreQuery whereGreaterThan(String field, Object value) {
        return _q(query.Y(field, AndroidFirestoreConverters._value(db, value)));
    }

    @Override
    public FirestoreQuery whereGreaterThanOrEqualTo(String field, Object value) {
        return _q(query.a0(field, AndroidFirestoreConverters._value(db, value)));
    }

    @Override
    public FirestoreQuery whereIn(String field, List<?> values) {
        return _q(query.c0(field, AndroidFirestoreConverters._values(db, values)));
    }

    @Override
    public FirestoreQuery whereLessThan(String field, Object value) {
        return _q(query.e0(field, AndroidFirestoreConverters._value(db, value)));
    }

    @Override
    public FirestoreQuery whereLessThanOrEqualTo(String field, Object value) {
        return _q(query.g0(field, AndroidFirestoreConverters._value(db, value)));
    }

    @Override
    public FirestoreQuery whereNotEqualTo(String field, Object value) {
        return _q(query.i0(field, AndroidFirestoreConverters._value(db, value)));
    }

    @Override
    public FirestoreQuery whereNotIn(String field, List<?> values) {
        return _q(query.k0(field, AndroidFirestoreConverters._values(db, values)));
    }

    /**
     * The listener gets a null snapshot whenever the native callback delivers none, so callers
     * must check the error argument. The returned registration wraps the native one, and the
     * caller must keep it to detach the listener.
     */
    @Override
    public FirestoreListenerRegistration addSnapshotListener(FirestoreMetadata.Changes include,
            FirestoreQueryListener listener) {
        a0_2 m = query.d(AndroidFirestoreConverters._changes(include), (snap, err) -> {
            FirestoreQuerySnapshot fsnap = null;
            if (snap != null)
                fsnap = new AndroidFirestoreQuerySnapshot(this, snap);
            listener.onComplete(fsnap, err);
        });
        return new AndroidFirestoreListenerRegistration(m);
    }

    /**
     * The listener is called exactly once: with a snapshot and a null error on success, or with a
     * null snapshot and the task's exception on failure.
     */
    @Override
    public void get(FirestoreSource source, FirestoreQueryListener listener) {
        query.o(AndroidFirestoreConverters._source(source)).addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                i0_2 snap = task.getResult();
                listener.onComplete(new AndroidFirestoreQuerySnapshot(this, snap), null);
            } else {
                Exception err = task.getException();
                listener.onComplete(null, err);
            }
        });
    }

    @Override
    public FirestoreQuery orderBy(FirestoreFieldPath field) {
        return _q(query.x(AndroidFirestoreConverters._path(field)));
    }

    @Override
    public FirestoreQuery whereArrayContains(FirestoreFieldPath field, Object value) {
        return _q(query.R(AndroidFirestoreConverters._path(field),
                AndroidFirestoreConverters._value(db, value)));
    }

    @Override
    public FirestoreQuery whereArrayContainsAny(FirestoreFieldPath field, List<?> values) {
        return _q(query.T(AndroidFirestoreConverters._path(field),
                AndroidFirestoreConverters._values(db, values)));
    }

    @Override
    public FirestoreQuery whereEqualTo(FirestoreFieldPath field, Object value) {
        return _q(query.V(AndroidFirestoreConverters._path(field),
                AndroidFirestoreConverters._value(db, value)));
    }

    @Override
    public FirestoreQuery whereGreaterThan(FirestoreFieldPath field, Object value) {
        return _q(query.X(AndroidFirestoreConverters._path(field),
                AndroidFirestoreConverters._value(db, value)));
    }

    @Override
    public FirestoreQuery whereGreaterThanOrEqualTo(FirestoreFieldPath field, Object value) {
        return _q(query.Z(AndroidFirestoreConverters._path(field),
                AndroidFirestoreConverters._value(db, value)));
    }

    @Override
    public FirestoreQuery whereIn(FirestoreFieldPath field, List<?> values) {
        return _q(query.b0(AndroidFirestoreConverters._path(field),
                AndroidFirestoreConverters._values(db, values)));
    }

    @Override
    public FirestoreQuery whereLessThan(FirestoreFieldPath field, Object value) {
        return _q(query.d0(AndroidFirestoreConverters._path(field),
                AndroidFirestoreConverters._value(db, value)));
    }

    @Override
    public FirestoreQuery whereLessThanOrEqualTo(FirestoreFieldPath field, Object value) {
        return _q(query.f0(AndroidFirestoreConverters._path(field),
                AndroidFirestoreConverters._value(db, value)));
    }

    @Override
    public FirestoreQuery whereNotEqualTo(FirestoreFieldPath field, Object value) {
        return _q(query.h0(AndroidFirestoreConverters._path(field),
                AndroidFirestoreConverters._value(db, value)));
    }

    @Override
    public FirestoreQuery whereNotIn(FirestoreFieldPath field, List<?> values) {
        return _q(query.j0(AndroidFirestoreConverters._path(field),
                AndroidFirestoreConverters._values(db, values)));
    }

    /**
     * The varargs array is converted as one value, so the cursor values must follow the orderBy
     * clauses already on the query. The same applies to endBefore, startAfter and startAt.
     */
    @Override
    public FirestoreQuery endAt(Object... values) {
        return _q(query.k(AndroidFirestoreConverters._value(db, values)));
    }

    @Override
    public FirestoreQuery endBefore(Object... values) {
        return _q(query.m(AndroidFirestoreConverters._value(db, values)));
    }

    @Override
    public FirestoreQuery orderBy(String field, Direction direction) {
        return _q(query.A(field, AndroidFirestoreConverters._dir(direction)));
    }

    @Override
    public FirestoreQuery startAfter(Object... values) {
        return _q(query.H(AndroidFirestoreConverters._value(db, values)));
    }

    @Override
    public FirestoreQuery startAt(Object... values) {
        return _q(query.J(AndroidFirestoreConverters._value(db, values)));
    }

    @Override
    public FirestoreQuery orderBy(FirestoreFieldPath field, Direction direction) {
        return _q(query.y(AndroidFirestoreConverters._path(field),
                AndroidFirestoreConverters._dir(direction)));
    }
}
