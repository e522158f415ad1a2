/*
 * Decides when one-off prompts, tutorials, bonuses and interstitial ads should appear, and shows
 * them. Public static hooks are called at game moments (level start, main menu, game screen
 * resume, tutorials, interstitials) and check either one event or an ordered list where only the
 * first eligible event fires. shouldTriggerEvent combines each event's stored trigger history with
 * the current story day, level, credits and other singletons. triggerEvent shows the matching
 * dialog, tutorial or ad, then updates that event's history and calls store(). The instance is
 * loaded lazily through StorageManager and shared by all the static hooks.
 */
package com.drarebex.wordtales.prisonbreak.status;

import com.jalbevio.commons.facebook.FacebookManager;
import com.jalbevio.commons.facebook.FacebookSettings;
import com.jalbevio.commons.scene.dialogs.DialogManager;
import com.jalbevio.commons.storage.Storage;
import com.jalbevio.commons.storage.StorageManager;
import com.drarebex.wordtales.prisonbreak.RemoteConfig;
import com.drarebex.wordtales.prisonbreak.account.AccountData;
import com.drarebex.wordtales.prisonbreak.ads.AdManager;
import com.drarebex.wordtales.prisonbreak.billing.ShopManager;
import com.drarebex.wordtales.prisonbreak.billing.ShopProduct;
import com.drarebex.wordtales.prisonbreak.localization.L;
import com.drarebex.wordtales.prisonbreak.notifications.PushNotifications;
import com.drarebex.wordtales.prisonbreak.scene.TutorialOverlay;
import com.drarebex.wordtales.prisonbreak.scene.TutorialOverlay.TutorialType;
import com.drarebex.wordtales.prisonbreak.scene.dialogs.AchievementsDialog;
import com.drarebex.wordtales.prisonbreak.scene.dialogs.AlertDialog;
import com.drarebex.wordtales.prisonbreak.scene.dialogs.RateDialog;
import com.drarebex.wordtales.prisonbreak.scene.dialogs.SocialRewardDialog;

import java.util.HashMap;
import java.util.Map;

import org.robovm.pods.mobile.SocialNetwork;

/**
 * Triggers special events such as "rate this app" dialog or interstitial ad.
 */
public final class SpecialEventManager
    extends Storage<SpecialEventManager> {

    /**
     * Each constant has a condition case in shouldTriggerEvent and an action case in triggerEvent;
     * INVITE and INVITE_RARE open the same invite dialog but keep separate trigger histories.
     */
    protected enum SpecialEvent {
        INTERSTITIAL, BONUS, RATE_APP, NOTIFICATIONS, ACHIEVEMENTS, REMOVE_ADS, LOGIN, SHARE, INVITE, INVITE_RARE,
        HOWTOPLAY_TUTORIAL, HINTS_TUTORIAL, DECORATION_TUTORIAL, TOOLS_TUTORIAL
    }

    /**
     * Per-event history: triggerCount caps how often an event may fire, and lastTrigger holds
     * System.currentTimeMillis() from the last firing, 0 if never, so a fresh event always passes
     * the INTERSTITIAL and INVITE_RARE time limits.
     */
    protected static class SpecialEventTrigger {
        public int triggerCount;
        public long lastTrigger;
    }

    private static SpecialEventManager instance;

    /**
     * Checks a single event and triggers it if it should be triggered.
     * 
     * @return <code>true</code> if event was triggered.
     */
    private static boolean checkEvent(final SpecialEvent event) {
        final SpecialEventManager manager = getInstance();
        // triggerEvent updates the history that shouldTriggerEvent reads, so count-based limits
        // tighten on the next check.
        if (manager.shouldTriggerEvent(event)) {
            manager.triggerEvent(event);
            return true;
        }

        return false;
    }

    /**
     * Checks the given events in order and stops at the first triggered one.
     * 
     * @param events Events to be checked in order
     */
    private static void checkEvents(final SpecialEvent... events) {
        // Returning at the first true result means at most one event fires per call, so argument
        // order sets priority.
        for (int i = 0, e = events.length; i < e; i++) {
            if (checkEvent(events[i])) {
                return;
            }
        }
    }

    /**
     * Checks for events when game screen is resumed.
     */
    public static void gameScreenResumed() {
        checkEvent(SpecialEvent.BONUS);
    }

    /**
     * Gets the current instance.
     * 
     * @return SpecialEvent instance.
     */
    private static SpecialEventManager getInstance() {
        // Loaded from StorageManager on first use and cached afterwards, so every static hook
        // works on the same trigger map.
        if (instance == null) {
            instance = StorageManager.getInstance().get(SpecialEventManager.class);
        }

        return instance;
    }

    /**
     * Checks for events when new level is started.
     */
    public static void levelStarted() {
        // Order is priority: on day 11 with RATE_APP's count below 3, RATE_APP fires and
        // ACHIEVEMENTS, which also needs day 11, is never reached in that call. INTERSTITIAL is
        // not in this list.
        checkEvents(SpecialEvent.HOWTOPLAY_TUTORIAL, SpecialEvent.HINTS_TUTORIAL, SpecialEvent.LOGIN,
            SpecialEvent.RATE_APP, SpecialEvent.INVITE, SpecialEvent.ACHIEVEMENTS, SpecialEvent.SHARE,
            SpecialEvent.REMOVE_ADS, SpecialEvent.BONUS, SpecialEvent.NOTIFICATIONS);
    }

    /**
     * Checks for events when main menu is being shown.
     */
    public static void mainMenuShown() {
        checkEvent(SpecialEvent.BONUS);
    }

    /**
     * Checks whether the rare invite event should be triggered.
     * 
     * @return <code>true</code> if event was triggered.
     */
    public static boolean rareInvite() {
        // The return value tells the caller whether the invite dialog was opened.
        return checkEvent(SpecialEvent.INVITE_RARE);
    }

    /**
     * Sets that app has been rated.
     */
    public static boolean setAppRated() {
        final SpecialEventManager manager = getInstance();

        // A count of 100 or more marks the app as already rated by an earlier call.
        final boolean triggered = (manager.getTrigger(SpecialEvent.RATE_APP).triggerCount >= 100);
        if (!triggered) {
            // Prevents the rate dialog from being shown again
            manager.getTrigger(SpecialEvent.RATE_APP).triggerCount = 100;
            // storeNow is used here rather than the deferred store(), so the rated mark is saved
            // at once.
            manager.storeNow();
        }
        // Returns true only the first time; later calls return false and change nothing.
        return !triggered;
    }

    /**
     * Checks whether the event should be triggered or not.
     * 
     * @param event Event type
     * @return <code>true</code> if event should be triggered
     */
    private boolean shouldTriggerEvent(final SpecialEvent event) {
        // These values are read once for every event, including events whose case does not use
        // them.
        final SpecialEventTrigger trigger = getTrigger(event);
        final int day = StoryPlayer.getInstance().getCurrentDay();
        final int level = PlayerStatus.getInstance().getLevelProgress().level();
        final int credits = PlayerStatus.getInstance().getAvailableCredits();

        switch (event) {
        case INTERSTITIAL: {
            final boolean adsOn = AdManager.getInstance().areAdsOn();
            // The configured delay is multiplied by 1000, so it is treated as seconds.
            final boolean timeout = (System.currentTimeMillis() - trigger.lastTrigger >= 1000
                * RemoteConfig.getInstance().getMinInterstitialDelay());

            // The flat array holds start day and frequency pairs. Example {1, 3, 10, 2} on day 12:
            // freq becomes 3, then 2, and 12 % 2 == 0 allows an ad; on day 5 freq is 3 and 5 % 3
            // == 2 does not. A freq of 0 disables ads, and the freq > 0 test short-circuits before
            // the modulo.
            final int[] frequencies = RemoteConfig.getInstance().getInterstitialAdFrequencies();
            int freq = 0;

            // Check for interstitial frequency
            for (int i = 0; i < frequencies.length; i += 2) {
                if (day >= frequencies[i]) {
                    // Pairs of start day and frequency. Later matching pairs
                    // override earlier ones.
                    freq = frequencies[i + 1];
                }
            }

            // Inter if ads are on, and frequency and delay allow it
            return (adsOn && timeout && freq > 0 && day % freq == 0);
        }
        case BONUS: {
            final RewardBonus bonus = RewardStatus.getInstance().getBonus();
            return (bonus.isReady() && !bonus.isShown() &&
            // No bonus in time levels
                !GamePlayer.getInstance().isTimeLevel() &&
            // No bonus in first week unless collected earlier
                (day >= 7 || !bonus.hasNeverCollected()));
        }
        case RATE_APP:
            // Days 11, 21, 31 and so on, at most three times in total.
            return (trigger.triggerCount < 3 && day >= 11 && day % 10 == 1);
        case NOTIFICATIONS:
            // Days 6, 16, 26 and so on, at most twice, and only while notifications are off.
            return (!Settings.getInstance().areNotificationsOn() && trigger.triggerCount < 2 && day % 10 == 6);
        case ACHIEVEMENTS:
            // Only on day 11 and only once.
            return (!AchievementsManager.getInstance().isLoggedIn() && trigger.triggerCount < 1 && day == 11);
        case REMOVE_ADS:
            // day % 20 == 4 together with day >= 13 gives days 24, 44, 64 and so on, at most three
            // times.
            return (AdManager.getInstance().areAdsOn() && trigger.triggerCount < 3 && day >= 13 && day % 20 == 4);
        case LOGIN: {
            final boolean registered = FacebookManager.getInstance().isRegistered();
            final boolean loggedIn = FacebookManager.getInstance().isLoggedIn();
            final boolean signup = RewardStatus.getInstance().isFacebookSignUpRewarded();
            // There is no count limit, so this may fire on every level start on day 4 until one of
            // the three flags changes.
            return (!registered && !loggedIn && !signup && day == 4);
        }
        case SHARE: {
            final boolean rewarding = RemoteConfig.getInstance().isRewardingSocial();
            final boolean canShare = RewardStatus.getInstance().getShareTimes().canShare(SocialNetwork.Facebook);
            // Only players with zero purchases are offered the share reward.
            final boolean social = AccountData.getInstance().getPurchases() == 0;
            final boolean needCredits = credits < 500;
            // Days 17, 37 up to 197. The count is not checked here; canShare limits repeats
            // instead.
            return (rewarding && canShare && social && needCredits && day <= 200 && day % 20 == 17);
        }
        case INVITE: {
            final boolean rewarding = RemoteConfig.getInstance().isRewardingSocial();
            final boolean loggedIn = FacebookManager.getInstance().isLoggedIn();
            final boolean social = AccountData.getInstance().getPurchases() == 0;
            final boolean newFriends = FacebookSettings.getInstance().getInvitedFriends().size() <= 3;
            final boolean needCredits = credits < 500;
            // Days 12, 32 up to 192, at most three times.
            return (rewarding && loggedIn && social && newFriends && needCredits && trigger.triggerCount < 3
                && day <= 200 && day % 20 == 12);
        }
        case INVITE_RARE: {
            final boolean rewarding = RemoteConfig.getInstance().isRewardingSocial();
            final boolean loggedIn = FacebookManager.getInstance().isLoggedIn();
            final boolean newFriends = FacebookSettings.getInstance().getInvitedFriends().size() <= 3;
            final boolean needCredits = credits < RemoteConfig.getInstance().getHintPrice();
            // At most once per 24 hours and three times in total, when credits are below one
            // hint's price; no day pattern applies.
            final boolean timeout = (System.currentTimeMillis() - trigger.lastTrigger >= 24 * 60 * 60 * 1000);
            return (rewarding && loggedIn && newFriends && needCredits && trigger.triggerCount < 3 && timeout);
        }
        case HOWTOPLAY_TUTORIAL:
            // No count check, so each levelStarted call while progress is level 1 or 2 shows these
            // tutorials again.
            return (level == 1);
        case HINTS_TUTORIAL:
            return (level == 2);
        case DECORATION_TUTORIAL:
        case TOOLS_TUTORIAL:
            // Fires only the first time the tutorial is requested.
            return (trigger.triggerCount == 0);
        }

        // Reached only by a constant without a case above; every current constant returns inside
        // the switch.
        return false;
    }

    /**
     * Checks whether interstitial event should be triggered. This triggering
     * does not take part in other triggers.
     */
    public static void showInterstitial() {
        checkEvent(SpecialEvent.INTERSTITIAL);
    }

    /**
     * Checks for whether given tutorial should be triggered or not.
     * 
     * @param type Tutorial type
     * @return <code>true</code> if tutorial was triggered.
     */
    public static boolean showTutorial(final TutorialType type) {
        // Only Decoration and Tools are handled here; any other type throws.
        SpecialEvent event;
        if (type == TutorialType.Decoration) {
            event = SpecialEvent.DECORATION_TUTORIAL;
        } else if (type == TutorialType.Tools) {
            event = SpecialEvent.TOOLS_TUTORIAL;
        } else {
            throw new IllegalArgumentException("Tutorial type not supported in SpecialEventManager: " + type);
        }
        return checkEvent(event);
    }

    /**
     * Gets the trigger history for a trigger event.
     * 
     * @param event Trigger event
     * @return Trigger history
     */
    private SpecialEventTrigger getTrigger(final SpecialEvent event) {
        // An unseen event gets an empty history (count 0, lastTrigger 0), inserted into the map
        // but not saved until the next store.
        SpecialEventTrigger trigger = triggers.get(event);
        if (trigger == null) {
            triggers.put(event, (trigger = new SpecialEventTrigger()));
        }

        return trigger;
    }

    /**
     * Triggers single event.
     * 
     * @param event Event type
     */
    private void triggerEvent(final SpecialEvent event) {
        switch (event) {
        case INTERSTITIAL:
            // The history is updated only in the completion callback, and the return skips the
            // shared bookkeeping below, so an ad that does not complete neither counts nor
            // restarts the delay.
            AdManager.getInstance().showInterstitial((completed) -> {
                if (completed) {
                    final SpecialEventTrigger trigger = getTrigger(event);
                    trigger.lastTrigger = System.currentTimeMillis();
                    trigger.triggerCount++;
                    store();
                }
            });
            return;
        case BONUS:
            RewardStatus.getInstance().getBonus().show();
            break;
        case RATE_APP:
            RateDialog.show();
            break;
        case NOTIFICATIONS:
            AlertDialog.show(L.loc("dialog.notification.enable.title"),
                L.loc("dialog.notification.enable.message"), L.loc("dialog.no"), null, L.loc("dialog.yes"),
                () -> PushNotifications.setNotificationsOn(true, null));
            break;
        case ACHIEVEMENTS:
            AchievementsDialog.show();
            break;
        case REMOVE_ADS:
            final ShopProduct product = ShopProduct.NoAds;
            final String msg = L.loc("dialog.removeads.message",
                ShopManager.getInstance().getProduct(product).getFormattedPrice());
            AlertDialog.show(L.loc("dialog.removeads.title"), msg, L.loc("dialog.no"), null, L.loc("dialog.yes"),
                () -> ShopManager.getInstance().purchaseProduct(product, () -> DialogManager.getInstance()
                    .hideDialog()));
            break;
        case LOGIN:
            SocialRewardDialog.showLogin();
            break;
        case SHARE:
            SocialRewardDialog.showShare();
            break;
        case INVITE:
        case INVITE_RARE:
            SocialRewardDialog.showInvite();
            break;
        case HOWTOPLAY_TUTORIAL:
            TutorialOverlay.startTutorial(TutorialType.HowToPlay);
            break;
        case HINTS_TUTORIAL:
            TutorialOverlay.startTutorial(TutorialType.Hints);
            break;
        case DECORATION_TUTORIAL:
            TutorialOverlay.startTutorial(TutorialType.Decoration);
            break;
        case TOOLS_TUTORIAL:
            TutorialOverlay.startTutorial(TutorialType.Tools);
            break;
        }

        // The event is recorded when shown, whatever the player then chooses, so every showing
        // counts toward the limits.
        final SpecialEventTrigger trigger = getTrigger(event);
        trigger.lastTrigger = System.currentTimeMillis();
        trigger.triggerCount++;
        store();
    }

    /**
     * Trigger history per event, filled lazily by getTrigger; store() or storeNow() is called
     * after each change.
     */
    private final Map<SpecialEvent, SpecialEventTrigger> triggers = new HashMap<>();

    /**
     * Sole constructor
     */
    private SpecialEventManager() {
    }
}
