package com.jalbevio.commons;

import com.jalbevio.commons.account.AbstractAccountData;
import com.jalbevio.commons.localization.Language;
import com.drarebex.wordtales.prisonbreak.BuildConfig;

/**
 * The app's fixed settings: package, version, languages, the ids the ad, sign-in and Firebase
 * services are set up with, and the privacy policy and terms addresses. The ids and addresses are
 * placeholders; the services are stand-ins.
 */
public final class AppConfig {

	public static final class AdMobConfig {
		private final String bannerAdUnitId;
		private final String staticAdUnitId;
		private final String videoAdUnitId;
		private final String rewardedAdUnitId;

		public AdMobConfig(String bannerAdUnitId, String staticAdUnitId, String videoAdUnitId, String rewardedAdUnitId) {
			this.bannerAdUnitId = bannerAdUnitId;
			this.staticAdUnitId = staticAdUnitId;
			this.videoAdUnitId = videoAdUnitId;
			this.rewardedAdUnitId = rewardedAdUnitId;
		}

		public String getBannerAdUnitId() {
			return bannerAdUnitId;
		}

		public String getStaticAdUnitId() {
			return staticAdUnitId;
		}

		/**
		 * May be null: then no video interstitial is set up.
		 */
		public String getVideoAdUnitId() {
			return videoAdUnitId;
		}

		public String getRewardedAdUnitId() {
			return rewardedAdUnitId;
		}
	}

	/**
	 * One key per platform.
	 */
	public static final class SingleKeyConfig {
		public static final class Key {
			public final String key;

			public Key(String key) {
				this.key = key;
			}
		}

		public final Key android;
		public final Key ios;

		public SingleKeyConfig(String androidKey, String iosKey) {
			android = new Key(androidKey);
			ios = new Key(iosKey);
		}
	}

	public static final class FacebookConfig {
		public final String appId;

		public FacebookConfig(String appId) {
			this.appId = appId;
		}
	}

	public static final class FirebaseConfig {
		/**
		 * Domain of the generated e-mail addresses anonymous accounts register with.
		 */
		public final String mailDomain;

		public FirebaseConfig(String mailDomain) {
			this.mailDomain = mailDomain;
		}
	}

	private static AppConfig instance;

	private final AdMobConfig admobConfig = new AdMobConfig("admob-banner", "admob-interstitial", "admob-video", "admob-rewarded");
	private final SingleKeyConfig tapjoyConfig = new SingleKeyConfig("tapjoy-android", "tapjoy-ios");
	private final FacebookConfig facebookConfig = new FacebookConfig("facebook-app");
	private final FirebaseConfig firebaseConfig = new FirebaseConfig("example.com");
	private final Language[] supportedLanguages = {Language.EN, Language.DE};
	private final String privacyPolicyUrl = "https://example.com/privacy";
	private final String termsOfServiceUrl = "https://example.com/terms";

	private AppConfig() {
	}

	public static AppConfig getInstance() {
		if (instance == null) {
			instance = new AppConfig();
		}
		return instance;
	}

	/**
	 * The app's account data class, <package>.account.AccountData.
	 */
	@SuppressWarnings("unchecked")
	public Class<? extends AbstractAccountData> getAccountClass() {
		return (Class<? extends AbstractAccountData>) appClass(".account.AccountData");
	}

	public AdMobConfig getAdmobConfig() {
		return admobConfig;
	}

	public String getAppVersion() {
		return BuildConfig.VERSION_NAME;
	}

	/**
	 * The game state attached to purchase reports: a new <package>.events.GameInfo.
	 */
	public Object getCustomGameInfo() {
		try {
			return appClass(".events.GameInfo").getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	public FacebookConfig getFacebookConfig() {
		return facebookConfig;
	}

	public FirebaseConfig getFirebaseConfig() {
		return firebaseConfig;
	}

	private Class<?> appClass(String name) {
		try {
			return Class.forName(getPackageName() + name);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	public String getPrivacyPolicyUrl() {
		return privacyPolicyUrl;
	}

	public String getTermsOfServiceUrl() {
		return termsOfServiceUrl;
	}

	public String getPackageName() {
		return BuildConfig.APPLICATION_ID;
	}

	/**
	 * English first. Each language has its texts, levels and letters column.
	 */
	public Language[] getSupportedLanguages() {
		return supportedLanguages.clone();
	}

	/**
	 * Keys of the offerwall network (Tapjoy); null would leave it out.
	 */
	public SingleKeyConfig getTapjoyConfig() {
		return tapjoyConfig;
	}
}
