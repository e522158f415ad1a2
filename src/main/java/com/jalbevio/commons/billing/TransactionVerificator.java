/*
 * Builds a request body from a purchase's product id, transaction id, receipt, signature and
 * token, posts it to the "verifyTransaction" cloud function, and turns the server's answer into
 * one call of the billing library's verification callback.
 */
package com.jalbevio.commons.billing;

import com.jalbevio.commons.server.firebase.FirebaseCloudFunctions;

import org.robovm.pods.billing.BillingError;
import org.robovm.pods.billing.Transaction;
import org.robovm.pods.billing.VerificationCallback;

/**
 * Has the server check a purchase's receipt. A refused purchase is reported with
 * VERIFICATION_FAILED, a failed call with NETWORK (so that it is tried again).
 */
public final class TransactionVerificator {

	private static class VerificationBody {
		String productId;
		String transactionId;
		String receipt;
		String signature;
		String token;
	}

	/**
	 * The server's answer: only the valid flag is read, and it stays false unless the parsed
	 * answer sets it.
	 */
	private static class VerificationResponse {
		boolean valid;
	}

	private TransactionVerificator() {
	}

	public static void verifyTransaction(Transaction transaction, VerificationCallback callback) {
		VerificationBody body = new VerificationBody();
		body.productId = transaction.getProduct().getIdentifier();
		body.transactionId = transaction.getIdentifier();
		body.receipt = transaction.getReceipt();
		body.signature = transaction.getSignature();
		body.token = transaction.getToken();
		FirebaseCloudFunctions.getInstance().postFunction("verifyTransaction", body, VerificationResponse.class, (response, raw, error) -> {
			// Checked before response.valid so that a missing or unparsed answer never reaches
			// that field and is not mistaken for a refusal.
			if (error != null || response == null) {
				callback.onResult(transaction, false, new BillingError(BillingError.ErrorType.NETWORK));
			} else if (response.valid) {
				callback.onResult(transaction, true, null);
			} else {
				callback.onResult(transaction, false, new BillingError(BillingError.ErrorType.VERIFICATION_FAILED));
			}
		});
	}
}
