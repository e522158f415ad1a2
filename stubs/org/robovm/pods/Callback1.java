// Stand-in for RoboPods' org.robovm.pods.Callback1 (one-argument callback); not served by any registry.
package org.robovm.pods;

public interface Callback1<T> {
	void invoke(T value);
}
