/*
 * Measures wall-clock millisecond durations per string key: start stores one timestamp, end stores
 * another and returns the gap, and the getters and printProcessDurations read both maps
 * afterwards. getDefault hands out one shared instance, and calling start or end again on a key
 * overwrites its earlier time.
 */
package com.jalbevio.commons.util;

import com.badlogic.gdx.utils.ObjectMap;

public class ProcessingTimeRecorder {
    private final ObjectMap<String, Long> startTimes = new ObjectMap<String, Long>();
    private final ObjectMap<String, Long> endTimes = new ObjectMap<String, Long>();

    private static final ProcessingTimeRecorder defaultInstance = new ProcessingTimeRecorder();
    public static ProcessingTimeRecorder getDefault() {
        return defaultInstance;
    }

    public void start(String key) {
        startTimes.put(key, System.currentTimeMillis());
    }

    public long end(String key) {
        long end = System.currentTimeMillis();
        long start = getStartTime(key);
        endTimes.put(key, end);

        // A start time of 0 means start was never called for this key, so end still records its
        // time but reports 0.
        if (start > 0) {
            return end - start;
        }
        return 0;
    }

    public long getEndTime(String key) {
        Long end = endTimes.get(key);
        return end != null ? end : 0L;
    }

    public long getProcessDuration(String key) {
        long start = getStartTime(key);
        return (start > 0) ? getEndTime(key) - start : 0;
    }

    public long getStartTime(String key) {
        Long start = startTimes.get(key);
        return start != null ? start : 0L;
    }

    public void printProcessDurations() {
        ObjectMap.Entries<String, Long> entries = startTimes.entries();
        entries.reset();
        while (entries.hasNext()) {
            ObjectMap.Entry<String, Long> entry = entries.next();
            String key = entry.key;
            long start = entry.value;
            long end = getEndTime(key);
            long duration = end - start;
            // Iteration covers only startTimes, so keys ended without a start are not printed, and
            // started but unended keys show only their start time.
            if (end > 0)
                System.out.printf("%s: %d (start: %d, end: %d)%n", key, duration, start, end);
            else
                System.out.printf("%s: started at: %d%n", key, start);
        }
    }
}
