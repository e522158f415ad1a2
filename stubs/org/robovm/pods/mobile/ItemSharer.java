// Stand-in for the RoboPods mobile plugin's share sheet. No share sheet opens: every share reports
// Done on the game thread. The Facebook fallback callback is never needed, so it is not kept.
package org.robovm.pods.mobile;

import com.badlogic.gdx.Gdx;

import java.io.File;

import org.robovm.pods.Callback1;

public class ItemSharer {
	public void share(ShareItem item, SocialNetwork network, Callback1<ShareResult> callback) {
		if (callback == null)
			return;
		if (Gdx.app != null)
			Gdx.app.postRunnable(() -> callback.invoke(ShareResult.Done));
		else
			callback.invoke(ShareResult.Done);
	}

	public void setOtherFacebookCallback(Callback1<ShareItem> callback) {
	}

	/** A folder for images to share (the temporary folder). */
	public File getImageShareFolder() {
		return new File(System.getProperty("java.io.tmpdir"));
	}
}
