package com.jalbevio.commons.privacy;

/**
 * The player's choice on data use: personalized ads, non-personalized ads, or no consent.
 */
public enum ConsentStatus {
	NONE, PERSONALIZED_ADS, NON_PERSONALIZED_ADS
}
