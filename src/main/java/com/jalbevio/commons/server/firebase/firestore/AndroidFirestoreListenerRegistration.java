package com.jalbevio.commons.server.firebase.firestore;

import com.google.firebase.firestore.z;

/**
 * Holds the registration returned by addSnapshotListener. remove is passed straight through to it.
 */
class AndroidFirestoreListenerRegistration implements FirestoreListenerRegistration {

	private final z registration;

	AndroidFirestoreListenerRegistration(z registration) {
		this.registration = registration;
	}

	@Override
	public void remove() {
		this.registration.remove();
	}
}
