/*
 * Wraps the pods ads library in one app-wide object that creates, preloads, shows and retries
 * AdMob banner, static and video interstitial and rewarded ads plus a Tapjoy offerwall, and turns
 * their rewards into player credits. setup must run first: it registers a network listener and
 * starts network setup, and each ad object is created only when its network reports success, so
 * the show and query methods check for null ads. Ad listener callbacks drive the state: load
 * errors reschedule loads, hides preload the next ad, and finish events answer the single pending
 * incentive callback through incentiveFinished. Premium accounts get no banners or interstitials,
 * and pause and resume decide whether an interstitial follows a return to the app.
 */
package com.drarebex.wordtales.prisonbreak.ads;

import com.jalbevio.commons.AppConfig;
import com.jalbevio.commons.Manager;
import com.jalbevio.commons.audio.AudioManager;
import com.jalbevio.commons.notifications.NotificationUtils;
import com.jalbevio.commons.privacy.PrivacyManager;
import com.jalbevio.commons.scene.dialogs.Dialog;
import com.jalbevio.commons.screens.AbstractScreen;
import com.jalbevio.commons.screens.ScreenManager;
import com.jalbevio.commons.util.Debug;
import com.jalbevio.commons.util.ThreadUtils;
import com.jalbevio.commons.util.TimerUtils;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.drarebex.wordtales.prisonbreak.RemoteConfig;
import com.drarebex.wordtales.prisonbreak.account.AccountData;
import com.drarebex.wordtales.prisonbreak.billing.Earnable;
import com.drarebex.wordtales.prisonbreak.events.Events;
import com.drarebex.wordtales.prisonbreak.scene.dialogs.items.ShopDialog;
import com.drarebex.wordtales.prisonbreak.status.PlayerStatus;
import com.drarebex.wordtales.prisonbreak.status.RewardStatus;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.robovm.pods.Callback1;
import org.robovm.pods.Platform;
import org.robovm.pods.ads.Ad;
import org.robovm.pods.ads.AdListener;
import org.robovm.pods.ads.AdsManager;
import org.robovm.pods.ads.AdsNetwork;
import org.robovm.pods.ads.AdsNetworkSetupListener;
import org.robovm.pods.ads.BannerAd;
import org.robovm.pods.ads.BannerPosition;
import org.robovm.pods.ads.BannerTransitionType;
import org.robovm.pods.ads.IncentivizedAd;
import org.robovm.pods.ads.InterstitialAd;
import org.robovm.pods.ads.Offerwall;

import com.badlogic.gdx.math.MathUtils;

/**
 * Singleton
 * Handles ads
 * Dependencies: AdMob, Tapjoy
 */
public final class AdManager extends Manager {
    public static final String TAG = AdManager.class.getSimpleName();

    /**
     * Created by the first getInstance call and never replaced afterwards.
     */
    private static AdManager instance;

    // monitors changes in banner height
    private final Array<Callback1<Float>> bannerHeightChangeListeners = new Array<>();

    /**
     * Each of these stays null until its network's setup succeeds (videoInterstitialAd also needs
     * a video unit id), which is why every method that uses them checks for null first.
     */
    private BannerAd bannerAd;
    private InterstitialAd staticInterstitialAd, videoInterstitialAd;
    private IncentivizedAd incentivizedAd;
    private Offerwall offerwall;

    /**
     * One slot shared by incentivized video and offerwall. Starting either one replaces a callback
     * that has not yet been answered, and any finish call from either ad answers whichever
     * callback is stored, except an offerwall load error, which answers only the offerwall's.
     */
    private Callback1<Boolean> incentiveListener;
    private Callback1<Boolean> offerwallListener; // the callback of the last showOfferwall
    private long pauseTime; // start time of the pause
    private boolean justShowedAd; // needed for managing interstitial ad resumes

    private boolean isSetup;

    /**
     * Last height passed to the height listeners; it starts at 0, so the first nonzero height that
     * invokeBannerHeightChangeListeners sees gets reported.
     */
    private float currentBannerHeight;

    // is the incentivized ad rewarding a video (true) or a rewarded purchase (false)?
    private boolean rewardVideo = true;

    /**
     * Read once in the constructor, so the AdMob unit ids in use are the ones AppConfig holds when
     * getInstance first runs.
     */
    private final AppConfig.AdMobConfig admobConfig;

    private AdManager() {
        this.admobConfig = AppConfig.getInstance()
                .getAdmobConfig();
    }

    /**
     * Get the start of the current day in milliseconds
     */
    private long getCurrentDay() {
        // Builds today's local midnight in the default time zone; two calls on the same day return
        // the same number, which isVideoWaitingOver compares for exact equality with the stored
        // last watch day.
        final Calendar calendar = new GregorianCalendar();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime()
                .getTime();
    }

    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    /**
     * An incentive ad has finished
     */
    private void incentiveFinished(final boolean rewarded) {
        // The outer check skips posting when nothing waits; the inner one runs again at execution
        // time because one showing can queue several finish calls (the reward result and the
        // hide), and only the first to run may answer; clearing the slot turns the rest into
        // no-ops.
        if (incentiveListener != null) {
            ThreadUtils.postRunnable(() -> {
                if (incentiveListener != null) {
                    incentiveListener.invoke(rewarded);
                    incentiveListener = null;
                }
            });
        }
    }

    /**
     * Notifies height change listeners
     */
    private void invokeBannerHeightChangeListeners() {
        // The height is read inside the posted runnable and compared with the cached one, so
        // repeated show events with an unchanged height notify nobody; with a cached 0 and a
        // current 50, the cache becomes 50 and each listener gets 50.
        ThreadUtils.postRunnable(() -> {
            final float bannerHeight = getBannerHeight();
            if (!MathUtils.isEqual(currentBannerHeight, bannerHeight)) {
                currentBannerHeight = bannerHeight;
                for (final Callback1<Float> listener : bannerHeightChangeListeners) {
                    listener.invoke(getBannerHeight());
                }
            }
        });
    }

    /**
     * Setup the banner ad
     */
    private void setupBannerAd() {
        bannerAd = AdsManager.getInstance()
                .createBannerAd(AdsNetwork.AdMob, admobConfig.getBannerAdUnitId());
        bannerAd.setPosition(BannerPosition.Bottom);

        // monitor
        bannerAd.setListener(new AdListener() {
            // Counts consecutive load failures of this banner; a successful load resets it.
            private int loadRetries;

            @Override
            public void onClick(final Ad ad) {
                Debug.log(TAG, "Banner clicked!");
            }

            @Override
            public void onHide(final Ad ad) {
                Debug.log(TAG, "Banner hidden!");
            }

            @Override
            public void onLoad(final Ad ad) {
                Debug.log(TAG, "Banner loaded!");
                loadRetries = 0;

                final AbstractScreen activeScreen = ScreenManager.getInstance()
                        .getActiveScreen();
                // A banner that finishes loading while ads are off, or while the active screen has
                // no banner slot, is hidden instead of shown.
                if (areAdsOn()
                        && activeScreen != null
                        && activeScreen.hasBannerAd()) {
                    showBanner();
                } else {
                    hideBanner();
                }
            }

            @Override
            public void onLoadError(final Ad ad) {
                Debug.err(TAG, "Banner failed to load!");

                // Failures 1 to 4 schedule another load 5 seconds later; the fifth stops retrying
                // and resets the count, so a later external load starts a fresh series of retries.
                loadRetries++;
                if (loadRetries < 5) {
                    TimerUtils.schedule(bannerAd::load, 5f);
                } else {
                    loadRetries = 0;
                }
            }

            @Override
            public void onShow(final Ad ad) {
                Debug.log(TAG, "Banner shown!");

                // it's probably changed now, notify
                invokeBannerHeightChangeListeners();
            }

            @Override
            public void onShowError(final Ad ad) {
                Debug.err(TAG, "Banner failed to show!");
            }
        });

        bannerAd.load();
    }

    /**
     * Setup the incentivized ad
     */
    private void setupIncentivizedAd() {
        incentivizedAd = AdsManager.getInstance()
                .createIncentivizedAd(AdsNetwork.AdMob, admobConfig.getRewardedAdUnitId());

        incentivizedAd.setListener(new AdListener() {
            private int loadRetries;

            @Override
            public void onClick(final Ad ad) {
                Debug.log(TAG, "Incentivized ad clicked!");
            }

            @Override
            public void onHide(final Ad ad) {
                Debug.log(TAG, "Incentivized ad hidden!");

                // Hiding ends the video even without a reward: audio paused in onShow resumes, the
                // next ad is preloaded, and false goes to the callback unless the reward result
                // has already answered it.
                AudioManager.getInstance()
                        .resume();

                // preload next ad
                incentivizedAd.load();

                // notify callback
                incentiveFinished(false);
            }

            @Override
            public void onLoad(final Ad ad) {
                Debug.log(TAG, "Incentivized ad loaded!");
                loadRetries = 0;
            }

            @Override
            public void onLoadError(final Ad ad) {
                Debug.err(TAG, "Incentivized ad failed to load!");

                loadRetries++;
                // Same retry scheme as the banner, but spaced 10 seconds apart.
                if (loadRetries < 5) {
                    TimerUtils.schedule(() -> incentivizedAd.load(), 10f);
                } else {
                    loadRetries = 0;
                }
            }

            @Override
            public void onShow(final Ad ad) {
                Debug.log(TAG, "Incentivized ad shown!");

                AudioManager.getInstance()
                        .pause();
            }

            @Override
            public void onShowError(final Ad ad) {
                Debug.err(TAG, "Incentivized ad failed to show!");
                // A failed show answers the pending callback with false; no reload is started
                // here.
                incentiveFinished(false);
            }
        });

        incentivizedAd.setIncentivizedResultListener((ad, rewarded, amount) -> {
            if (rewarded) {
                // When rewardVideo is false the network's amount is not turned into credits here,
                // only reported to analytics, and the callback still gets true.
                if (rewardVideo) {
                    // reward
                    amount = Earnable.Video.getReward();

                    rewardCredits(amount);
                    AccountData.getInstance().earnedCredits((int) amount);

                    // handle watches per day
                    int watches = RewardStatus.getInstance()
                            .getTodaysVideoWatches();
                    // Counts watches within the daily cap and wraps to 0 on the last one: with a
                    // max of 3 the count goes 0, 1, 2, then back to 0 together with today's day
                    // stamp, which makes isVideoWaitingOver return false until the day changes.
                    if (watches < RemoteConfig.getInstance()
                            .getMaxVideoWatchesPerDay() - 1) {
                        watches++;
                    } else {
                        watches = 0;
                    }

                    // store the new values
                    RewardStatus.getInstance()
                            .setLastVideoWatchDay(getCurrentDay());
                    RewardStatus.getInstance()
                            .setTodaysVideoWatches(watches);

                    Debug.log(TAG, "Video ad rewarded: " + amount);
                }

                // notify analytics
                Events.watchedVideo(amount);

                // finish currently running ad watch
                incentiveFinished(true);
            } else {
                // preload another ad
                incentivizedAd.load();

                // finish currently running ad watch
                incentiveFinished(false);
            }
        });

        incentivizedAd.load();
    }

    /**
     * Setup static and video interstitials
     */
    private void setupInterstitialAds() {
        // Static interstitials are always created here; the video interstitial below is optional.
        staticInterstitialAd = AdsManager.getInstance().createInterstitialAd(AdsNetwork.AdMob, admobConfig.getStaticAdUnitId());
        staticInterstitialAd.setListener(new AdListener() {
            private int loadRetries;

            @Override
            public void onClick(final Ad ad) {
                Debug.log(TAG, "Static interstitial clicked!");
            }

            @Override
            public void onHide(final Ad ad) {
                Debug.log(TAG, "Static interstitial hidden!");

                // preload next
                staticInterstitialAd.load();
            }

            @Override
            public void onLoad(final Ad ad) {
                Debug.log(TAG, "Static interstitial loaded!");

                loadRetries = 0;
            }

            @Override
            public void onLoadError(final Ad ad) {
                Debug.err(TAG, "Static interstitial failed to load!");

                loadRetries++;
                if (loadRetries < 5) {
                    // Failures 1 to 4 retry after 5 seconds; the fifth gives up and resets the
                    // count.
                    TimerUtils.schedule(() -> staticInterstitialAd.load(), 5.f);
                } else {
                    loadRetries = 0;
                }
            }

            @Override
            public void onShow(final Ad ad) {
                // Tells the next resume that this ad caused the pause, so resume clears the flag
                // instead of showing another interstitial.
                justShowedAd = true;
                Debug.log(TAG, "Static interstitial shown!");

                Events.showedInterstitial();
            }

            @Override
            public void onShowError(final Ad ad) {
                Debug.err(TAG, "Static interstitial failed to show!");
            }
        });

        staticInterstitialAd.load();

        // only if video ad unit id is provided
        if (admobConfig.getVideoAdUnitId() != null) {
            // Without a video unit id this stays null and showInterstitial falls back to the
            // static ad.
            videoInterstitialAd = AdsManager.getInstance()
                    .createInterstitialAd(AdsNetwork.AdMob, admobConfig.getVideoAdUnitId());

            videoInterstitialAd.setListener(new AdListener() {
                private int loadRetries;

                @Override
                public void onClick(final Ad ad) {
                    Debug.log(TAG, "Video interstitial clicked!");
                }

                @Override
                public void onHide(final Ad ad) {
                    Debug.log(TAG, "Video interstitial hidden!");

                    // preload the next one
                    videoInterstitialAd.load();
                }

                @Override
                public void onLoad(final Ad ad) {
                    Debug.log(TAG, "Video interstitial loaded!");

                    loadRetries = 0;
                }

                @Override
                public void onLoadError(final Ad ad) {
                    Debug.err(TAG, "Video interstitial failed to load!");

                    loadRetries++;
                    if (loadRetries < 5) {
                        TimerUtils.schedule(() -> videoInterstitialAd.load(), 5.f);
                    } else {
                        loadRetries = 0;
                    }
                }

                @Override
                public void onShow(final Ad ad) {
                    // Same resume handling as the static interstitial.
                    justShowedAd = true;
                    Debug.log(TAG, "Video interstitial shown!");

                    Events.showedInterstitial();
                }

                @Override
                public void onShowError(final Ad ad) {
                    Debug.err(TAG, "Video interstitial failed to show!");
                }
            });

            // preload
            videoInterstitialAd.load();
        }
    }

    /**
     * Setup the offer wall
     */
    private void setupOfferwall() {
        // The offerwall comes from Tapjoy under the placement name given here, unlike the AdMob
        // ads, which take unit ids from the config.
        this.offerwall = AdsManager.getInstance().createOfferwall(AdsNetwork.Tapjoy, "Offerwall");
        offerwall.setListener(new AdListener() {
            private int loadRetries;

            @Override
            public void onClick(final Ad ad) {
                Debug.log(TAG, "Offerwall clicked!");
            }

            @Override
            public void onHide(final Ad ad) {
                Debug.log(TAG, "Offerwall hidden!");

                // Rewards are requested 3.5 seconds after the offerwall closes, and the callback
                // gets true on close whether or not an offer was completed; credits arrive later
                // through the reward listener.
                TimerUtils.schedule(AdManager.this::requestOfferwallRewards, 3.5f);

                incentiveFinished(true);

                // preload
                offerwall.load();
            }

            @Override
            public void onLoad(final Ad ad) {
                Debug.log(TAG, "Offerwall loaded!");

                // A loaded offerwall can change what an open shop dialog shows, so it is
                // refreshed.
                updateShopDialog();

                loadRetries = 0;
            }

            @Override
            public void onLoadError(final Ad ad) {
                Debug.err(TAG, "Offerwall failed to load!");
                // A load failure answers a pending offerwall callback; a video's waits for its ad.
                if (incentiveListener == offerwallListener) {
                    incentiveFinished(false);
                }

                // Failures 1 to 4 retry after 10 seconds; the fifth resets the count and stops.
                loadRetries++;
                if (loadRetries < 5) {
                    TimerUtils.schedule(() -> offerwall.load(), 10f);
                } else {
                    loadRetries = 0;
                }
            }

            @Override
            public void onShow(final Ad ad) {
                Debug.log(TAG, "Offerwall ad shown!");
            }

            @Override
            public void onShowError(final Ad ad) {
                Debug.err(TAG, "Offerwall failed to show!");
                // Answers whichever callback is stored with false, including one from
                // showIncentivizedAd or showVideo.
                incentiveFinished(false);
            }
        });

        offerwall.setRewardListener((offerwall, amount) -> {
            Debug.log(TAG, "Offerwall rewarded: " + amount);

            // Amounts of zero or less are ignored; positive ones are floored with a minimum of 1,
            // so 0.4 gives 1 and 7.9 gives 7, and that same integer goes to the player, analytics
            // and the account.
            if (amount > 0.0) {
                // award player that much and send event
                final int credits = (int) Math.max(1.0, amount);
                rewardCredits(credits);

                Events.completedOffer(offerwall.getNetwork(), credits);
                AccountData.getInstance()
                        .earnedCredits(credits);
            }
        });

        offerwall.load();
    }

    /**
     * Rewards the player with some credits
     *
     * @param credits pre-rounding amount
     */
    private void rewardCredits(final double credits) {
        // The credit grant and its notification both run inside the posted runnable, not in the
        // calling ad callback.
        ThreadUtils.postRunnable(() -> {
            // Floors with a minimum of 1: 2.7 becomes 2 and 0.3 becomes 1.
            final int creditsRounded = (int) Math.max(1, credits);

            // show and add credits
            PlayerStatus.getInstance()
                    .addCredits(creditsRounded);
            NotificationUtils.showCreditsNotification(creditsRounded);
        });
    }

    /**
     * Updates the shop if it's open
     */
    private void updateShopDialog() {
        // Does nothing unless the shop dialog exists and is currently shown.
        ThreadUtils.postRunnable(() -> {
            final Dialog shopDialog = ShopDialog.get();
            if ((shopDialog != null) && shopDialog.isShown()) {
                ShopDialog.update();
            }
        });
    }

    public boolean areAdsOn() {
        // Only banners and interstitials check this; rewarded video and the offerwall stay
        // available to premium accounts.
        return !AccountData.getInstance()
                .isPremium();
    }

    public float getBannerHeight() {
        // Returns 0 when ads are off or setup has not run; otherwise the banner's reported height,
        // or a fallback when that height is 0 or no banner exists yet: 90 on Android screens
        // taller than 720 pixels, 50 everywhere else.
        if (areAdsOn() && isSetup) {
            float height = bannerAd != null ? (float) bannerAd.getHeight() : 0;

            if (height == 0) {
                height = Gdx.app.getType() == Application.ApplicationType.Android
                        && Gdx.graphics.getHeight() > 720
                        ? 90
                        : 50;
            }

            return height;
        }

        return 0;
    }

    public void hideBanner() {
        if (bannerAd != null) {
            bannerAd.hide(BannerTransitionType.FADE);
        }
    }

    public void isIncentivizedAdAvailable(final Callback1<Boolean> callback) {
        // Answers asynchronously on the UI thread with false when the ad is missing or not ready;
        // unlike isRewardedVideoAvailable, it starts no load.
        Platform.getPlatform()
                .runOnUIThread(() -> callback.invoke(
                        incentivizedAd != null && incentivizedAd.isReady()
                ));
    }

    public boolean isNetworkInitialized(final AdsNetwork network) {
        return AdsManager.getInstance()
                .isNetworkInitialized(network);
    }

    public void isOfferwallAvailable(final Callback1<Boolean> callback) {
        // Answers on the UI thread whether the offerwall exists and is ready to show.
        Platform.getPlatform()
                .runOnUIThread(() -> {
                    callback.invoke(
                            offerwall != null && offerwall.isReady()
                    );
                });
    }

    public void isRewardedVideoAvailable(final Callback1<Boolean> callback) {
        Platform.getPlatform()
                .runOnUIThread(() -> {
                    // A rewarded ad that is not ready starts loading and the answer is false;
                    // otherwise the answer is whether AdMob is initialized, which can be true
                    // while incentivizedAd is still null, so showVideo checks it again before
                    // showing. A null callback is allowed.
                    if (incentivizedAd != null && !incentivizedAd.isReady()) {
                        incentivizedAd.load();

                        if (callback != null) {
                            callback.invoke(false);
                        }
                        return;
                    }

                    if (callback != null) {
                        callback.invoke(isNetworkInitialized(AdsNetwork.AdMob));
                    }
                });
    }

    /**
     * Is the video waiting time over for today (or ever)?
     * Returns true if yes
     */
    public boolean isVideoWaitingOver() {
        // still alright
        final int watches = RewardStatus.getInstance()
                .getTodaysVideoWatches();
        // A zero count means either no watches yet today or a cap reached earlier today; the two
        // are told apart by the stored day, so the result is true only on a day other than the
        // last watch day.
        if (watches == 0) {
            return getCurrentDay() != RewardStatus.getInstance()
                    .getLastVideoWatchDay();
        }

        // A nonzero count allows more watches while it stays below the remote maximum, e.g. a
        // count of 2 against a max of 3 returns true.
        return watches < RemoteConfig.getInstance()
                .getMaxVideoWatchesPerDay();
    }

    @Override
    public void pause() {
        // Only the start time is recorded here; resume compares it with the remote pause
        // threshold.
        pauseTime = System.currentTimeMillis();
    }

    public void registerBannerHeightChangeListener(final Callback1<Float> callback) {
        // Listeners are notified only when the banner height actually changes.
        this.bannerHeightChangeListeners.add(callback);
    }

    public void removeAds() {
        // Order matters: the banner is hidden, the account is marked premium, then the listeners
        // are notified so that they read the height after the change (0 once the account reports
        // premium).
        hideBanner();

        AccountData.getInstance()
                .setPremium();
        invokeBannerHeightChangeListeners();
    }

    /**
     * Also runs from resume, from the timer scheduled in setup and 3.5 seconds after the offerwall
     * closes; it does nothing until Tapjoy setup has created the offerwall.
     */
    public void requestOfferwallRewards() {
        if (offerwall != null) {
            Debug.log(TAG, "Requesting Tapjoy rewards...");
            offerwall.requestRewards(); // request amount of credits rewarded now
        }
    }

    @Override
    public void resume() {
        // Without consent, a resume shows no interstitial and requests no offerwall rewards.
        if (PrivacyManager.getInstance()
                .hasConsent()) {
            // earliest time at which an ad may be shown again
            final long nextAdTime = (long) (pauseTime + (RemoteConfig.getInstance()
                    .getResumeAdPauseTime() * 1000d));

            // we should show an ad
            if (justShowedAd) {
                // cancel
                justShowedAd = false;
            } else if (System.currentTimeMillis() >= nextAdTime) {
                // The callback stores whether an interstitial was shown, so the resume caused by
                // that ad closing is skipped. With a remote pause time of 30 seconds, an
                // interstitial appears only if the app was away for at least 30000 ms.
                showInterstitial(justShowedAd -> this.justShowedAd = justShowedAd);
            }

            // request rewards
            requestOfferwallRewards();
        }
    }

    public void setup() {
        // Makes repeated calls harmless; the network listener, timer and network setup below run
        // at most once.
        if (isSetup) {
            Debug.log(TAG, "Ad manager already setup!");
            return;
        }

        Debug.log(TAG, "Setup ad manager...");

        // setup max ad rating on Android
        if (Gdx.app.getType() == Application.ApplicationType.Android) {
            AdsManager.getInstance().getSettings().setMaxAdContentRating("T");
        }

        // set listener for network init
        AdsManager.getInstance()
                .setNetworkSetupListener(new AdsNetworkSetupListener() {
                    @Override
                    public void onFail(final AdsNetwork network) {
                        Debug.err(TAG, "Failed to setup ad network: " + network);
                    }

                    @Override
                    public void onSuccess(final AdsNetwork network) {
                        Debug.log(TAG, "Ad network successfully setup: " + network);

                        // Ad objects are built only here, once the matching network reports
                        // success; for other networks nothing is created, but the shop is still
                        // refreshed.
                        switch (network) {
                            case AdMob:
                                // Banner and interstitials are created only if ads are on when
                                // AdMob reports success; rewarded ads are created either way.
                                if (areAdsOn()) {
                                    setupBannerAd();
                                    setupInterstitialAds();
                                }
                                setupIncentivizedAd();
                                break;
                            case Tapjoy:
                                setupOfferwall();
                                break;
                        }

                        updateShopDialog();
                    }
                });

        // request rewards every so often (2 mins)
        TimerUtils.schedule(this::requestOfferwallRewards, 10f, 120f);

        // setup ad networks
        final AppConfig appConfig = AppConfig.getInstance();
        // AdMob is set up without keys; Tapjoy is set up with per-platform keys only when
        // configured, otherwise the offerwall stays null.
        AdsManager.getInstance().setupNetwork(AdsNetwork.AdMob);

        // tapjoy config
        final AppConfig.SingleKeyConfig tapjoyConfig = appConfig.getTapjoyConfig();
        if (tapjoyConfig != null) {
            AdsManager.getInstance().setupNetwork(AdsNetwork.Tapjoy,
                    tapjoyConfig.android.key,
                    tapjoyConfig.ios.key);
        }

        // Set right after network setup is requested and before any network reports back, so
        // getBannerHeight may return fallback heights while bannerAd is still null.
        this.isSetup = true;
    }

    public void showBanner() {
        // Starts the ready-check retries at zero.
        showBanner(0);
    }

    public void showIncentivizedAd(final Callback1<Boolean> callback) {
        // Replaces any unanswered callback. rewardVideo is not touched here, so reward handling
        // follows the last showVideo call (true at first); an ad that is not ready is reloaded and
        // the callback gets false.
        incentiveListener = callback;

        isIncentivizedAdAvailable(available -> {
            if (incentivizedAd != null) {
                if (available) {
                    // just show video
                    incentivizedAd.show();
                } else {
                    incentivizedAd.load();
                    incentiveFinished(false);
                }
            } else {
                incentiveFinished(false);
            }
        });
    }

    public void showInterstitial() {
        showInterstitial(null);
    }

    public void showOfferwall(final Callback1<Boolean> callback) {
        incentiveListener = callback;
        // Stored in both slots so that an offerwall load error can tell whether the pending
        // callback belongs to the offerwall rather than to a video.
        offerwallListener = callback;

        isOfferwallAvailable(available -> {
            if (offerwall != null) {
                if (available) {
                    // show it
                    offerwall.show();
                } else {
                    // still loading
                    offerwall.load();
                    incentiveFinished(false);
                }
            } else {
                incentiveFinished(false);
            }
        });
    }

    public void showRewardedVideo(final Callback1<Boolean> callback) {
        showVideo(true, callback);
    }

    public void showVideo(final boolean reward, final Callback1<Boolean> callback) {
        // rewardVideo changes only when a video is actually shown, so a failed attempt leaves the
        // previous mode in place.
        incentiveListener = callback;

        isRewardedVideoAvailable(available -> {
            if (available && incentivizedAd != null) {
                rewardVideo = reward;
                incentivizedAd.show();
            } else {
                incentiveFinished(false);
            }
        });
    }

    private void showBanner(final int retry) {
        // Rechecks readiness every 1.5 seconds up to 10 times (about 15 seconds), then forces a
        // reload; the banner's onLoad then decides whether to show it for the current screen.
        if (!areAdsOn()) {
            return;
        }

        if (bannerAd != null) {
            if (bannerAd.isReady()) {
                bannerAd.show(BannerTransitionType.FADE);
                invokeBannerHeightChangeListeners();
            } else if (retry < 10) {
                // check again in a tiny bit
                TimerUtils.schedule(() -> {
                    showBanner(retry + 1);
                }, 1.5f);
            } else {
                Debug.err(TAG, "Banner could not be shown!");
                bannerAd.load();
            }
        }
    }

    public void showInterstitial(final Callback1<Boolean> callback) {
        // A premium account is answered false at once, on the calling thread.
        if (!areAdsOn()) {
            if (callback != null) {
                callback.invoke(false);
            }
            return;
        }

        Platform.getPlatform()
                .runOnUIThread(() -> {
                    // video interstitials only after level 15
                    if (PlayerStatus.getInstance()
                            .getLevelProgress()
                            .level() > 15
                            && videoInterstitialAd != null
                            && videoInterstitialAd.isReady()) {
                        videoInterstitialAd.show();
                        if (callback != null) {
                            // True is sent right after show is called, not when the ad closes.
                            callback.invoke(true);
                        }
                    } else if (staticInterstitialAd != null
                            && staticInterstitialAd.isReady()) {
                        staticInterstitialAd.show();
                        if (callback != null) {
                            callback.invoke(true);
                        }
                    } else {
                        if (staticInterstitialAd != null) {
                            // Only the static ad is reloaded here; the video interstitial reloads
                            // itself through its own listener.
                            staticInterstitialAd.load();
                        }

                        if (callback != null) {
                            callback.invoke(false);
                        }
                    }
                });
    }
}
