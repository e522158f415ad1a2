// Stand-in for the RoboPods analytics plugin: a receiver of analytics events.
package org.robovm.pods.analytics;

import java.util.Map;

public interface EventTracking {
	void trackEvent(String type, Map<String, ?> params, Map<String, ?> extras);
}
