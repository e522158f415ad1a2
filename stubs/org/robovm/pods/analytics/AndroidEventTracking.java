// Stand-in for the RoboPods analytics plugin's platform tracker (Firebase Analytics and the like):
// sends nothing and keeps the events of this process in memory.
package org.robovm.pods.analytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AndroidEventTracking implements EventTracking {
	/** One tracked event: its type and its parameters. */
	public static final class Event {
		public final String type;
		public final Map<String, Object> params;

		Event(String type, Map<String, ?> params) {
			this.type = type;
			this.params = params == null ? Collections.emptyMap() : Collections.unmodifiableMap(new HashMap<>(params));
		}
	}

	private static final List<Event> events = Collections.synchronizedList(new ArrayList<>());

	@Override
	public void trackEvent(String type, Map<String, ?> params, Map<String, ?> extras) {
		events.add(new Event(type, params));
	}

	/** The events tracked so far in this process. */
	public static List<Event> getEvents() {
		synchronized (events) {
			return new ArrayList<>(events);
		}
	}
}
