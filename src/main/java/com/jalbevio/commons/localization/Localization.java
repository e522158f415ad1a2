package com.jalbevio.commons.localization;

import com.jalbevio.commons.AppConfig;
import com.jalbevio.commons.storage.StorageManager;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.I18NBundle;

import java.util.Locale;
import java.util.MissingResourceException;

/**
 * The texts of the chosen language, read from libGDX I18NBundle files: base.properties holds the
 * default (English) texts, base_<code>.properties those of another language. Only {0}, {1}… are
 * arguments; an apostrophe is a plain character. The chosen language is kept in the preferences;
 * the first time it is the device language if supported, otherwise English.
 */
public final class Localization {

	private static final String LANGUAGE_KEY = "language";

	private static Localization instance;

	private final Array<Localizable> localizables = new Array<Localizable>();
	private FileHandle baseFile;
	private I18NBundle bundle;
	private Language language;

	private Localization() {
	}

	public static Localization getInstance() {
		if (instance == null) {
			instance = new Localization();
		}
		return instance;
	}

	public boolean contains(String key) {
		if (bundle == null) {
			return false;
		}
		try {
			bundle.get(key);
			return true;
		} catch (MissingResourceException e) {
			return false;
		}
	}

	/**
	 * A missing key, or any key before setup, gives the key itself.
	 */
	public String get(String key) {
		return contains(key) ? bundle.get(key) : key;
	}

	public String get(String key, Object... args) {
		return contains(key) ? bundle.format(key, args) : key;
	}

	public String getCountryCode() {
		return getLanguage().getCountryCodes()[0];
	}

	public Language getLanguage() {
		if (language == null) {
			String stored = StorageManager.getInstance().getPreferences().getString(LANGUAGE_KEY, null);
			Language[] supported = AppConfig.getInstance().getSupportedLanguages();
			Language preferred = Language.fromLocale(Locale.getDefault());
			language = supported[0];
			for (Language l : supported) {
				if (stored != null ? l.name().equals(stored) : l == preferred) {
					language = l;
				}
			}
		}
		return language;
	}

	public Locale getLocale() {
		return getLanguage().getLocale();
	}

	public String getUpperCase(String key) {
		return get(key).toUpperCase(getLocale());
	}

	public String getUpperCase(String key, Object... args) {
		return get(key, args).toUpperCase(getLocale());
	}

	public boolean isSetup() {
		return bundle != null;
	}

	public <T extends Localizable> void registerLocalizable(T localizable) {
		if (!localizables.contains(localizable, true)) {
			localizables.add(localizable);
		}
	}

	/**
	 * Stores the language; once set up, reloads the texts and tells every registered Localizable.
	 */
	public void setLanguage(Language language) {
		this.language = language;
		StorageManager.getInstance().getPreferences().putString(LANGUAGE_KEY, language.name()).flush();
		if (baseFile != null) {
			loadTexts();
		}
	}

	/**
	 * Reads the texts of the current language (base is the file name without ".properties") and
	 * tells every registered Localizable, so what was localized before setup gets its texts.
	 */
	public void setup(FileHandle base) {
		baseFile = base;
		loadTexts();
	}

	private void loadTexts() {
		I18NBundle.setSimpleFormatter(true);
		I18NBundle.setExceptionOnMissingKey(true);
		Language lang = getLanguage();
		// A language without its own file takes the default file; I18NBundle would otherwise try
		// the device locale's file first.
		boolean own = baseFile.sibling(baseFile.name() + "_" + lang.getCode() + ".properties").exists();
		bundle = I18NBundle.createBundle(baseFile, own ? lang.getLocale() : Locale.ROOT, "UTF-8");
		for (int i = 0; i < localizables.size; i++) {
			localizables.get(i).onLanguageChanged(lang);
		}
	}
}
