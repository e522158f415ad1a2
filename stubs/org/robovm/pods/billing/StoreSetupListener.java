// Stand-in for the RoboPods billing plugin: told when the store is set up.
package org.robovm.pods.billing;

public interface StoreSetupListener {
	void onSuccess();

	void onError(BillingError error);
}
