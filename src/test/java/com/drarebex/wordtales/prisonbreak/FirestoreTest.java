/*
 * Writes four documents to a "records" collection through the app's Firestore classes, then reads
 * them back. Three documents come from Record objects, and one is a map holding a server
 * timestamp. Each read stores its callback's result in a one-element array that the next
 * assertions read. They therefore need the callback to have run by the time get returns. Consent
 * is set before any write.
 */
package com.drarebex.wordtales.prisonbreak;

import static org.junit.Assert.*;

import com.jalbevio.commons.privacy.ConsentStatus;
import com.jalbevio.commons.privacy.PrivacyManager;
import com.jalbevio.commons.server.firebase.firestore.Firestore;
import com.jalbevio.commons.server.firebase.firestore.FirestoreCollection;
import com.jalbevio.commons.server.firebase.firestore.FirestoreFieldValue;
import com.jalbevio.commons.server.firebase.firestore.FirestoreQuery;
import com.jalbevio.commons.server.firebase.firestore.FirestoreQuerySnapshot;
import java.util.Date;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Documents written through the app's Firestore classes (AndroidFirestore* over the platform SDK) come back through queries. */
@RunWith(RobolectricTestRunner.class)
public class FirestoreTest {

	/** A record as the app writes them: an object's fields, plus a server timestamp set by the map form (PurchaseReporter, CrashReporter). */
	public static class Record {
		/**
		 * The queries filter and order on these field names, so renaming a field breaks them.
		 */
		String from;
		int level;
		boolean premium;
	}

	@Test
	public void documentsWrittenAreFoundByAQuery() {
		LaunchTest.start();
		PrivacyManager.getInstance().setConsentStatus(ConsentStatus.PERSONALIZED_ADS); // the app's databases need consent
		FirestoreCollection records = Firestore.getDatabase().collection("records");
		// This writes r3 with from "a", r7 with from "a" and premium set, and r5 with from "b".
		for (int level : new int[] { 3, 7, 5 }) {
			Record record = new Record();
			record.from = level == 5 ? "b" : "a";
			record.level = level;
			record.premium = level == 7;
			records.document("r" + level).set(record, error -> assertNull(error));
		}
		// A default Record gives from null, level 0 and premium false, and createdAt is added
		// beside those fields.
		Map<String, Object> stamped = Firestore.convertDataToMap(new Record());
		stamped.put("createdAt", FirestoreFieldValue.serverTimestamp());
		records.document("stamped").set(stamped, error -> assertNull(error));

		FirestoreQuerySnapshot[] result = new FirestoreQuerySnapshot[1];
		// from "a" matches r3 and r7. Ordering by level descending and taking one leaves r7, which
		// has level 7 and premium set.
		records.whereEqualTo("from", "a").orderBy("level", FirestoreQuery.Direction.DESCENDING).limit(1)
				.get((snapshot, error) -> result[0] = snapshot);
		assertEquals(1, result[0].size());
		Record found = result[0].getDocuments().get(0).toObject(Record.class);
		assertEquals(7, found.level);
		assertTrue(found.premium);

		// level greater than 4 leaves r5 and r7, since r3 has 3 and "stamped" has 0. Ascending
		// order puts r5 first.
		records.whereGreaterThan("level", 4).orderBy("level").get((snapshot, error) -> result[0] = snapshot);
		assertEquals("r5", result[0].getDocuments().get(0).getId());
		assertEquals(2, result[0].size());

		Object[] createdAt = new Object[1];
		records.document("stamped").get((snapshot, error) -> createdAt[0] = snapshot.get("createdAt"));
		// The server timestamp comes back as a Date once the document is read.
		assertTrue(createdAt[0] instanceof Date);
	}
}
