/*
 * Sends each message to libGDX's application logger once Gdx.app exists, and to stdout or stderr
 * before that. It also sends the message, prefixed with its tag, to a NativeLogger that is looked
 * up on the first call and cached in the static fields. A lookup that throws leaves null cached
 * and is not tried again. The format string is applied only when arguments are given, so a bare
 * message such as "100%" passes through unchanged.
 */
package com.jalbevio.commons.util;

import com.jalbevio.commons.events.AndroidLogger;
import com.jalbevio.commons.events.NativeLogger;
import com.badlogic.gdx.Gdx;

import org.robovm.pods.Platform;

/**
 * Logs through libGDX (or the console before it runs) and the platform's NativeLogger, if any.
 * Debug mode and super user (developer shortcuts) are off.
 */
public final class Debug {
    private static final String TAG = "Debug";

    /**
     * Set before the lookup runs, so even a lookup that throws counts as done.
     */
    private static boolean loggerLookedUp;
    /**
     * Null when the platform has no logger or the lookup threw; the log and err methods then skip
     * the native output.
     */
    private static NativeLogger logger;

    private Debug() {
    }

    public static void err(String message) {
        err(TAG, message);
    }

    public static void err(String tag, String format, Object... args) {
        String message = args.length > 0 ? String.format(format, args) : format;
        // Gdx.app is null until libGDX has started, so early messages go to the standard streams
        // instead.
        if (Gdx.app != null) {
            Gdx.app.error(tag, message);
        } else {
            System.err.println(tag + ": " + message);
        }
        NativeLogger nativeLogger = logger();
        if (nativeLogger != null) {
            nativeLogger.err(tag + ": " + message);
        }
    }

    public static boolean isDebugMode() {
        return false;
    }

    public static boolean isSuperUser() {
        return false;
    }

    public static void log(String message) {
        log(TAG, message);
    }

    public static void log(String tag, String format, Object... args) {
        String message = args.length > 0 ? String.format(format, args) : format;
        if (Gdx.app != null) {
            Gdx.app.log(tag, message);
        } else {
            System.out.println(tag + ": " + message);
        }
        NativeLogger nativeLogger = logger();
        if (nativeLogger != null) {
            nativeLogger.log(tag + ": " + message);
        }
    }

    private static NativeLogger logger() {
        if (!loggerLookedUp) {
            // Marked first, so a RuntimeException from Platform still ends all further lookups.
            loggerLookedUp = true;
            try {
                // On Android the crash log's AndroidLogger, which is not named Android<Interface>
                // as Platform looks for.
                logger = Platform.getPlatform().isAndroid() ? new AndroidLogger() : Platform.getPlatform().getInstance(NativeLogger.class);
            } catch (RuntimeException e) {
                logger = null;
            }
        }
        return logger;
    }
}
