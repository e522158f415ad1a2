package com.jalbevio.commons.util;

import com.jalbevio.commons.AppConfig;

import e.b.a.a;
import e.b.a.g_2;

public class AndroidAppRateService implements AppRateService {
    @Override
    public boolean rateApp(String url) {
        // On Android the given url is ignored and replaced by a market link for this package.
        if (g_2.app.getType() == a.a_2.Android) {
            url = "market://details?id=" + AppConfig.getInstance().getPackageName();
        }
        g_2.net.openURI(url);
        // Always returns false.
        return false;
    }

    @Override
    public boolean isNativeReviewAvailable() {
        return false;
    }
}
