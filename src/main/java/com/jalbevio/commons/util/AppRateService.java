package com.jalbevio.commons.util;

/**
 * The platform's way of rating the app.
 */
public interface AppRateService {
    boolean rateApp(String url);

    boolean isNativeReviewAvailable();
}
