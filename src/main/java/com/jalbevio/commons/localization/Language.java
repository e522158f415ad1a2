package com.jalbevio.commons.localization;

import java.util.Locale;

/**
 * The languages the game knows. The code names level and word files, the first country code names
 * the flag, and the alphabet (upper case) holds the letters a letter box may show at random.
 */
public enum Language {
	BE("be", "АБВГДЕЁЖЗІЙКЛМНОПРСТУЎФХЦЧШЫЬЭЮЯ", "by"),
	BG("bg", "АБВГДЕЖЗИЙКЛМНОПРСТУФХЦЧШЩЪЬЮЯ", "bg"),
	BS("bs", "ABCČĆDĐEFGHIJKLMNOPRSŠTUVZŽ", "ba"),
	CS("cs", "AÁBCČDĎEÉĚFGHIÍJKLMNŇOÓPQRŘSŠTŤUÚŮVWXYÝZŽ", "cz"),
	DA("da", "ABCDEFGHIJKLMNOPQRSTUVWXYZÆØÅ", "dk"),
	DE("de", "ABCDEFGHIJKLMNOPQRSTUVWXYZÄÖÜ", "de", "at", "ch"),
	EL("el", "ΑΒΓΔΕΖΗΘΙΚΛΜΝΞΟΠΡΣΤΥΦΧΨΩ", "gr", "cy"),
	EN("en", "ABCDEFGHIJKLMNOPQRSTUVWXYZ", "gb", "us", "au", "ca", "ie", "nz"),
	ES("es", "ABCDEFGHIJKLMNÑOPQRSTUVWXYZÁÉÍÓÚÜ", "es", "mx", "ar", "co"),
	ET("et", "ABDEFGHIJKLMNOPRSŠZŽTUVÕÄÖÜ", "ee"),
	FI("fi", "ABCDEFGHIJKLMNOPQRSTUVWXYZÅÄÖ", "fi"),
	FR("fr", "ABCDEFGHIJKLMNOPQRSTUVWXYZÀÂÆÇÉÈÊËÎÏÔŒÙÛÜŸ", "fr", "be", "ch"),
	HR("hr", "ABCČĆDĐEFGHIJKLMNOPRSŠTUVZŽ", "hr"),
	HU("hu", "AÁBCDEÉFGHIÍJKLMNOÓÖŐPQRSTUÚÜŰVWXYZ", "hu"),
	IN("in", "ABCDEFGHIJKLMNOPQRSTUVWXYZ", "id"),
	IS("is", "AÁBDÐEÉFGHIÍJKLMNOÓPRSTUÚVXYÝÞÆÖ", "is"),
	IT("it", "ABCDEFGHIJKLMNOPQRSTUVWXYZÀÈÉÌÒÙ", "it"),
	LT("lt", "AĄBCČDEĘĖFGHIĮYJKLMNOPRSŠTUŲŪVZŽ", "lt"),
	LV("lv", "AĀBCČDEĒFGĢHIĪJKĶLĻMNŅOPRSŠTUŪVZŽ", "lv"),
	NL("nl", "ABCDEFGHIJKLMNOPQRSTUVWXYZ", "nl", "be"),
	NO("no", "ABCDEFGHIJKLMNOPQRSTUVWXYZÆØÅ", "no"),
	PL("pl", "AĄBCĆDEĘFGHIJKLŁMNŃOÓPRSŚTUWYZŹŻ", "pl"),
	PT("pt", "ABCDEFGHIJKLMNOPQRSTUVWXYZÁÂÃÀÇÉÊÍÓÔÕÚ", "pt", "br"),
	RO("ro", "AĂÂBCDEFGHIÎJKLMNOPQRSȘTȚUVWXYZ", "ro", "md"),
	RU("ru", "АБВГДЕЁЖЗИЙКЛМНОПРСТУФХЦЧШЩЪЫЬЭЮЯ", "ru"),
	SK("sk", "AÁÄBCČDĎEÉFGHIÍJKLĹĽMNŇOÓÔPQRŔSŠTŤUÚVWXYÝZŽ", "sk"),
	SL("sl", "ABCČDEFGHIJKLMNOPRSŠTUVZŽ", "si"),
	SR("sr", "АБВГДЂЕЖЗИЈКЛЉМНЊОПРСТЋУФХЦЧЏШ", "rs"),
	SV("sv", "ABCDEFGHIJKLMNOPQRSTUVWXYZÅÄÖ", "se"),
	TR("tr", "ABCÇDEFGĞHIİJKLMNOÖPRSŞTUÜVYZ", "tr"),
	UK("uk", "АБВГҐДЕЄЖЗИІЇЙКЛМНОПРСТУФХЦЧШЩЬЮЯ", "ua");

	private final String code;
	private final String alphabet;
	private final String[] countryCodes;

	Language(String code, String alphabet, String... countryCodes) {
		this.code = code;
		this.alphabet = alphabet;
		this.countryCodes = countryCodes;
	}

	/**
	 * The language of a locale, by its language code (old and new ISO codes alike), or EN if none
	 * matches.
	 */
	public static Language fromLocale(Locale locale) {
		String lang = locale.getLanguage();
		if (lang.equals("id")) {
			lang = "in";
		} else if (lang.equals("nb") || lang.equals("nn")) {
			lang = "no";
		}
		for (Language language : values()) {
			if (language.code.equals(lang)) {
				return language;
			}
		}
		return EN;
	}

	public String getAlphabet() {
		return alphabet;
	}

	public String getCode() {
		return code;
	}

	public String[] getCountryCodes() {
		return countryCodes.clone();
	}

	public Locale getLocale() {
		return new Locale(code);
	}
}
