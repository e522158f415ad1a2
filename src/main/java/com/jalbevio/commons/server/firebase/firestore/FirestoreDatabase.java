/*
 * The entry point to one Firestore database. It builds collection, document, collection group and
 * batch references, and reports network, persistence and shutdown operations through a Callback1
 * that receives a Throwable.
 */
package com.jalbevio.commons.server.firebase.firestore;

import org.robovm.pods.Callback1;

/**
 * A Firestore database. Firestore.getDatabase(name) gives the platform's implementation.
 */
public interface FirestoreDatabase {
	FirestoreListenerRegistration addSnapshotsInSyncListener(Runnable listener);

	FirestoreWriteBatch batch();

	void clearPersistence(Callback1<Throwable> callback);

	FirestoreCollection collection(String path);

	FirestoreQuery collectionGroup(String collectionId);

	void disableNetwork(Callback1<Throwable> callback);

	FirestoreDocument document(String path);

	void enableNetwork(Callback1<Throwable> callback);

	/**
	 * The function reads and writes through the FirestoreTransaction it is given. The callback
	 * reports only completion, never the function's return value.
	 */
	void runTransaction(FirestoreTransaction.Function<?> function, Callback1<Throwable> callback);

	void terminate(Callback1<Throwable> callback);

	void waitForPendingWrites(Callback1<Throwable> callback);
}
