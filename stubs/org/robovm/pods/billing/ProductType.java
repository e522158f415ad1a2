// Stand-in for the RoboPods billing plugin: kinds of in-app products.
package org.robovm.pods.billing;

public enum ProductType {
	CONSUMABLE, NON_CONSUMABLE
}
