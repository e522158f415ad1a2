// Stand-in for the RoboPods billing plugin's Google Play transaction. The stand-in store makes one
// only while a test has set Store.testPaid.
package org.robovm.pods.billing;

import com.android.billingclient.api.SkuDetails;

import java.util.Date;
import java.util.UUID;

public class AndroidTransaction implements Transaction {
	private final Product product;
	private final String identifier = "TEST." + UUID.randomUUID();
	private final Date date = new Date();

	AndroidTransaction(Product product) {
		this.product = product;
	}

	@Override
	public String getIdentifier() {
		return identifier;
	}

	@Override
	public Product getProduct() {
		return product;
	}

	@Override
	public Date getDate() {
		return date;
	}

	@Override
	public String getReceipt() {
		return "{\"orderId\":\"" + identifier + "\",\"productId\":\"" + product.getIdentifier() + "\"}";
	}

	@Override
	public String getSignature() {
		return "";
	}

	@Override
	public String getToken() {
		return identifier;
	}

	public SkuDetails getSkuDetails() {
		return new SkuDetails(product.getIdentifier());
	}
}
