/*
 * Opens a rating page through libGDX's URI opener; native in-app review is never offered.
 */
package com.jalbevio.commons.util;

import com.jalbevio.commons.AppConfig;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;

public class AndroidAppRateService implements AppRateService {
    @Override
    public boolean rateApp(String url) {
        if (Gdx.app.getType() == Application.ApplicationType.Android) {
            // On Android the caller's url is replaced by a market: URI for the configured package
            // name.
            url = "market://details?id=" + AppConfig.getInstance().getPackageName();
        }
        Gdx.net.openURI(url);
        return false;
    }

    @Override
    public boolean isNativeReviewAvailable() {
        return false;
    }
}
