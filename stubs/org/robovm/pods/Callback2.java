// Stand-in for RoboPods' org.robovm.pods.Callback2 (two-argument callback); not served by any registry.
package org.robovm.pods;

public interface Callback2<A, B> {
	void invoke(A first, B second);
}
