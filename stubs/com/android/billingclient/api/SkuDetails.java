// Stand-in for Google Play Billing's SkuDetails (not served by a registry): only the product id.
package com.android.billingclient.api;

public class SkuDetails {
	private final String sku;

	public SkuDetails(String sku) {
		this.sku = sku;
	}

	public String getSku() {
		return sku;
	}
}
