/*
 * Static helpers that build the game's store page link and a default mail subject from AppConfig
 * and the localized app name, and open the device's mail app through a mailto URI whose subject
 * and body are percent-encoded.
 */
package com.drarebex.wordtales.prisonbreak.util;

import com.jalbevio.commons.AppConfig;
import com.badlogic.gdx.Gdx;
import com.drarebex.wordtales.prisonbreak.localization.L;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class AppUtils {

    private AppUtils() {
    }

    /**
     * The game's store page.
     */
    public static String getAppUrl() {
        return "https://play.google.com/store/apps/details?id=" + AppConfig.getInstance().getPackageName();
    }

    /**
     * The game's name and version, e.g. "Prison Break 1.21".
     */
    public static String getDefaultEmailSubject() {
        return L.loc("app.name") + " " + AppConfig.getInstance().getAppVersion();
    }

    /**
     * Opens the mail app with a new mail.
     */
    public static void writeEmail(String to, String subject, String body) {
        Gdx.net.openURI("mailto:" + to + "?subject=" + encode(subject) + "&body=" + encode(body));
    }

    private static String encode(String text) {
        try {
            // URLEncoder encodes form data and turns each space into '+', which a mailto URI would
            // show literally, so every '+' becomes %20; a '+' in the text itself is already
            // encoded as %2B and is not affected.
            return URLEncoder.encode(text, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this branch is not expected
            // to run.
            throw new IllegalStateException(e);
        }
    }
}
