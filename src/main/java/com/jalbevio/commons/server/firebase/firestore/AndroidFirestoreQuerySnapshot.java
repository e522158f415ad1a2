package com.jalbevio.commons.server.firebase.firestore;

import com.google.firebase.firestore.d_2;
import com.google.firebase.firestore.i0_2;
import com.google.firebase.firestore.j_2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Wraps one query result; every document wrapper is built once, when the snapshot is created.
 */
class AndroidFirestoreQuerySnapshot implements FirestoreQuerySnapshot {
    private final i0_2 snapshot;
    private final AndroidFirestoreQuery query;
    /**
     * Filled in the constructor in result order and handed out as is by getDocuments and iterator.
     */
    private final List<FirestoreDocumentSnapshot> documents;

    AndroidFirestoreQuerySnapshot(AndroidFirestoreQuery query, i0_2 snapshot) {
        this.query = query;
        this.snapshot = snapshot;
        this.documents = new ArrayList<>();

        // Each document is paired with a new AndroidFirestoreDocument built from the query's
        // database.
        for (j_2 doc : snapshot.getDocuments()) {
            this.documents
                    .add(new AndroidFirestoreDocumentSnapshot(
                            new AndroidFirestoreDocument(query.db, doc.s()), doc));
        }
    }

    /**
     * Leaves out changes that touch only metadata.
     */
    @Override
    public List<FirestoreDocumentChange> getDocumentChanges() {
        return getDocumentChanges(FirestoreMetadata.Changes.EXCLUDE);
    }

    @Override
    public List<FirestoreDocumentSnapshot> getDocuments() {
        return documents;
    }

    @Override
    public FirestoreMetadata getMetadata() {
        return AndroidFirestoreConverters._metadata(snapshot.h());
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

    /**
     * Reads the underlying snapshot, not the documents list, as isEmpty does.
     */
    @Override
    public int size() {
        return snapshot.size();
    }

    /**
     * Returns one entry per document, in result order; an empty result gives an empty list.
     */
    @Override
    public <T> List<T> toObjects(Class<T> type) {
        List<T> objs = new ArrayList<>();

        for (FirestoreDocumentSnapshot document : documents) {
            T obj = document.toObject(type);
            objs.add(obj);
        }
        return objs;
    }

    /**
     * Builds a new list on every call, so repeated calls do not share state.
     */
    @Override
    public List<FirestoreDocumentChange> getDocumentChanges(FirestoreMetadata.Changes includeMetadataChanges) {
        List<d_2> change = snapshot.e(AndroidFirestoreConverters._changes(includeMetadataChanges));
        List<FirestoreDocumentChange> changes = new ArrayList<>();
        for (d_2 chg : change)
            changes.add(AndroidFirestoreConverters._docChange(query.db, chg));
        return changes;
    }
}
