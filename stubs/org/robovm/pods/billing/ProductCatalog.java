// Stand-in for the RoboPods billing plugin: the products the app sells, built from its own list.
package org.robovm.pods.billing;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ProductCatalog {
	public static final class Builder {
		private final Map<String, Product> products = new LinkedHashMap<>();
		private Product current;

		public Builder newProduct(String id) {
			current = new Product(id);
			products.put(id, current);
			return this;
		}

		public Builder setTitle(String title) {
			current.title = title;
			return this;
		}

		public Builder setPrice(double price, String currencyCode) {
			current.price = price;
			current.currencyCode = currencyCode;
			return this;
		}

		public Builder setType(ProductType type) {
			current.type = type;
			return this;
		}

		public ProductCatalog build() {
			return new ProductCatalog(products);
		}
	}

	private final Map<String, Product> products;

	private ProductCatalog(Map<String, Product> products) {
		this.products = new LinkedHashMap<>(products);
	}

	/** Null if the id is unknown. */
	public Product getProduct(String id) {
		return products.get(id);
	}

	public List<Product> getProducts() {
		return Collections.unmodifiableList(new ArrayList<>(products.values()));
	}
}
