// Stand-in for the RoboPods billing plugin: a purchase made in the store.
package org.robovm.pods.billing;

import java.util.Date;

public interface Transaction {
	String getIdentifier();

	Product getProduct();

	Date getDate();

	String getReceipt();

	String getSignature();

	String getToken();
}
