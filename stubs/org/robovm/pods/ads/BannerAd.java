// Stand-in for the RoboPods ads plugin: a banner. It draws nothing and reports height 0, so the app
// reserves its own default banner height.
package org.robovm.pods.ads;

public class BannerAd extends Ad {
	private BannerPosition position = BannerPosition.Bottom;
	private boolean visible;

	BannerAd(AdsNetwork network, String unitId) {
		super(network, unitId);
	}

	public void setPosition(BannerPosition position) {
		this.position = position;
	}

	public BannerPosition getPosition() {
		return position;
	}

	public boolean isVisible() {
		return visible;
	}

	public int getHeight() {
		return 0;
	}

	public void show(BannerTransitionType transition) {
		post(() -> {
			visible = isReady();
			if (listener != null) {
				if (visible)
					listener.onShow(this);
				else
					listener.onShowError(this);
			}
		});
	}

	public void hide(BannerTransitionType transition) {
		if (!visible)
			return;
		visible = false;
		post(() -> {
			if (listener != null)
				listener.onHide(this);
		});
	}
}
