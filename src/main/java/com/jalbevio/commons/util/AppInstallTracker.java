package com.jalbevio.commons.util;

import com.jalbevio.commons.storage.StorageManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Install attribution, once per install. No attribution service is part of this build, so
 * trackInstall only records that the install was tracked; nothing is sent.
 */
public final class AppInstallTracker {

    /**
     * The attribution networks to report to, each with its settings.
     */
    public static final class Configuration {
        private final Map<String, Map<String, String>> networks = new HashMap<String, Map<String, String>>();

        public Configuration addNetwork(String network, String key, String value) {
            Map<String, String> settings = networks.get(network);
            if (settings == null) {
                settings = new HashMap<String, String>();
                networks.put(network, settings);
            }
            settings.put(key, value);
            return this;
        }
    }

    private static final String TRACKED_KEY = "installTracked";

    private static AppInstallTracker instance;

    private Configuration configuration;

    private AppInstallTracker() {
    }

    public static AppInstallTracker getInstance() {
        if (instance == null) {
            instance = new AppInstallTracker();
        }
        return instance;
    }

    public boolean hasTracked() {
        return StorageManager.getInstance().getPreferences().getBoolean(TRACKED_KEY, false);
    }

    public void setConfiguration(Configuration configuration) {
        this.configuration = configuration;
    }

    /**
     * Needs a configuration; marks the install tracked.
     */
    public void trackInstall() {
        if (configuration != null && !hasTracked()) {
            StorageManager.getInstance().getPreferences().putBoolean(TRACKED_KEY, true).flush();
        }
    }
}
