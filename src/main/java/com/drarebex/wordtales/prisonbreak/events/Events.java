/*
 * Turns game actions into analytics events through static methods: each public method builds a
 * small payload whose constructor snapshots game state and hands it, with a fixed event name, to
 * EventManager via logEvent. Payload classes call back into getLevelNameForEvents and
 * getLanguageForEvents, so level and language are read the same way everywhere. Level start, level
 * end and hint events are dropped once the player has completed all levels. A purchase also saves
 * account data and reports through PurchaseReporter before its event is logged.
 */
package com.drarebex.wordtales.prisonbreak.events;

import com.jalbevio.commons.account.AccountManager;
import com.jalbevio.commons.billing.Purchase;
import com.jalbevio.commons.billing.PurchaseReporter;
import com.jalbevio.commons.events.EventManager;
import com.jalbevio.commons.localization.Language;
import com.jalbevio.commons.localization.Localization;
import com.jalbevio.commons.privacy.ConsentStatus;
import com.drarebex.wordtales.prisonbreak.status.LevelTracker;
import com.drarebex.wordtales.prisonbreak.status.PlayerStatus;

import org.robovm.pods.ads.AdsNetwork;
import org.robovm.pods.billing.Transaction;
import org.robovm.pods.mobile.SocialNetwork;

public final class Events {

    public static void adOptionSelected(ConsentStatus status) {
        logEvent("Ad Option Selected", new AdOptionSelectedEvent(status));
    }

    public static void adOptionShown() {
        logEvent("Ad Option Shown", new AdOptionShownEvent());
    }

    public static void bonusCollected(int reward) {
        logEvent("Bonus Collect", new BonusCollectEvent(reward));
    }

    public static void completedOffer(AdsNetwork adsNetwork, double reward) {
        logEvent("Offer Rewarded", new OfferwallEvent(adsNetwork, reward));
    }

    /**
     * Protected so payload classes in this package can use it; it queries Localization on every
     * call, so each event records the language active when it is built.
     */
    protected static Language getLanguageForEvents() {
        return Localization.getInstance().getLanguage();
    }

    /**
     * Gets the current level as a string.
     */
    public static String getLevelNameForEvents() {
        // Converts the numeric level from PlayerStatus's level progress with String.valueOf, so
        // level 12 becomes "12" and payloads carry the level as text.
        return String.valueOf(PlayerStatus.getInstance().getLevelProgress().level());
    }

    public static void invite(SocialNetwork network, int totalInvitedFriends, int newInvitedFriends) {
        logEvent("Invite", new InviteEvent(network, totalInvitedFriends, newInvitedFriends));
    }

    public static void levelEnded(LevelTracker tracker) {
        // Once every level is completed, no level-end event is logged; levelStarted and usedHint
        // use the same guard.
        if (!PlayerStatus.getInstance().hasCompletedAllLevels()) {
            logEvent("Level End", new LevelEndEvent(tracker));
        }
    }

    public static void levelStarted(int level) {
        if (!PlayerStatus.getInstance().hasCompletedAllLevels()) {
            logEvent("Level Start", new LevelStartEvent(level));
        }
    }

    public static void likedFacebookFanpage() {
        logEvent("Like Fanpage", new LikeFacebookFanpageEvent());
    }

    /**
     * Every event here reaches EventManager through this one path, so a change here affects all of
     * them.
     */
    private static void logEvent(String eventName, Object eventData) {
        EventManager.getInstance().logEvent(eventName, eventData);
    }

    public static void purchaseCompleted(Transaction transaction) {
        // Account data is saved first, then the purchase is reported, then the event is logged;
        // the transaction must be non-null because PurchaseEvent reads its product.
        AccountManager.getInstance().saveData();
        PurchaseReporter.reportPurchase(new Purchase(transaction));
        logEvent("Purchase", new PurchaseEvent(transaction));
    }

    public static void ratedApp() {
        logEvent("Rating", new RateAppEvent());
    }

    public static void shared(SocialNetwork network) {
        logEvent("Share", new ShareEvent(network));
    }

    public static void showedInterstitial() {
        logEvent("Showed Interstitial", new InterstitialEvent());
    }

    public static void signUp(SocialNetwork network) {
        logEvent("Sign Up", new SignUpEvent(network));
    }

    public static void spentCredits(int totalCredits) {
        logEvent("Spent Credits", new SpentCreditsEvent(totalCredits));
    }

    public static void usedHint() {
        // Same guard as for level events: hints used after all levels are done are not logged.
        if (!PlayerStatus.getInstance().hasCompletedAllLevels()) {
            logEvent("Used Hint", new UsedHintEvent());
        }
    }

    public static void watchedVideo(double reward) {
        logEvent("Watched Video", new VideoEvent(reward));
    }
}
