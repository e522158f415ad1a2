// Stand-in for Cloud Functions for Firebase (not served by a registry) together with the server
// functions the app calls, answered locally from the in-memory Firestore of the default app:
// queryFacebookId, queryLeaderboard, deleteUser, redeemCoupon (coupons are documents "coupons/<code>"
// that only tests or an operator write; none is built in) and verifyTransaction (refuses unless a test
// has set Store.testPaid). Any other name fails with NOT_FOUND.
package com.google.firebase.functions;

import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robovm.pods.billing.Store;

public class FirebaseFunctions {
	private static final FirebaseFunctions instance = new FirebaseFunctions();

	private FirebaseFunctions() {
	}

	public static FirebaseFunctions getInstance() {
		return instance;
	}

	public HttpsCallableReference getHttpsCallable(String name) {
		return new HttpsCallableReference(this, name);
	}

	@SuppressWarnings("unchecked")
	Object run(String name, Object data) throws Exception {
		Map<String, Object> body = data instanceof Map ? (Map<String, Object>) data : new HashMap<>();
		FirebaseFirestore db = FirebaseFirestore.getInstance();
		Map<String, Object> result = new HashMap<>();
		switch (name) {
			case "queryFacebookId": {
				List<DocumentSnapshot> users = findUsers(db, body.get("facebookId"));
				return users.isEmpty() ? null : users.get(0).getData();
			}
			case "queryLeaderboard": {
				List<Object> entries = new ArrayList<>();
				for (Object user : (List<Object>) body.getOrDefault("users", new ArrayList<>())) {
					Object facebookId = ((Map<String, Object>) user).get("facebookId");
					for (DocumentSnapshot doc : findUsers(db, facebookId)) {
						Map<String, Object> entry = new HashMap<>();
						entry.put("facebookId", facebookId);
						entry.put("userId", doc.getId());
						entries.add(entry);
					}
				}
				result.put("size", entries.size());
				result.put("entries", entries);
				return result;
			}
			case "deleteUser": {
				Object userId = body.get("userId");
				if (userId == null)
					throw new FirebaseFunctionsException("No user given", FirebaseFunctionsException.Code.INVALID_ARGUMENT);
				check(db.collection("users").document(userId.toString()).delete());
				result.put("userId", userId);
				return result;
			}
			case "redeemCoupon": {
				Object code = body.get("code");
				DocumentSnapshot coupon = code == null || code.toString().isEmpty() || code.toString().contains("/") ? null
						: check(db.collection("coupons").document(code.toString()).get());
				if (coupon == null || !coupon.exists())
					throw new FirebaseFunctionsException("Unknown coupon", FirebaseFunctionsException.Code.NOT_FOUND);
				check(coupon.getReference().delete());
				return coupon.getData();
			}
			case "verifyTransaction":
				result.put("valid", Store.testPaid);
				return result;
			default:
				throw new FirebaseFunctionsException("No function " + name, FirebaseFunctionsException.Code.NOT_FOUND);
		}
	}

	private static List<DocumentSnapshot> findUsers(FirebaseFirestore db, Object facebookId) throws Exception {
		if (facebookId == null)
			return new ArrayList<>();
		QuerySnapshot snapshot = check(db.collection("users").whereEqualTo("facebookId", facebookId).get());
		return snapshot.getDocuments();
	}

	/**
	 * A failed Firestore task rethrows its own exception, so a call can fail with an exception
	 * other than FirebaseFunctionsException, unlike the real client, which reports every failure
	 * as FirebaseFunctionsException.
	 */
	private static <T> T check(Task<T> task) throws Exception {
		if (!task.isSuccessful())
			throw task.getException();
		return task.getResult();
	}
}
