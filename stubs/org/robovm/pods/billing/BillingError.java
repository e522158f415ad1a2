// Stand-in for the RoboPods billing plugin: a store error with its kind.
package org.robovm.pods.billing;

public class BillingError extends Exception {
	public enum ErrorType {
		UNAVAILABLE, NETWORK, DISCONNECT, PRODUCTS_NOT_REQUESTED, PRODUCT_ALREADY_OWNED, UNKNOWN_PRODUCT_IDENTIFIER,
		VERIFICATION_FAILED
	}

	private final ErrorType errorType;

	public BillingError(ErrorType errorType) {
		super(errorType.name());
		this.errorType = errorType;
	}

	public ErrorType getErrorType() {
		return errorType;
	}
}
