/*
 * Writes a Purchase as a document in the Firestore "purchases" collection, keyed by timestamp and
 * user id.
 */
package com.jalbevio.commons.billing;

import com.jalbevio.commons.server.firebase.firestore.Firestore;
import com.jalbevio.commons.server.firebase.firestore.FirestoreFieldValue;
import com.jalbevio.commons.util.Debug;

import java.util.Map;

@SuppressWarnings("unused")
public final class PurchaseReporter
{
    private static final String TAG = "PurchaseReporter";

    public static void reportPurchase(Purchase purchase)
    {
        // Passes a null id when the purchase has no user.
        String key = Firestore.getTimestampKey(purchase.user != null ? purchase.user.id : null);
        Map<String, Object> data = Firestore.convertDataToMap(purchase);

        data.put("createdAt", FirestoreFieldValue.serverTimestamp());

        // Asynchronous write; a failure is only logged.
        Firestore.getDatabase().collection("purchases").document(key).set(data, e -> {
            if (e != null) {
                Debug.err(TAG, "Failed to report purchase: " + e);
            }
        });
    }
}
