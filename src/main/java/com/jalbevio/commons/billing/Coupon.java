package com.jalbevio.commons.billing;

/**
 * A redeemed coupon: its type (what it changes, named by the app) and its value, which either
 * replaces the current value or, if relative, is added to it.
 */
public final class Coupon {
	private String type;
	private long value;
	private boolean relative;

	public String getType() {
		return type;
	}

	public long getValue() {
		return value;
	}

	/**
	 * The value to use instead of the current one.
	 */
	public long getNewValue(long currentValue) {
		return relative ? currentValue + value : value;
	}
}
