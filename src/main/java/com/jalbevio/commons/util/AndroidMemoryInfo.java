/*
 * Reports the device's available and total memory by asking Android's ActivityManager for a fresh
 * MemoryInfo on each call.
 */
package com.jalbevio.commons.util;

import android.app.ActivityManager;
import android.content.Context;

import com.badlogic.gdx.Gdx;

/**
 * The device's memory in bytes, read from the ActivityManager of the running libGDX activity; -1
 * when it cannot be read.
 */
public final class AndroidMemoryInfo {

    private AndroidMemoryInfo() {
    }

    private static ActivityManager.MemoryInfo memoryInfo() {
        // Gdx.app is a Context only when the libGDX application is an Android activity. Elsewhere,
        // or before Gdx.app is set, both getters return -1.
        if (!(Gdx.app instanceof Context)) {
            return null;
        }
        ActivityManager manager = (ActivityManager) ((Context) Gdx.app).getSystemService(Context.ACTIVITY_SERVICE);
        // getSystemService can return null, which also makes both getters return -1.
        if (manager == null) {
            return null;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // getMemoryInfo fills the passed object in place.
        manager.getMemoryInfo(info);
        return info;
    }

    public static long getAvailableMemory() {
        ActivityManager.MemoryInfo info = memoryInfo();
        return info != null ? info.availMem : -1;
    }

    public static long getTotalMemory() {
        ActivityManager.MemoryInfo info = memoryInfo();
        return info != null ? info.totalMem : -1;
    }
}
