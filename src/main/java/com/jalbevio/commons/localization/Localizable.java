package com.jalbevio.commons.localization;

/**
 * Told by Localization when the language changes.
 */
public interface Localizable {
	void onLanguageChanged(Language language);
}
