package com.jalbevio.commons.privacy;

import com.jalbevio.commons.AppConfig;
import com.jalbevio.commons.localization.Language;
import com.jalbevio.commons.localization.Localization;
import com.jalbevio.commons.storage.StorageManager;
import com.jalbevio.commons.util.Debug;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;

import android.app.Activity;
import android.app.AlertDialog;

import org.robovm.pods.Callback1;
import org.robovm.pods.android.AndroidConfig;

/**
 * Keeps the player's consent to data use. Consent is always asked for (no consent service tells
 * the region here), and only a stored choice for ads counts as consent. The choice is kept in the
 * app preferences, so wiping them asks again.
 */
public final class PrivacyManager {

	private static final String TAG = "PrivacyManager";
	private static final String STATUS_KEY = "consentStatus";

	private static final String[] TEXTS_EN = {"Your privacy", "We and our partners use data from this device to show ads, to keep your progress in your account and to find errors. You can change your choice at any time in the settings.", "Accept", "Privacy policy", "Terms of service"};
	private static final String[] TEXTS_DE = {"Deine Privatsphäre", "Wir und unsere Partner nutzen Daten dieses Geräts, um Werbung zu zeigen, deinen Fortschritt in deinem Konto zu sichern und Fehler zu finden. Du kannst deine Wahl jederzeit in den Einstellungen ändern.", "Akzeptieren", "Datenschutzerklärung", "Nutzungsbedingungen"};
	private static final String[] CHOICES_EN = {"Personalized ads", "Non-personalized ads", "Withdraw consent"};
	private static final String[] CHOICES_DE = {"Personalisierte Werbung", "Nicht personalisierte Werbung", "Einwilligung widerrufen"};

	private static PrivacyManager instance;

	private ConsentStatus status;
	private Callback1<ConsentStatus> consentChangeListener;

	private PrivacyManager() {
	}

	public static PrivacyManager getInstance() {
		if (instance == null) {
			instance = new PrivacyManager();
		}
		return instance;
	}

	/**
	 * Reads the stored choice. Only later changes are reported to the consent change listener.
	 */
	public void setup() {
		status = readStatus();
	}

	public boolean hasConsent() {
		ConsentStatus current = status != null ? status : readStatus();
		return current == ConsentStatus.PERSONALIZED_ADS || current == ConsentStatus.NON_PERSONALIZED_ADS;
	}

	public boolean isConsentRequired() {
		return true;
	}

	public ConsentStatus getConsentStatus() {
		return status != null ? status : readStatus();
	}

	/**
	 * Stores the choice; a new choice is reported to the consent change listener.
	 */
	public void setConsentStatus(ConsentStatus consentStatus) {
		ConsentStatus old = getConsentStatus();
		status = consentStatus;
		if (Gdx.app != null) {
			StorageManager.getInstance().getPreferences().putString(STATUS_KEY, consentStatus.name()).flush();
		}
		if (old != consentStatus && consentChangeListener != null) {
			consentChangeListener.invoke(consentStatus);
		}
	}

	public void setConsentChangeListener(Callback1<ConsentStatus> listener) {
		consentChangeListener = listener;
	}

	public String getPrivacyProperty(PrivacyProperty property) {
		return (isGerman() ? TEXTS_DE : TEXTS_EN)[property.ordinal()];
	}

	/**
	 * Opens the privacy policy (its address from AppConfig) in the browser.
	 */
	public void showPrivacyPolicy() {
		openUrl(AppConfig.getInstance().getPrivacyPolicyUrl());
	}

	public void showTermsOfService() {
		openUrl(AppConfig.getInstance().getTermsOfServiceUrl());
	}

	/**
	 * Lets the player change the choice in the platform's form: ads personalized or not, or
	 * consent withdrawn. With onlyIfRequired the form shows only while consent is missing.
	 */
	public void showPrivacySettingsDialog(boolean onlyIfRequired) {
		if (onlyIfRequired && (!isConsentRequired() || hasConsent())) {
			return;
		}
		final Activity activity = AndroidConfig.getLaunchActivity();
		if (Gdx.app == null || Gdx.app.getType() != Application.ApplicationType.Android || activity == null) {
			Debug.log(TAG, "No privacy settings form on this platform.");
			return;
		}
		final ConsentStatus[] choices = {ConsentStatus.PERSONALIZED_ADS, ConsentStatus.NON_PERSONALIZED_ADS, ConsentStatus.NONE};
		final boolean german = isGerman();
		activity.runOnUiThread(() -> new AlertDialog.Builder(activity)
				.setTitle(getPrivacyProperty(PrivacyProperty.CONSENT_TITLE))
				.setItems(german ? CHOICES_DE : CHOICES_EN, (dialog, which) -> Gdx.app.postRunnable(() -> setConsentStatus(choices[which])))
				.show());
	}

	private void openUrl(String url) {
		if (url != null && Gdx.net != null) {
			Gdx.net.openURI(url);
		}
	}

	private boolean isGerman() {
		try {
			return Localization.getInstance().getLanguage() == Language.DE;
		} catch (RuntimeException e) {
			return false;
		}
	}

	private ConsentStatus readStatus() {
		if (Gdx.app == null) {
			return null;
		}
		String stored = StorageManager.getInstance().getPreferences().getString(STATUS_KEY, null);
		try {
			return stored != null ? ConsentStatus.valueOf(stored) : null;
		} catch (IllegalArgumentException e) {
			return null;
		}
	}
}
