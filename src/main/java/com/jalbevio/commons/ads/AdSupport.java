/*
 * Fetches the device's advertising identifiers on a background thread and keeps them in one shared
 * static AdvertisingData that the static getters read. Platform classes are reached only through
 * reflection, so the class needs no compile-time Android or iOS dependency and a missing class
 * surfaces as a caught exception. On iOS it reads ASIdentifierManager; on Android it reads Google
 * Play services' AdvertisingIdClient and, if that throws, falls back to Settings.Secure
 * "android_id"; desktop gets a fixed marker value. Getters return null or false until a fetch has
 * filled the fields, and the optional callback runs on the worker thread.
 */
package com.jalbevio.commons.ads;

import com.jalbevio.commons.util.Debug;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;

import java.lang.reflect.Method;

import org.robovm.pods.Callback1;

public final class AdSupport {

    /**
     * advertisingId stays null when tracking is limited or the lookup fails; androidId is filled
     * only by the Android fallback.
     */
    public static class AdvertisingData {
        public String advertisingId;
        public String androidId;
        public boolean limitAdTracking;

        protected void reset() {
            advertisingId = null;
            limitAdTracking = false;
            androidId = null;
        }
    }

    /**
     * The one instance written by the fetch thread and read by the static getters.
     */
    private static final AdvertisingData advertisingData = new AdvertisingData();

    public static void fetchAdvertisingId() {
        // Fetches without a callback; results are read later through the getters.
        fetchAdvertisingId(null);
    }

    public static String getAdvertisingId() {
        return advertisingData.advertisingId;
    }

    private static void getAndroidAdId(final AdvertisingData advertisingData) throws Exception {
        final Object activity = getLaunchActivity();
        final Class<?> cAdvertisingIdClient = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
        final Class<?> cContext = Class.forName("android.content.Context");
        final Method mGetAdvertisingIdInfo = cAdvertisingIdClient.getDeclaredMethod("getAdvertisingIdInfo", cContext);
        // getAdvertisingIdInfo is static, so it is invoked with a null receiver and the launch
        // activity as the Context; fetchAdvertisingId runs this off the calling thread.
        final Object adInfo = mGetAdvertisingIdInfo.invoke(null, activity);

        final Method mIsLAT = adInfo.getClass().getDeclaredMethod("isLimitAdTrackingEnabled");
        final Boolean limitAdTrackingEnabled = (Boolean)mIsLAT.invoke(adInfo);
        // A null result is treated as tracking not limited.
        final boolean isLAT = limitAdTrackingEnabled != null && limitAdTrackingEnabled;
        advertisingData.limitAdTracking = isLAT;
        // When tracking is limited the id is not read and advertisingId keeps its earlier value.
        if (!isLAT) {
            final Method mGetId = adInfo.getClass().getDeclaredMethod("getId");
            advertisingData.advertisingId = (String)mGetId.invoke(adInfo);
        }
    }

    public static String getAndroidId() {
        return advertisingData.androidId;
    }

    public static void getAndroidReferrer(final Callback1<String> refCallback) {
        try {
            // Reflection on the Android launcher class; any failure, including running on another
            // platform, is printed and the callback receives null.
            final Class<?> c = Class.forName("com.jalbevio.commons.AndroidCommonsLauncher");
            final Method m = c.getDeclaredMethod("getAndroidReferrer", Callback1.class);
            // setAccessible lets the call go through even when getAndroidReferrer is not public.
            m.setAccessible(true);
            m.invoke(null, refCallback);
        } catch (Throwable e) {
            e.printStackTrace();
            refCallback.invoke(null);
        }
    }

    public static Object getApplication() throws Exception {
        final Class<?> cAndroidConfig = Class.forName("org.robovm.pods.android.AndroidConfig");
        final Method mGetApplication = cAndroidConfig.getDeclaredMethod("getApplication");
        return mGetApplication.invoke(null);
    }

    private static void getIOSAdId(final AdvertisingData advertisingData) throws Exception {
        final Class<?> cApsASIdentifierManager = Class.forName("org.robovm.apple.adsupport.ASIdentifierManager");
        final Class<?> cApsNSUUID = Class.forName("org.robovm.apple.foundation.NSUUID");
        final Method mGetSharedManager = cApsASIdentifierManager.getDeclaredMethod("getSharedManager");
        final Object manager = mGetSharedManager.invoke(null);
        final Method mIsAdvertisingTrackingEnabled = cApsASIdentifierManager.getDeclaredMethod("isAdvertisingTrackingEnabled");
        // The Boolean is unboxed directly; a null result would throw and is caught in
        // fetchAdvertisingId.
        final boolean isAdvertisingEnabled = (Boolean)mIsAdvertisingTrackingEnabled.invoke(manager);
        advertisingData.limitAdTracking = !isAdvertisingEnabled;
        if (isAdvertisingEnabled) {
            final Method mGetAdvertisingIdentifier = cApsASIdentifierManager.getDeclaredMethod("getAdvertisingIdentifier");
            final Object advertisingIdentifier = mGetAdvertisingIdentifier.invoke(manager);
            // The identifier is turned into a string with NSUUID.asString.
            final Method mAsString = cApsNSUUID.getDeclaredMethod("asString");
            advertisingData.advertisingId = (String)mAsString.invoke(advertisingIdentifier);
        }
    }

    public static Object getLaunchActivity() throws Exception {
        final Class<?> cAndroidConfig = Class.forName("org.robovm.pods.android.AndroidConfig");
        final Method mGetLaunchActivity = cAndroidConfig.getDeclaredMethod("getLaunchActivity");
        return mGetLaunchActivity.invoke(null);
    }

    public static boolean isAdTrackingLimited() {
        return advertisingData.limitAdTracking;
    }

    public static void fetchAdvertisingId(final Callback1<AdvertisingData> callback) {
        new Thread(() -> {
            // Exactly one branch runs, chosen by the libGDX application type; other types leave
            // the data unchanged.
            if (Gdx.app.getType() == Application.ApplicationType.iOS) {
                try {
                    getIOSAdId(advertisingData);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                if (advertisingData.advertisingId != null) {
                    Debug.log("Fetched advertising id!");
                } else {
                    Debug.err("Failed to fetch advertising id!");
                }
            } else if (Gdx.app.getType() == Application.ApplicationType.Android) {
                try {
                    getAndroidAdId(advertisingData);
                } catch (Throwable t) {
                    t.printStackTrace();
                    // The android_id fallback runs only when the ad ID lookup throws, not when
                    // tracking is limited.
                    try {
                        getAndroidId(advertisingData);
                    } catch (Throwable t2) {
                        t2.printStackTrace();
                    }
                }
                // The log reports advertisingId first, then androidId, else a failure.
                if (advertisingData.advertisingId != null) {
                    Debug.log("Fetched advertising id!");
                } else if (advertisingData.androidId != null) {
                    Debug.log("Fetched android id!");
                } else {
                    Debug.err("Failed to fetch advertising id!");
                }
            } else if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
                // Desktop has no advertising ID, so a fixed marker string is stored.
                advertisingData.advertisingId = "DESKTOP_CLIENT";
            }
            // The callback receives the shared instance, not a copy.
            if (callback != null) {
                callback.invoke(advertisingData);
            }
        }).start();
    }

    private static void getAndroidId(AdvertisingData advertisingData) throws Exception {
        final Object activity = getLaunchActivity();
        final Class<?> cContext = Class.forName("android.content.Context");
        final Class<?> cContentResolver = Class.forName("android.content.ContentResolver");
        final Class<?> cSettingsSecure = Class.forName("android.provider.Settings$Secure");

        final Method mGetContentResolver = cContext.getDeclaredMethod("getContentResolver");
        // Settings.Secure.getString is static, so it is invoked with a null receiver and the
        // activity's ContentResolver.
        final Method mGetAndroidId = cSettingsSecure.getDeclaredMethod("getString", cContentResolver, String.class);

        final Object contentResolver = mGetContentResolver.invoke(activity);
        advertisingData.androidId = (String) mGetAndroidId.invoke(null, contentResolver, "android_id");
    }
}
