// Stand-in for the RoboPods ads plugin: told when an ad network is set up.
package org.robovm.pods.ads;

public interface AdsNetworkSetupListener {
	void onSuccess(AdsNetwork network);

	void onFail(AdsNetwork network);
}
