// Stand-in for RoboPods' org.robovm.pods.android.ActivityConfigurable: a service told the current activity.
package org.robovm.pods.android;

import android.app.Activity;

public interface ActivityConfigurable {
	void setActivity(Activity activity);
}
