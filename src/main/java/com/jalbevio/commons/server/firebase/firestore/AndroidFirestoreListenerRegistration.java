/*
 * Adapts a Firestore ListenerRegistration to FirestoreListenerRegistration, so that remove
 * detaches the snapshot listener the registration was created for.
 */
package com.jalbevio.commons.server.firebase.firestore;

import com.google.firebase.firestore.ListenerRegistration;

class AndroidFirestoreListenerRegistration implements FirestoreListenerRegistration {

	private final ListenerRegistration registration;

	AndroidFirestoreListenerRegistration(ListenerRegistration registration) {
		this.registration = registration;
	}

	@Override
	public void remove() {
		this.registration.remove();
	}
}
