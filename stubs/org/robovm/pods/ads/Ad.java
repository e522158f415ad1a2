// Stand-in for the RoboPods ads plugin: base of every ad. No ad SDK is behind it: every load fills at
// once, and callbacks arrive later on the game thread (Gdx.app.postRunnable), never inside the call.
package org.robovm.pods.ads;

import com.badlogic.gdx.Gdx;

public abstract class Ad {
	private final AdsNetwork network;
	protected AdListener listener;
	private boolean ready;

	protected Ad(AdsNetwork network, String unitId) {
		this.network = network;
	}

	public AdsNetwork getNetwork() {
		return network;
	}

	public void setListener(AdListener listener) {
		this.listener = listener;
	}

	public boolean isReady() {
		return ready;
	}

	public void load() {
		post(() -> {
			ready = true;
			if (listener != null)
				listener.onLoad(this);
		});
	}

	/** Shows a loaded ad: onShow, then {@link #shown()}, then onHide. Without a loaded ad: onShowError. */
	public void show() {
		if (!ready) {
			post(() -> {
				if (listener != null)
					listener.onShowError(this);
			});
			return;
		}
		ready = false;
		post(() -> {
			if (listener != null)
				listener.onShow(this);
			shown();
			if (listener != null)
				listener.onHide(this);
		});
	}

	/** Runs between onShow and onHide. */
	protected void shown() {
	}

	protected static void post(Runnable runnable) {
		if (Gdx.app != null)
			Gdx.app.postRunnable(runnable);
		else
			runnable.run();
	}
}
