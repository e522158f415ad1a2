/*
 * Adapts an SDK QuerySnapshot to FirestoreQuerySnapshot. The constructor wraps each returned
 * document once, pairing it with an AndroidFirestoreDocument on the query's database.
 * getDocuments, iterator and toObjects all work on that single list. Metadata, emptiness, size and
 * document changes are read from the SDK snapshot on each call.
 */
package com.jalbevio.commons.server.firebase.firestore;

import com.google.firebase.firestore.DocumentChange;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.DocumentSnapshot;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class AndroidFirestoreQuerySnapshot implements FirestoreQuerySnapshot {
    private final QuerySnapshot snapshot;
    private final AndroidFirestoreQuery query;
    /**
     * Filled in SDK order by the constructor; getDocuments returns this list itself, so a caller
     * that modifies it changes what iterator and toObjects see.
     */
    private final List<FirestoreDocumentSnapshot> documents;

    AndroidFirestoreQuerySnapshot(AndroidFirestoreQuery query, QuerySnapshot snapshot) {
        this.query = query;
        this.snapshot = snapshot;
        this.documents = new ArrayList<>();

        // Each document gets a new AndroidFirestoreDocument built from its SDK reference and the
        // query's database, so writes through it go to the same database.
        for (DocumentSnapshot doc : snapshot.getDocuments()) {
            this.documents
                    .add(new AndroidFirestoreDocumentSnapshot(
                            new AndroidFirestoreDocument(query.db, doc.getReference()), doc));
        }
    }

    @Override
    public List<FirestoreDocumentChange> getDocumentChanges() {
        // Metadata-only changes are excluded by default.
        return getDocumentChanges(FirestoreMetadata.Changes.EXCLUDE);
    }

    @Override
    public List<FirestoreDocumentSnapshot> getDocuments() {
        return documents;
    }

    @Override
    public FirestoreMetadata getMetadata() {
        return AndroidFirestoreConverters._metadata(snapshot.getMetadata());
    }

    @Override
    public FirestoreQuery getQuery() {
        return query;
    }

    @Override
    public boolean isEmpty() {
        return snapshot.isEmpty();
    }

    @Override
    public Iterator<FirestoreDocumentSnapshot> iterator() {
        return documents.iterator();
    }

    @Override
    public int size() {
        return snapshot.size();
    }

    @Override
    public <T> List<T> toObjects(Class<T> type) {
        List<T> objs = new ArrayList<>();

        // Yields one entry per wrapped document, in the same order, so the result has exactly as
        // many entries as documents.
        for (FirestoreDocumentSnapshot document : documents) {
            T obj = document.toObject(type);
            objs.add(obj);
        }
        return objs;
    }

    @Override
    public List<FirestoreDocumentChange> getDocumentChanges(FirestoreMetadata.Changes includeMetadataChanges) {
        // Changes are converted anew on every call and never cached, so each call returns a fresh
        // list.
        List<DocumentChange> documentChanges = snapshot.getDocumentChanges(AndroidFirestoreConverters._changes(includeMetadataChanges));
        List<FirestoreDocumentChange> changes = new ArrayList<>();
        for (DocumentChange change : documentChanges)
            changes.add(AndroidFirestoreConverters._docChange(query.db, change));
        return changes;
    }
}
