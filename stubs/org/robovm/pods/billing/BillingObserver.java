// Stand-in for the RoboPods billing plugin: store results.
package org.robovm.pods.billing;

import java.util.List;

public interface BillingObserver {
	void onProductsRequestSuccess(List<Product> products);

	void onProductsRequestCancel();

	void onProductsRequestError(BillingError error);

	void onPurchaseSuccess(Transaction transaction);

	void onPurchasePending(Transaction transaction);

	void onPurchaseCancel();

	void onPurchaseError(Transaction transaction, BillingError error);

	void onRestoreSuccess(List<Transaction> transactions);

	void onRestoreCancel();

	void onRestoreError(BillingError error);
}
