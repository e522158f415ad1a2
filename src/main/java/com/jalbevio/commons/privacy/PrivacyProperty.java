package com.jalbevio.commons.privacy;

/**
 * The texts of the consent dialog.
 */
public enum PrivacyProperty {
	CONSENT_TITLE, CONSENT_MESSAGE, CONSENT_ACCEPT, CONSENT_POLICY_LINK, CONSENT_TERMS_LINK
}
