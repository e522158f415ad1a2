// Stand-in for Firestore's MetadataChanges (not served by a registry).
package com.google.firebase.firestore;

public enum MetadataChanges {
	EXCLUDE, INCLUDE
}
