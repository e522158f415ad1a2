/*
 * Boots the word game and wires its managers, screens and dialogs together. create() registers
 * managers, screens and the coupon and consent callbacks, then shows the splash screen; when the
 * splash finishes it calls start(), which builds the UI and resumes the story or the main menu. Ad
 * setup, install tracking and account sign-in run only once privacy consent exists, either at
 * launch or later through the consent listener. Withdrawing required consent instead signs the
 * player out, deletes the remote user, wipes local preferences and exits. pause() and resume()
 * schedule and cancel push notifications around the app going to the background.
 */
package com.drarebex.wordtales.prisonbreak;

import com.jalbevio.commons.CommonsGame;
import com.jalbevio.commons.account.AccountManager;
import com.jalbevio.commons.account.apple.AppleAuthenticationManager;
import com.jalbevio.commons.account.firebase.firestore.FirebaseFirestoreAccountFunctions;
import com.jalbevio.commons.billing.Coupon;
import com.jalbevio.commons.billing.CouponManager;
import com.jalbevio.commons.events.CrashReporter;
import com.jalbevio.commons.events.EventManager;
import com.jalbevio.commons.facebook.FacebookManager;
import com.jalbevio.commons.graphics.AppBatch;
import com.jalbevio.commons.localization.Language;
import com.jalbevio.commons.localization.Localization;
import com.jalbevio.commons.notifications.NotificationUtils;
import com.jalbevio.commons.privacy.ConsentStatus;
import com.jalbevio.commons.privacy.PrivacyManager;
import com.jalbevio.commons.scene.AppNotification;
import com.jalbevio.commons.scene.dialogs.DialogManager;
import com.jalbevio.commons.screens.Navigation;
import com.jalbevio.commons.screens.ScreenManager;
import com.jalbevio.commons.storage.StorageManager;
import com.jalbevio.commons.util.AppInstallTracker;
import com.jalbevio.commons.util.TimerUtils;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.Gdx;
import com.drarebex.wordtales.prisonbreak.ads.AdManager;
import com.drarebex.wordtales.prisonbreak.billing.ShopManager;
import com.drarebex.wordtales.prisonbreak.level.LevelManager;
import com.drarebex.wordtales.prisonbreak.localization.L;
import com.drarebex.wordtales.prisonbreak.notifications.PushNotifications;
import com.drarebex.wordtales.prisonbreak.scene.GameNotificationPopup;
import com.drarebex.wordtales.prisonbreak.scene.StatusBar;
import com.drarebex.wordtales.prisonbreak.scene.dialogs.AchievementsDialog;
import com.drarebex.wordtales.prisonbreak.scene.dialogs.AlertDialog;
import com.drarebex.wordtales.prisonbreak.scene.dialogs.BonusWheelDialog;
import com.drarebex.wordtales.prisonbreak.scene.dialogs.BribeDialog;
import com.drarebex.wordtales.prisonbreak.scene.dialogs.CombineItemsDialog;
import com.drarebex.wordtales.prisonbreak.scene.dialogs.ExtraWordsDialog;
import com.drarebex.wordtales.prisonbreak.scene.dialogs.InviteDialog;
import com.drarebex.wordtales.prisonbreak.scene.dialogs.LanguageSelectDialog;
import com.drarebex.wordtales.prisonbreak.scene.dialogs.PrivacyConsentDialog;
import com.drarebex.wordtales.prisonbreak.scene.dialogs.RateDialog;
import com.drarebex.wordtales.prisonbreak.scene.dialogs.SettingsDialog;
import com.drarebex.wordtales.prisonbreak.scene.dialogs.SocialRewardDialog;
import com.drarebex.wordtales.prisonbreak.scene.dialogs.TutorialDialog;
import com.drarebex.wordtales.prisonbreak.scene.dialogs.items.BribeConfirmDialog;
import com.drarebex.wordtales.prisonbreak.scene.dialogs.items.GetItemDialog;
import com.drarebex.wordtales.prisonbreak.scene.dialogs.items.PurchaseItemDialog;
import com.drarebex.wordtales.prisonbreak.scene.dialogs.items.ShopDialog;
import com.drarebex.wordtales.prisonbreak.scene.dialogs.items.TradeDialog;
import com.drarebex.wordtales.prisonbreak.screens.SplashScreen;
import com.drarebex.wordtales.prisonbreak.screens.game.GameScreen;
import com.drarebex.wordtales.prisonbreak.screens.game.LevelCompletionScreen;
import com.drarebex.wordtales.prisonbreak.screens.story.StoryEnvironmentPlayer;
import com.drarebex.wordtales.prisonbreak.screens.story.characters.StoryCharacters;
import com.drarebex.wordtales.prisonbreak.screens.story.prison.PrisonCell;
import com.drarebex.wordtales.prisonbreak.social.FacebookInviteHandler;
import com.drarebex.wordtales.prisonbreak.status.AchievementsManager;
import com.drarebex.wordtales.prisonbreak.status.LevelProgress;
import com.drarebex.wordtales.prisonbreak.status.PlayerStatus;
import com.drarebex.wordtales.prisonbreak.status.Settings;
import com.drarebex.wordtales.prisonbreak.status.StoryPlayer;

public final class WordGame extends CommonsGame {

    /**
     * Field names handed to AccountManager in create() as the set of account fields it
     * synchronizes.
     */
    private static final String[] ACCOUNT_SYNC_FIELDS = {
            "login",
            "randomSeed",
            "premium",
            "facebookId",
            "appVersion",
            "progress"
    };

    /**
     * Applies a redeemed coupon by its type string, where several aliases map to the same branch.
     * Coupon.getNewValue derives the new amount from the current one, and the result is narrowed
     * to int before it is stored. A type that matches no case changes nothing, and both
     * notification values then stay null, so no notification is shown.
     */
    private void handleCoupon(final Coupon coupon) {
        AppNotification.NotificationType notificationType = null;
        String notificationMessage = null;
        switch(coupon.getType()) {
            case "premium":
            case "a":
            case "p":
            case "ads":
            case "adfree":
            case "adsfree":
                // Premium aliases also set credits, then remove ads. The shop dialog is refreshed
                // only while it is on screen so that it reflects the new state.
                long prevValue = PlayerStatus.getInstance().getAvailableCredits();
                long newValue = coupon.getNewValue(prevValue);
                PlayerStatus.getInstance().setCredits((int) newValue);
                AdManager.getInstance().removeAds();
                if (ShopDialog.get().isShown()) {
                    ShopDialog.update();
                }
                notificationType = AppNotification.NotificationType.Credits;
                notificationMessage = L.loc("notification.coupon.success.premium", newValue);
                break;
            case "credits":
            case "c":
            case "coins":
            case "hints":
                long prevCredits = PlayerStatus.getInstance().getAvailableCredits();
                long newCredits = coupon.getNewValue(prevCredits);
                PlayerStatus.getInstance().setCredits((int) newCredits);
                notificationType = AppNotification.NotificationType.Credits;
                notificationMessage = L.loc("notification.coupon.success.credits", newCredits);
                break;
            case "level":
            case "l":
            case "lvl":
                // The level coupon moves progress to the new level, then continues the story from
                // there. It also closes the settings dialog, which is presumably where the coupon
                // was entered.
                LevelProgress levelProgress = PlayerStatus.getInstance().getLevelProgress();
                int newLevel = (int) coupon.getNewValue(levelProgress.level());
                levelProgress.setLevel(newLevel);
                StoryPlayer.getInstance().continueStory();
                DialogManager.getInstance().hideDialog(SettingsDialog.class);
                notificationType = AppNotification.NotificationType.Info;
                notificationMessage = L.loc("notification.coupon.success.level", newLevel);
                break;
        }
        if (notificationType != null && notificationMessage != null) {
            NotificationUtils.showNotification(notificationType, notificationMessage);
        }
    }

    /**
     * Sends an install event at most once, guarded by hasTracked(). The token is chosen by
     * platform, and on any platform other than iOS or Android it stays null, so nothing is
     * configured or tracked.
     */
    private void trackInstall() {
        if (!AppInstallTracker.getInstance().hasTracked()) {
            final String adjustAppTokenIOS = "YOUR_UNITY_GAME_ID_IOS";
            final String adjustAppTokenAndroid = "YOUR_UNITY_GAME_ID_ANDROID";
            String adjustAppToken = null;
            if (Gdx.app.getType() == Application.ApplicationType.iOS) {
                adjustAppToken = adjustAppTokenIOS;
            } else if (Gdx.app.getType() == Application.ApplicationType.Android) {
                adjustAppToken = adjustAppTokenAndroid;
            }
            if (adjustAppToken != null) {
                AppInstallTracker.getInstance().setConfiguration(new AppInstallTracker.Configuration().addNetwork("unityads", "gameId", adjustAppToken));
                AppInstallTracker.getInstance().trackInstall();
            }
        }
    }

    @Override
    public void create() {
        // The base setup must run first, because every later step registers with managers provided
        // by the base game.
        super.create();

        // The Gson setup has to happen before any story state is read or written.
        StoryPlayer.setupGson();

        AppBatch.setInstance(new PolygonSpriteBatch());

        registerManager(AdManager.getInstance());

        PushNotifications.registerNotificationHandler();
        Localization.getInstance().registerLocalizable(LevelManager.getInstance());

        // Coupons redeemed from this point on are routed to handleCoupon.
        CouponManager.getInstance().setCallback(this::handleCoupon);

        ScreenManager.getInstance().setScreenHandler(this);

        ScreenManager.getInstance().registerScreens(
                SplashScreen.class,
                GameScreen.class,
                LevelCompletionScreen.class,
                StoryEnvironmentPlayer.class
        );

        // start() is deferred until the splash screen reports completion, so the skin, dialogs and
        // localization are not built during create().
        final SplashScreen splash = ScreenManager.getInstance().getScreen(SplashScreen.class);
        splash.setCompletionHandler(this::start);

        ScreenManager.getInstance().setActiveScreen(SplashScreen.class);

        registerManager(ShopManager.getInstance());
        ShopManager.getInstance().setupStore();

        AccountManager.getInstance().setSyncFields(ACCOUNT_SYNC_FIELDS);

        // Anything that tracks or identifies the player runs at launch only when consent already
        // exists. Otherwise it waits for the consent listener below.
        if (PrivacyManager.getInstance().hasConsent()) {
            trackInstall();

            AdManager.getInstance().setup();

            AccountManager.getInstance().authenticate();
        }

        AchievementsManager.getInstance().setup();

        // The listener is registered before PrivacyManager.setup() is called, so any consent
        // result that setup reports is handled. NONE combined with a consent requirement takes the
        // teardown path, and every other status starts tracking, ads and authentication.
        PrivacyManager.getInstance().setConsentChangeListener(consent -> {
            if (consent == ConsentStatus.NONE && PrivacyManager.getInstance().isConsentRequired()) {
                FacebookManager.getInstance().logout();
                AppleAuthenticationManager.getInstance().logout();
                // Preferences are cleared whether the remote delete succeeded or failed. The
                // process exits from a scheduled task rather than inside the callback, and on
                // Android the app is also killed before System.exit.
                FirebaseFirestoreAccountFunctions.deleteUser((userId, res, e) -> {
                    if (e != null) {
                        System.err.println("Failed to delete user with id: " + userId);
                        e.printStackTrace();
                    } else {
                        System.out.println("Successfully deleted user with id: " + userId);
                    }
                    StorageManager.getInstance().getPreferences().clear();
                    StorageManager.getInstance().getPreferences().flush();
                    TimerUtils.schedule(() -> {
                        if (Gdx.app.getType() == Application.ApplicationType.Android) {
                            CrashReporter.killAndroid();
                        }
                        System.exit(0);
                    }, 1);
                });
            } else {
                trackInstall();

                AdManager.getInstance().setup();

                AccountManager.getInstance().authenticate();
            }
        });

        PrivacyManager.getInstance().setup();
    }

    @Override
    public void pause() {
        super.pause();

        // Local reminders are queued only while the app is in the background and consent exists.
        // resume() cancels them again.
        if (PrivacyManager.getInstance().hasConsent()) {
            PushNotifications.scheduleNotifications();
        }
    }

    @Override
    public void resume() {
        super.resume();

        if (PrivacyManager.getInstance().hasConsent()) {
            // Reminders scheduled in pause() are cancelled on return, and any pending app-invite
            // rewards are granted.
            PushNotifications.cancelAllNotifications();

            FacebookInviteHandler.rewardAppInvites();
        }
    }

    /**
     * Runs once the splash completes. Skin and fonts for the current language are set first,
     * because the status bar, notification popup and dialogs created next depend on them.
     */
    public void start() {
        final Language language = Localization.getInstance().getLanguage();

        Graphics.setupSkin();
        Graphics.updateFonts(language);

        Navigation.getInstance().setNavigationBar(new StatusBar());

        ScreenManager.getInstance().setupStages();

        AppNotification.getInstance().setPopup(new GameNotificationPopup());

        DialogManager.getInstance().registerDialogs(
                AlertDialog.class,
                ShopDialog.class,
                SettingsDialog.class,
                LanguageSelectDialog.class,
                TutorialDialog.class,
                PrivacyConsentDialog.class,
                GetItemDialog.class,
                PurchaseItemDialog.class,
                TradeDialog.class,
                BribeDialog.class,
                BribeConfirmDialog.class,
                CombineItemsDialog.class,
                ExtraWordsDialog.class,
                BonusWheelDialog.class,
                RateDialog.class,
                SocialRewardDialog.class,
                InviteDialog.class,
                AchievementsDialog.class
        );

        // Localized text is loaded from the internal "loc/text" files after the dialogs are
        // registered.
        Localization.getInstance().setup(Gdx.files.internal("loc/text"));

        if (PrivacyManager.getInstance().hasConsent()) {
            FacebookInviteHandler.rewardAppInvites();
        }

        StoryCharacters.getInstance().readCharacters();

        // A player who has not started the game yet goes straight into the story. Otherwise the
        // prison cell opens in main menu mode.
        if (!Settings.getInstance().isGameStarted()) {
            StoryPlayer.getInstance().continueStory();
        } else {
            PrisonCell.startMainMenuMode();
        }

        // Start actions run last, after the UI and the story state exist.
        EventManager.getInstance().runStartActions();
    }
}
