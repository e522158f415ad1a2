package com.jalbevio.commons.util;

import com.badlogic.gdx.utils.Timer;

/**
 * Runs code later on the render thread, through libGDX's Timer.
 */
public final class TimerUtils {

    private TimerUtils() {
    }

    public static Timer.Task schedule(Runnable runnable, float delaySeconds) {
        return Timer.schedule(task(runnable), delaySeconds);
    }

    /**
     * Repeats every intervalSeconds until the returned task is cancelled.
     */
    public static Timer.Task schedule(Runnable runnable, float delaySeconds, float intervalSeconds) {
        return Timer.schedule(task(runnable), delaySeconds, intervalSeconds);
    }

    private static Timer.Task task(Runnable runnable) {
        return new Timer.Task() {
            @Override
            public void run() {
                runnable.run();
            }
        };
    }
}
