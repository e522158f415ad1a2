/*
 * Adapts an SDK WriteBatch to FirestoreWriteBatch. delete, set and update only queue operations on
 * the SDK batch and return this for chaining; nothing is written until commit runs. Each queued
 * call casts the document to AndroidFirestoreDocument and converts data with the shared database.
 */
package com.jalbevio.commons.server.firebase.firestore;

import com.google.firebase.firestore.WriteBatch;

import java.util.Map;

import org.robovm.pods.Callback1;

class AndroidFirestoreWriteBatch implements FirestoreWriteBatch {
    private final AndroidFirestoreDatabase db;
    /**
     * Package-visible, unlike db, so other classes in this package can reach the SDK batch.
     */
    final WriteBatch writeBatch;

    AndroidFirestoreWriteBatch(AndroidFirestoreDatabase db, WriteBatch batch) {
        this.db = db;
        this.writeBatch = batch;
    }

    @Override
    public void commit(Callback1<Throwable> callback) {
        // The callback gets the task's exception, which is null on success. When no callback is
        // given the commit still runs, but its outcome is not reported.
        writeBatch.commit().addOnCompleteListener((t) -> {
            if (callback != null)
                callback.invoke(t.getException());
        });
    }

    @Override
    public FirestoreWriteBatch delete(FirestoreDocument doc) {
        AndroidFirestoreDocument instance = (AndroidFirestoreDocument) doc;
        writeBatch.delete(instance.document);
        return this;
    }

    @Override
    public FirestoreWriteBatch set(FirestoreDocument doc, Object data) {
        AndroidFirestoreDocument instance = (AndroidFirestoreDocument) doc;
        writeBatch.set(instance.document, AndroidFirestoreConverters._value(db, data));
        return this;
    }

    @Override
    public FirestoreWriteBatch update(FirestoreDocument doc, Map<String, Object> data) {
        AndroidFirestoreDocument instance = (AndroidFirestoreDocument) doc;
        writeBatch.update(instance.document, AndroidFirestoreConverters._map(db, data));
        return this;
    }

    @Override
    public FirestoreWriteBatch set(FirestoreDocument doc, Object data, FirestoreSetOptions options) {
        AndroidFirestoreDocument instance = (AndroidFirestoreDocument) doc;
        writeBatch.set(instance.document,
                AndroidFirestoreConverters._value(db, data),
                AndroidFirestoreConverters._opts(options));
        return this;
    }

}
