package com.jalbevio.commons.util;

import org.robovm.pods.Platform;

/**
 * Rates the app through the platform's AppRateService.
 */
public final class AppRater {
    private static AppRateService service;

    private AppRater() {
    }

    private static AppRateService service() {
        if (service == null) {
            service = Platform.getPlatform().getInstance(AppRateService.class);
        }
        return service;
    }

    public static boolean isNativeReviewAvailable() {
        return service().isNativeReviewAvailable();
    }

    /**
     * Opens the store page; true only if a native review was shown.
     */
    public static boolean rateApp(String url) {
        return service().rateApp(url);
    }
}
