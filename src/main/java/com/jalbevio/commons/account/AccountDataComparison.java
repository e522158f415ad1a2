package com.jalbevio.commons.account;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks an account field that is sent to the server when it changed since the last upload:
 * BIGGER when it grew (a value that only ever grows), NOT_EQUAL on any change.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface AccountDataComparison {
	enum ComparisonType {
		BIGGER, NOT_EQUAL
	}

	ComparisonType value();
}
