/*
 * Sends both error and plain messages to Firebase Crashlytics as log lines, ignoring any failure.
 */
package com.jalbevio.commons.events;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public final class AndroidLogger implements NativeLogger
{
    @Override
    public void err(String message)
    {
        try {
            FirebaseCrashlytics.getInstance().log(message);
        } catch (Throwable ignored) {
        }
    }

    @Override
    public void log(String message)
    {
        try {
            FirebaseCrashlytics.getInstance().log(message);
        } catch (Throwable ignored) {
        }
    }
}
