// Stand-in for Firestore's ListenerRegistration (not served by a registry).
package com.google.firebase.firestore;

public interface ListenerRegistration {
	void remove();
}
