package com.jalbevio.commons.account.firebase;

/**
 * A signed-in Firebase user.
 */
public class FirebaseUserData {
	public String uid;
	public String email;
	public String name;
	public String token;
}
