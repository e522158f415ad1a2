// Stand-in for the RoboPods ads plugin's entry point. Networks set up at once (reported later on the
// game thread) and create the stand-in ads of this package; no ad SDK or network is reached.
package org.robovm.pods.ads;

import java.util.EnumSet;
import java.util.Set;

public final class AdsManager {
	/** Ad settings; none is kept, as no ad network is reached. */
	public static final class Settings {
		public void setMaxAdContentRating(String rating) {
		}
	}

	private static final AdsManager instance = new AdsManager();

	private final Settings settings = new Settings();
	private final Set<AdsNetwork> initialized = EnumSet.noneOf(AdsNetwork.class);
	private AdsNetworkSetupListener setupListener;

	private AdsManager() {
	}

	public static AdsManager getInstance() {
		return instance;
	}

	public Settings getSettings() {
		return settings;
	}

	public void setNetworkSetupListener(AdsNetworkSetupListener listener) {
		setupListener = listener;
	}

	/** keys: the network's app keys, Android first (unused here). */
	public void setupNetwork(AdsNetwork network, String... keys) {
		Ad.post(() -> {
			initialized.add(network);
			if (setupListener != null)
				setupListener.onSuccess(network);
		});
	}

	public boolean isNetworkInitialized(AdsNetwork network) {
		return initialized.contains(network);
	}

	public BannerAd createBannerAd(AdsNetwork network, String unitId) {
		return new BannerAd(network, unitId);
	}

	public InterstitialAd createInterstitialAd(AdsNetwork network, String unitId) {
		return new InterstitialAd(network, unitId);
	}

	public IncentivizedAd createIncentivizedAd(AdsNetwork network, String unitId) {
		return new IncentivizedAd(network, unitId);
	}

	public Offerwall createOfferwall(AdsNetwork network, String unitId) {
		return new Offerwall(network, unitId);
	}
}
