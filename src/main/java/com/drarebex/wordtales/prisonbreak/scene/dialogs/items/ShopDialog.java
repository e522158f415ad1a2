/*
 * Shows the coin shop as a dialog with two switchable sections: paid credit packs and a remove-ads
 * product, and free ways to earn coins (rewarded video, share, invite, offer wall). Opening the
 * dialog shows the credits overlay, hides the banner, requests product data and offer-wall
 * rewards, and rebuilds both sections. Each box starts a loading animation on click and ends it in
 * the completion callback. The nested box classes are static, so they reach the dialog through the
 * DialogManager lookup in get(). Paid purchases and restores call update() to rebuild the boxes
 * once they finish.
 */
package com.drarebex.wordtales.prisonbreak.scene.dialogs.items;

import com.jalbevio.commons.localization.Language;
import com.jalbevio.commons.notifications.NotificationUtils;
import com.jalbevio.commons.scene.AppNotification;
import com.jalbevio.commons.scene.Image;
import com.jalbevio.commons.scene.Label;
import com.jalbevio.commons.scene.TextButton;
import com.jalbevio.commons.scene.dialogs.DialogManager;
import com.jalbevio.commons.screens.ScreenManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.drarebex.wordtales.prisonbreak.RemoteConfig;
import com.drarebex.wordtales.prisonbreak.ads.AdManager;
import com.drarebex.wordtales.prisonbreak.billing.Earnable;
import com.drarebex.wordtales.prisonbreak.billing.ShopManager;
import com.drarebex.wordtales.prisonbreak.billing.ShopProduct;
import com.drarebex.wordtales.prisonbreak.localization.L;
import com.drarebex.wordtales.prisonbreak.scene.AnimatedTextButton;
import com.drarebex.wordtales.prisonbreak.scene.StatusBarCreditsOverlay;
import com.drarebex.wordtales.prisonbreak.scene.dialogs.InviteDialog;
import com.drarebex.wordtales.prisonbreak.screens.game.GameScreen;
import com.drarebex.wordtales.prisonbreak.social.FacebookInviteHandler;
import com.drarebex.wordtales.prisonbreak.social.SocialManager;
import com.drarebex.wordtales.prisonbreak.status.PlayerStatus;
import com.drarebex.wordtales.prisonbreak.status.SpecialEventManager;

import java.util.Locale;

import org.robovm.pods.ads.AdsNetwork;
import org.robovm.pods.billing.Product;
import org.robovm.pods.mobile.SocialNetwork;

/**
 * Section order set in setup() is paid first and free second, and show(boolean) relies on that
 * order for its section index.
 */
public final class ShopDialog extends ItemDialog {

    private FreeItemSection freeSection;
    private PaidItemSection paidSection;
    private RestoreButton restoreButton;
    /**
     * Records whether the credits overlay was already visible before this dialog opened, so
     * willHide() leaves it in place in that case.
     */
    private boolean statusBarCreditsOverlayWasShown;

    /**
     * Returns the dialog instance managed by DialogManager, whether or not it is currently shown.
     */
    public static ShopDialog  get() {
        return DialogManager.getInstance().getDialog(ShopDialog.class);
    }

    /**
     * Index 1 selects the free section and 0 the paid one, matching the order passed to
     * setSections; for example show(false) opens on the credit packs.
     */
    public static void show(boolean free) {
        ShopDialog shopDialog = DialogManager.getInstance().showDialog(ShopDialog.class);
        shopDialog.showSection(free ? 1 : 0);

    }

    /**
     * Rebuilds the boxes only while the dialog is visible, so purchase or restore callbacks that
     * finish after it closes change nothing.
     */
    public static void update() {
        ShopDialog shopDialog = get();
        if (shopDialog.isShown()) {
            shopDialog.updateContent();
        }
    }

    /**
     * Static so the static nested boxes and buttons can toggle the dialog's loading state without
     * holding a reference to it.
     */
    private static void startLoadingAnimation() {
        ShopDialog.get().startLoading();
    }

    private static void endLoadingAnimation() {
        ShopDialog.get().endLoading();

    }

    /**
     * Clears and recreates every box in both sections, which re-reads prices, rewards and the
     * Share eligibility.
     */
    private void updateContent() {
        paidSection.setupContent();
        freeSection.setupContent();
    }

    /**
     * Max-invite mode counts only when both remote flags are on; it switches the Invite box's
     * reward text and click behaviour.
     */
    private static boolean isMaxInviteMode() {
        return RemoteConfig.getInstance().isMaxInviteMode() && RemoteConfig.getInstance().isRewardingSocial();
    }

    /**
     * Builds the two sections and the restore button once; the sections start empty until
     * updateContent() fills them.
     */
    @Override
    protected void setup() {
        super.setup();
        paidSection = new PaidItemSection();
        freeSection = new FreeItemSection();
        this.setSections(paidSection, freeSection);
        addActor(restoreButton = new RestoreButton());
    }

    /**
     * The restore button's y of -0.07 places it below the dialog's own bounds.
     */
    @Override public void layout() {
        super.layout();
        this.setPositionX(0.5f, 0.46f, Align.center);
        restoreButton.setSizeX(-1f, 0.13f);
        restoreButton.setPositionX(0.5f, -0.07f, Align.center);
    }

    /**
     * The order matters: the overlay state is captured before the overlay is forced visible, and
     * the boxes are rebuilt after the product and reward requests. endLoading() clears any loading
     * state left from a previous opening.
     */
    @Override protected void willShow() {
        super.willShow();
        statusBarCreditsOverlayWasShown = StatusBarCreditsOverlay.isShown();
        StatusBarCreditsOverlay.show(false, 0f);
        ShopManager.getInstance().requestProductData();
        AdManager.getInstance().requestOfferwallRewards();
        updateContent();
        endLoading();
        AdManager.getInstance().hideBanner();
    }

    /**
     * The banner comes back only when the active screen is the game screen; on other screens it
     * stays hidden.
     */
    @Override protected void didHide() {
        super.didHide();
        AdManager.getInstance().requestOfferwallRewards();
        SpecialEventManager.rareInvite();
        if (ScreenManager.getInstance().getActiveScreen() instanceof GameScreen) {
            AdManager.getInstance().showBanner();
        }
    }

    /**
     * Hides the overlay only if this dialog was the one that showed it.
     */
    @Override protected void willHide() {
        super.willHide();
        if (!statusBarCreditsOverlayWasShown) {
            StatusBarCreditsOverlay.hide(false, 0.4f);
        }
    }

    /**
     * Red button that restores earlier purchases through ShopManager, shows the loading animation
     * until the callback runs, then rebuilds the shop content.
     */
    private static class RestoreButton extends AnimatedTextButton {

        public RestoreButton() {
            super(L.loc("dialog.shop.restore"), "red");
            // Builds a new style from the current one and sets a wider, shorter font for the
            // wrapped label.
            TextButton.TextButtonStyle style = new TextButton.TextButtonStyle((TextButton.TextButtonStyle) getStyle());
            style.fontWidth = 0.98f;
            style.fontHeight = 0.60f;
            setStyle(style);
            getLabel().setWrap(true);
            getLabel().setLineHeight(0.45f);
            addListener(new ChangeListener() {

                @Override public void changed(ChangeListener.ChangeEvent event, Actor actor) {
                    startLoadingAnimation();
                    ShopManager.getInstance().restoreTransactions(new Runnable() {
                        @Override public void run() {
                            ShopDialog.update();
                            endLoadingAnimation();
                        }
                    });
                }
            });
        }

        /**
         * Re-reads the localized label so the caption follows language changes.
         */
        @Override public void onLanguageChanged(Language language) {
            super.onLanguageChanged(language);
            setText(L.loc("dialog.shop.restore"));
        }
    }

    /**
     * Section listing the free coin sources. Its boxes are recreated on each content update.
     */
    private static class FreeItemSection extends ItemSection<FreeItemBox> {

        public FreeItemSection() {
            super("dialog.shop.switch.free", "coin-icon");
        }

        /**
         * Video, Invite and OfferWall boxes are always added. Share appears only when social
         * rewards are enabled and the player has either completed all levels or reached level 6 or
         * higher; at level 5 with levels remaining it is left out.
         */
        public void setupContent() {
            clearBoxes();
            addBox(new FreeItemBox(Earnable.Video));
            if (RemoteConfig.getInstance().isRewardingSocial() && (PlayerStatus.getInstance().hasCompletedAllLevels() || PlayerStatus.getInstance().getLevelProgress().level() >= 6)) {
                addBox(new FreeItemBox(Earnable.Share));
            }
            addBox(new FreeItemBox(Earnable.Invite));
            addBox(new FreeItemBox(Earnable.OfferWall));
        }
    }

    /**
     * One card for a single Earnable. The incentivizing flag blocks a second request while a
     * video, share or offer wall is in progress.
     */
    private static class FreeItemBox extends ItemBox {

        private final Earnable earnable;
        private final String titleKey;

        private final Label title;
        private final Label reward;
        private final Image coin;
        private final AnimatedTextButton button;

        private boolean incentivizing;

        /**
         * Only Video, Share, OfferWall and Invite are accepted; any other Earnable throws
         * IllegalArgumentException, so section code must not pass other values.
         */
        public FreeItemBox(final Earnable earnable) {
            this.earnable = earnable;
            String backgroundStyle = "";
            switch (earnable) {
                case Video:
                    titleKey = "dialog.shop.earn.video";
                    backgroundStyle = "card-video";
                    break;
                case Share:
                    titleKey = "dialog.shop.earn.share";
                    backgroundStyle = "card-share";
                    break;
                case OfferWall:
                    titleKey = "dialog.shop.earn.offerwall";
                    backgroundStyle = "card-offer";
                    break;
                case Invite:
                    titleKey = "dialog.shop.earn.invite_friends";
                    backgroundStyle = "card-invite";
                    break;
                default:
                    // The switch either assigns titleKey or throws, which lets the final field be
                    // assigned exactly once.
                    throw new IllegalArgumentException("We do not support this earnable in free coins dialog: " + earnable);
            }
            setBackground(backgroundStyle);

            this.title = new Label(null, "bold");
            title.setAlignment(Align.topLeft, Align.topLeft);
            title.setShadowStyle(new Label.LabelShadowStyle(new Color(0f, 0f, 0f, 0.6f), 0f, -0.08f));
            title.setWrap(true);
            button = new AnimatedTextButton(null, "green");
            reward = new Label(null, Align.center, "bold");
            reward.setShadowStyle(new Label.LabelShadowStyle(new Color(0f, 0f, 0f, 0.6f), 0f, -0.08f));
            coin = new Image("credits-icon");
            addActors(coin, button, reward, title);
            // Fills the texts only after all labels and the button exist, because updateContent()
            // writes to them.
            updateContent();
            // The listener sits on the whole card, so tapping anywhere on it, including the
            // button, triggers onClick().
            addListener(new ClickListener() {
                @Override public void clicked(InputEvent event, float x, float y) {
                    onClick();
                }
            });
        }

        /**
         * Handles a tap according to the card's Earnable; every path that starts the loading
         * animation ends it in its callback.
         */
        private void onClick() {
            final AdManager adManager = AdManager.getInstance();

            switch (earnable) {
                // Nothing happens while a video is in progress or the AdMob network is not
                // initialized. If the daily waiting rule blocks another video, an info notice
                // shows the per-day limit.
                case Video: {
                    if (!incentivizing && adManager.isNetworkInitialized(AdsNetwork.AdMob)) {
                        if (adManager.isVideoWaitingOver()) {
                            startLoadingAnimation();
                            // When no video is ready, a second availability check runs after a
                            // 4-second delay; only if that also fails is the loading ended with a
                            // warning notice.
                            adManager.isRewardedVideoAvailable(available -> {
                                if (available) {
                                    incentivizing = true;
                                    adManager.showRewardedVideo(rewarded -> {
                                        incentivizing = false;
                                        endLoadingAnimation();
                                    });
                                } else {
                                    // Retry once after a short delay before reporting an error
                                    addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.delay(4f, com.badlogic.gdx.scenes.scene2d.actions.Actions.run(() -> {
                                        adManager.isRewardedVideoAvailable(availableOnRetry -> {
                                            if (availableOnRetry) {
                                                incentivizing = true;

                                                adManager.showRewardedVideo(rewarded -> {
                                                    incentivizing = false;
                                                    endLoadingAnimation();
                                                });
                                            } else {
                                                endLoadingAnimation();
                                                NotificationUtils.showNotification(AppNotification.NotificationType.Warning, L.loc("notification.error"));
                                            }
                                        });
                                    })));
                                }
                            });
                        } else {
                            NotificationUtils.showNotification(AppNotification.NotificationType.Info, L.loc("notification.shop.incentive.video.max", RemoteConfig.getInstance().getMaxVideoWatchesPerDay()));
                        }
                    }
                }
                break;
                // In max-invite mode the invite runs directly and the shop dialog closes when it
                // completes; otherwise the separate invite dialog opens on top.
                case Invite:
                    if (isMaxInviteMode()) {
                        startLoadingAnimation();
                        SocialManager.getInstance().invite(true, () -> {
                            endLoadingAnimation();
                            DialogManager.getInstance().hideDialog(ShopDialog.class);
                        });
                    } else {
                        InviteDialog.show();
                    }
                    break;
                // The Facebook share sets incentivizing before the request and clears it in the
                // callback whatever the result, so the card can be tapped again afterwards.
                case Share:
                    if (!incentivizing) {
                        incentivizing = true;
                        startLoadingAnimation();
                        String shareMessage = L.loc("share.message");
                        SocialManager.getInstance().share(SocialNetwork.Facebook, shareMessage, true, (result) -> {
                            incentivizing = false;
                            endLoadingAnimation();
                        });
                    }
                    break;
                // Availability is checked first, and the loading animation starts only when an
                // offer wall can be shown; if none is available the tap has no visible effect.
                case OfferWall:
                    if (!incentivizing) {
                        adManager.isOfferwallAvailable(available -> {
                            if (available) {
                                incentivizing = true;
                                startLoadingAnimation();
                                adManager.showOfferwall((wasShown) -> {
                                    incentivizing = false;
                                    endLoadingAnimation();
                                });
                            }
                        });
                    }
                    break;
            }
        }

        /**
         * Refreshes the title, button caption and reward text, and runs again on language changes.
         */
        private void updateContent() {
            title.setText(L.loc(titleKey));
            button.setText(L.loc("dialog.shop.earn.get"));
            switch (earnable) {
                // The offer wall card always shows a fixed reward of 100.
                case OfferWall:
                    reward.setText(100);
                    break;
                // Max-invite mode shows a localized reward message with the remote invite reward;
                // otherwise it shows the invite handler's current reward value.
                case Invite:
                    if (isMaxInviteMode()) {
                        final int inviteReward = RemoteConfig.getInstance().getReward(Earnable.Invite);
                        reward.setText(L.loc("dialog.shop.earn.invite_friends.reward", inviteReward));
                    } else {
                        reward.setText(FacebookInviteHandler.getCurrentInviteReward());
                    }
                    break;
                // Video and Share show the reward defined on the Earnable itself.
                default:
                    reward.setText(earnable.getReward());
            }
        }

        /**
         * Places the parts as fractions of the card: title top-left, coin and reward on the right
         * side, and the button centred near the bottom.
         */
        @Override public void layout() {
            super.layout();
            title.setSizeX(0.6f, 0.3f);
            title.setPositionX(0.08f, 0.92f, Align.topLeft);
            title.setLineHeight(0.5f);

            coin.setSizeX(-1f, 0.16f);
            coin.setPositionX(0.82f, 0.24f, Align.center);

            reward.setSizeX(0.20f, 0.12f);
            reward.setPositionX(0.82f, 0.42f, Align.center);

            button.setSizeX(-1f, 0.2f);
            button.setPositionX(0.50f, 0.10f, Align.center);

        }

        /**
         * Rebuilds the localized texts through updateContent() when the language changes.
         */
        @Override public void onLanguageChanged(Language language) {
            updateContent();
        }

    }

    /**
     * Section with one card per ShopProduct value, in declaration order, recreated on each content
     * update.
     */
    private static class PaidItemSection extends ItemSection<PaidItemBox> {

        public PaidItemSection() {
            super("dialog.shop.switch.buy", "coin-icon");
        }

        public void setupContent() {
            clearBoxes();
            for (ShopProduct product : ShopProduct.values()) {
                addBox(new PaidItemBox(product));
            }
        }
    }

    /**
     * Card for a single store product. Tapping it starts a purchase and rebuilds the shop when the
     * purchase callback runs.
     */
    private static class PaidItemBox extends ItemBox {

        private final ShopProduct product;
        private final Label title;
        private final Label freeAmount;
        private final Image coin;
        private final AnimatedTextButton button;

        public PaidItemBox(ShopProduct product) {
            this.product = product;
            String backgroundStyle = "";
            // Products not listed below, including the default case, use the first credits card
            // background.
            switch (product) {
                default:
                    backgroundStyle = "card-credits1";
                    break;
                case Credits3:
                    backgroundStyle = "card-credits2";
                    break;
                case Credits5:
                    backgroundStyle = "card-credits3";
                    break;
                case Credits10:
                    backgroundStyle = "card-credits4";
                    break;
                case Credits20:
                    backgroundStyle = "card-credits5";
                    break;
                case NoAds:
                    backgroundStyle = "card-remove-ads";
                    break;
            }
            setBackground(backgroundStyle);

            // The remove-ads card uses a bold title and hides the coin icon, since it grants no
            // credits.
            title = new Label(null, product == ShopProduct.NoAds ? "bold" : "default");
            title.setAlignment(Align.topLeft, Align.topLeft);
            title.setShadowStyle(new Label.LabelShadowStyle(new Color(0f, 0f, 0f, 0.6f), 0f, -0.08f));
            title.setWrap(true);
            freeAmount = new Label(Align.left);
            freeAmount.setShadowStyle(new Label.LabelShadowStyle(new Color(0f, 0f, 0f, 0.9f), 0f, -0.08f));
            coin = new Image("credits-icon");
            coin.setVisible(product != ShopProduct.NoAds);
            button = new AnimatedTextButton(null, "green");
            addActors(coin, button, title, freeAmount);
            updateContent();
            addListener(new ClickListener() {
                @Override public void clicked(InputEvent event, float x, float y) {
                    startLoadingAnimation();
                    ShopManager.getInstance().purchaseProduct(product, new Runnable() {
                        @Override public void run() {
                            endLoadingAnimation();
                            ShopDialog.update();
                        }
                    });
                }
            });
        }

        /**
         * Reads the store data for this product. Credit packs show their credit count and, when
         * large enough, a bonus percentage; remove-ads shows a localized title. The button always
         * shows the store's formatted price.
         */
        private void updateContent() {
            Product product = ShopManager.getInstance().getProduct(this.product);
            freeAmount.setVisible(false);
            if (this.product != ShopProduct.NoAds) {
                title.setText(this.product.getCredits());
                double defaultPrice = ShopManager.getInstance().getProduct(ShopProduct.Credits1).getPrice();
                double price = product.getPrice();

                // Extra credits compared to the base pack at the same price, rounded to whole tens of percent
                double ratio = this.product.getCredits() / (ShopProduct.Credits1.getCredits() / defaultPrice * price);
                // Example: a base pack of 100 credits at 1.0 and this pack of 600 credits at 5.0
                // gives an expected 500, ratio 1.2, round(2) * 10 = 20, so "20" is shown. A ratio
                // of 1.04 gives round(0.4) = 0 and the label stays hidden.
                double free = (Math.round((ratio - 1) * 10) * 10);
                if (free >= 10) {
                    // The localized text is lower-cased using English locale rules, so the result
                    // does not depend on the device locale.
                    freeAmount.setText(L.loc("dialog.shop.free", free).toLowerCase(Locale.ENGLISH));
                    freeAmount.setVisible(true);
                }
            } else {
                title.setText(L.loc("dialog.shop.removeads"));
            }
            button.setText(product.getFormattedPrice());
        }

        /**
         * The title starts further left on the remove-ads card because that card has no coin icon
         * in front of it.
         */
        @Override public void layout() {
            super.layout();
            float x = product == ShopProduct.NoAds ? 0.10f : 0.21f;
            title.setSizeX(0.5f, 0.3f);
            title.setPositionX(x, 0.92f, Align.topLeft);
            title.setLineHeight(0.5f);

            coin.setSizeX(-1f, 0.18f);
            coin.setPositionX(0.08f, 0.90f, Align.topLeft);

            freeAmount.setSizeX(0.5f, 0.08f);
            freeAmount.setPositionX(0.10f, 0.63f, Align.left);

            button.setSizeX(-1f, 0.2f);
            button.setPositionX(0.50f, 0.10f, Align.center);
        }

        /**
         * Recomputes the title, bonus and price texts for the new language.
         */
        @Override public void onLanguageChanged(Language language) {
            super.onLanguageChanged(language);
            updateContent();
        }

    }

}
