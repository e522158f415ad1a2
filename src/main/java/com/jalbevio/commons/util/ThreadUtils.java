/*
 * Runs work on the libGDX application thread, passing any Throwable to CrashReporter instead of
 * letting it propagate.
 */
package com.jalbevio.commons.util;

import com.jalbevio.commons.events.CrashReporter;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;

public final class ThreadUtils {
    public static class ReportingRunnable implements Runnable {
        private final Runnable runnable;

        public ReportingRunnable(Runnable runnable) {
            this.runnable = runnable;
        }

        @Override
        public void run() {
            // Catching Throwable keeps errors, not only exceptions, from escaping the posted task.
            try {
                runnable.run();
            } catch (Throwable throwable) {
                CrashReporter.handleUncaughtException(null, throwable);
            }
        }
    }

    public static void postRunnable(Runnable runnable) {
        Runnable reportingRunnable = new ReportingRunnable(runnable);
        Application app = Gdx.app;
        // When Gdx.app is not set, the wrapped runnable runs immediately on the calling thread,
        // still with crash reporting.
        if (app != null) {
            app.postRunnable(reportingRunnable);
        } else {
            reportingRunnable.run();
        }
    }
}
