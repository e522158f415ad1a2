// Stand-in for the RoboPods ads plugin: ad life-cycle callbacks.
package org.robovm.pods.ads;

public interface AdListener {
	void onClick(Ad ad);

	void onHide(Ad ad);

	void onLoad(Ad ad);

	void onLoadError(Ad ad);

	void onShow(Ad ad);

	void onShowError(Ad ad);
}
