// Stand-in for Firestore's Source (not served by a registry). The in-memory database answers every source alike.
package com.google.firebase.firestore;

public enum Source {
	DEFAULT, SERVER, CACHE
}
