// Stand-in for RoboPods' org.robovm.pods.Util (null checks and null-safe equals).
package org.robovm.pods;

public final class Util {
	private Util() {
	}

	public static <T> T requireNonNull(T obj) {
		if (obj == null)
			throw new NullPointerException();
		return obj;
	}

	public static <T> T requireNonNull(T obj, String name) {
		if (obj == null)
			throw new NullPointerException(name + " must not be null");
		return obj;
	}

	public static boolean equals(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}
}
