package com.jalbevio.commons.server.firebase.firestore;

import com.google.firebase.firestore.j_2;
import com.google.firebase.firestore.p0_2;

import java.util.Map;

/**
 * Each write method returns this, so calls can be chained on one transaction.
 */
class AndroidFirestoreTransaction implements FirestoreTransaction {
    final AndroidFirestoreDatabase db;
    private final p0_2 transaction;

    AndroidFirestoreTransaction(AndroidFirestoreDatabase db, p0_2 transaction) {
        this.db = db;
        this.transaction = transaction;
    }

    /**
     * The document must be an AndroidFirestoreDocument; any other implementation throws
     * ClassCastException. This holds for every method here.
     */
    @Override
    public FirestoreTransaction delete(FirestoreDocument document) {
        AndroidFirestoreDocument instance = (AndroidFirestoreDocument) document;
        transaction.b(instance.document);
        return this;
    }

    /**
     * Exceptions from the underlying read propagate to the caller unchanged.
     */
    @Override
    public FirestoreDocumentSnapshot get(FirestoreDocument document) throws Exception {
        AndroidFirestoreDocument instance = (AndroidFirestoreDocument) document;
        j_2 snapshot = transaction.c(instance.document);
        return new AndroidFirestoreDocumentSnapshot(instance, snapshot);
    }

    /**
     * Data is converted with this transaction's database before being passed on.
     */
    @Override
    public FirestoreTransaction set(FirestoreDocument document, Object data) {
        AndroidFirestoreDocument instance = (AndroidFirestoreDocument) document;
        transaction.f(instance.document, AndroidFirestoreConverters._value(db, data));
        return this;
    }

    /**
     * Uses the map converter, so keys are passed through as given rather than converted as one
     * object.
     */
    @Override
    public FirestoreTransaction update(FirestoreDocument document, Map<String, Object> data) {
        AndroidFirestoreDocument instance = (AndroidFirestoreDocument) document;
        transaction.h(instance.document, AndroidFirestoreConverters._map(db, data));
        return this;
    }

    @Override
    public FirestoreTransaction set(FirestoreDocument document, Object data, FirestoreSetOptions options) {
        AndroidFirestoreDocument instance = (AndroidFirestoreDocument) document;
        transaction.g(instance.document,
                AndroidFirestoreConverters._value(db, data),
                AndroidFirestoreConverters._opts(options));
        return this;
    }

}
