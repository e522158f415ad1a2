/*
 * Adapts an SDK Transaction to FirestoreTransaction. Every method casts the FirestoreDocument to
 * AndroidFirestoreDocument to reach its SDK reference, so a document from another implementation
 * raises ClassCastException. Writes convert their data through AndroidFirestoreConverters with the
 * shared database and return this for chaining. get declares Exception, so SDK read failures
 * propagate to the caller.
 */
package com.jalbevio.commons.server.firebase.firestore;

import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.Transaction;

import java.util.Map;

class AndroidFirestoreTransaction implements FirestoreTransaction {
    final AndroidFirestoreDatabase db;
    private final Transaction transaction;

    AndroidFirestoreTransaction(AndroidFirestoreDatabase db, Transaction transaction) {
        this.db = db;
        this.transaction = transaction;
    }

    @Override
    public FirestoreTransaction delete(FirestoreDocument document) {
        AndroidFirestoreDocument instance = (AndroidFirestoreDocument) document;
        transaction.delete(instance.document);
        return this;
    }

    @Override
    public FirestoreDocumentSnapshot get(FirestoreDocument document) throws Exception {
        AndroidFirestoreDocument instance = (AndroidFirestoreDocument) document;
        // The returned snapshot is paired with the same document wrapper that was passed in, not a
        // new one.
        DocumentSnapshot snapshot = transaction.get(instance.document);
        return new AndroidFirestoreDocumentSnapshot(instance, snapshot);
    }

    @Override
    public FirestoreTransaction set(FirestoreDocument document, Object data) {
        AndroidFirestoreDocument instance = (AndroidFirestoreDocument) document;
        transaction.set(instance.document, AndroidFirestoreConverters._value(db, data));
        return this;
    }

    @Override
    public FirestoreTransaction update(FirestoreDocument document, Map<String, Object> data) {
        AndroidFirestoreDocument instance = (AndroidFirestoreDocument) document;
        // update converts a field map with _map, while both set overloads convert any object with
        // _value.
        transaction.update(instance.document, AndroidFirestoreConverters._map(db, data));
        return this;
    }

    @Override
    public FirestoreTransaction set(FirestoreDocument document, Object data, FirestoreSetOptions options) {
        AndroidFirestoreDocument instance = (AndroidFirestoreDocument) document;
        // The options are mapped with _opts, so they decide how set treats fields that data does
        // not mention, such as merging instead of replacing.
        transaction.set(instance.document,
                AndroidFirestoreConverters._value(db, data),
                AndroidFirestoreConverters._opts(options));
        return this;
    }

}
