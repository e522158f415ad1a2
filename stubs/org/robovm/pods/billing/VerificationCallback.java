// Stand-in for the RoboPods billing plugin: the answer of a transaction verification.
package org.robovm.pods.billing;

public interface VerificationCallback {
	void onResult(Transaction transaction, boolean valid, BillingError error);
}
