// Stand-in for the RoboPods billing plugin: a product of the catalog, with the price given to it.
package org.robovm.pods.billing;

import java.util.Locale;

public class Product {
	String identifier, title, description, currencyCode;
	double price;
	ProductType type = ProductType.CONSUMABLE;

	Product(String identifier) {
		this.identifier = identifier;
	}

	public String getIdentifier() {
		return identifier;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public double getPrice() {
		return price;
	}

	public String getCurrencyCode() {
		return currencyCode;
	}

	public String getFormattedPrice() {
		return String.format(Locale.US, "%.2f %s", price, currencyCode);
	}

	public ProductType getType() {
		return type;
	}

	public boolean isAvailable() {
		return true;
	}

	@Override
	public String toString() {
		return identifier;
	}
}
