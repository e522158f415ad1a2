// Stand-in for the RoboPods billing plugin's store (Google Play billing). No payment is possible: it
// sets up and lists the catalog's products, every purchase fails (billing UNAVAILABLE) and a restore
// finds nothing.
// Only test code may set testPaid; then a purchase makes a transaction, passes it through the
// app's verificator and reports the result, and restore returns the non-consumables bought so.
package org.robovm.pods.billing;

import com.badlogic.gdx.Gdx;

import java.util.ArrayList;
import java.util.List;

public final class Store {
	/** Set by tests only: purchases go through as if paid. */
	public static boolean testPaid;

	public interface TransactionVerificator {
		void verifyTransaction(Transaction transaction, VerificationCallback callback);
	}

	public static final class Builder {
		private final Store store = new Store();

		/** Transactions are never held open here, so there is nothing to finish. */
		public Builder setAutoFinishTransactions(boolean autoFinish) {
			return this;
		}

		public Builder setProductCatalog(ProductCatalog catalog) {
			store.catalog = catalog;
			return this;
		}

		public Builder setTransactionVerificator(TransactionVerificator verificator, boolean verifyPurchases) {
			store.verificator = verificator;
			store.verifyPurchases = verifyPurchases;
			return this;
		}

		public Builder addBillingObserver(BillingObserver observer) {
			store.observers.add(observer);
			return this;
		}

		public Store build() {
			return store;
		}
	}

	private final List<BillingObserver> observers = new ArrayList<>();
	private final List<Transaction> owned = new ArrayList<>();
	private ProductCatalog catalog;
	private TransactionVerificator verificator;
	private boolean verifyPurchases, available, requesting;

	private Store() {
	}

	public void setup(StoreSetupListener listener) {
		available = true;
		post(listener::onSuccess);
	}

	public boolean isAvailable() {
		return available;
	}

	public ProductCatalog getProductCatalog() {
		return catalog;
	}

	public boolean isRequestingProductData() {
		return requesting;
	}

	public void requestProductData() {
		requesting = true;
		post(() -> {
			requesting = false;
			for (BillingObserver o : observers)
				o.onProductsRequestSuccess(catalog.getProducts());
		});
	}

	public void purchaseProduct(Product product) {
		post(() -> {
			if (!testPaid) {
				for (BillingObserver o : observers)
					o.onPurchaseError(null, new BillingError(BillingError.ErrorType.UNAVAILABLE));
				return;
			}
			Transaction transaction = new AndroidTransaction(product);
			if (!verifyPurchases || verificator == null) {
				purchased(transaction);
				return;
			}
			verificator.verifyTransaction(transaction, (t, valid, error) -> {
				if (valid) {
					purchased(t);
				} else {
					for (BillingObserver o : observers)
						o.onPurchaseError(t, error != null ? error : new BillingError(BillingError.ErrorType.VERIFICATION_FAILED));
				}
			});
		});
	}

	private void purchased(Transaction transaction) {
		if (transaction.getProduct().getType() == ProductType.NON_CONSUMABLE)
			owned.add(transaction);
		for (BillingObserver o : observers)
			o.onPurchaseSuccess(transaction);
	}

	public void restoreTransactions() {
		post(() -> {
			for (BillingObserver o : observers)
				o.onRestoreSuccess(new ArrayList<>(owned));
		});
	}

	/** Passes the transaction to the app's verificator; without one the purchase is not valid. */
	public void verifyTransaction(Transaction transaction, VerificationCallback callback) {
		if (verificator != null)
			verificator.verifyTransaction(transaction, callback);
		else
			callback.onResult(transaction, false, new BillingError(BillingError.ErrorType.VERIFICATION_FAILED));
	}

	public void finishTransaction(Transaction transaction) {
	}

	public void dispose() {
		available = false;
	}

	private static void post(Runnable runnable) {
		if (Gdx.app != null)
			Gdx.app.postRunnable(runnable);
		else
			runnable.run();
	}
}
