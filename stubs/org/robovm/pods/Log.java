// Stand-in for RoboPods' org.robovm.pods.Log (plugin logging to the console).
package org.robovm.pods;

public final class Log {
	private Log() {
	}

	public static void log(String format, Object... args) {
		System.out.println(args.length == 0 ? format : String.format(format, args));
	}

	public static void err(String format, Object... args) {
		System.err.println(args.length == 0 ? format : String.format(format, args));
	}
}
