package com.jalbevio.commons.util;

import com.badlogic.gdx.utils.e0;

public class ProcessingTimeRecorder {
    private final e0<String, Long> startTimes = new e0<String, Long>();
    private final e0<String, Long> endTimes = new e0<String, Long>();

    private static final ProcessingTimeRecorder defaultInstance = new ProcessingTimeRecorder();
    public static ProcessingTimeRecorder getDefault() {
        return defaultInstance;
    }

    public void start(String key) {
        startTimes.A(key, System.currentTimeMillis());
    }

    /**
     * Records the end time even for a key that was never started, and returns 0 in that case.
     */
    public long end(String key) {
        long end = System.currentTimeMillis();
        long start = getStartTime(key);
        endTimes.A(key, end);

        // A missing start reads as 0, so only a start above 0 counts as recorded.
        if (start > 0) {
            return end - start;
        }
        return 0;
    }

    public long getEndTime(String key) {
        Long end = endTimes.i(key);
        return end != null ? end : 0L;
    }

    public long getProcessDuration(String key) {
        long start = getStartTime(key);
        // If there is a start but no end, this is negative, because a missing end reads as 0.
        return (start > 0) ? getEndTime(key) - start : 0;
    }

    public long getStartTime(String key) {
        Long start = startTimes.i(key);
        return start != null ? start : 0L;
    }

    public void printProcessDurations() {
        e0.a entries = startTimes.e();
        entries.c();
        while (entries.hasNext()) {
            e0.b entry = (e0.b) entries.next();
            String key = (String) entry.a;
            long start = (Long) entry.b;
            long end = getEndTime(key);
            long duration = end - start;
            // Keys with no recorded end are printed with only their start time.
            if (end > 0)
                System.out.printf("%s: %d (start: %d, end: %d)%n", key, duration, start, end);
            else
                System.out.printf("%s: started at: %d%n", key, start);
        }
    }
}
