// Stand-in for the RoboPods ads plugin: a full-screen ad (shows and closes at once).
package org.robovm.pods.ads;

public class InterstitialAd extends Ad {
	InterstitialAd(AdsNetwork network, String unitId) {
		super(network, unitId);
	}
}
