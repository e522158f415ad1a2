/*
 * A single overlay, added to the status bar on first access, shows either the prison cell main
 * menu or a decoration preview of the cell. showMainMenu and showCellDecoration reset the status
 * bar, set the mainMenu flag that layout reads, and switch which buttons and touch areas are
 * visible and enabled. The preview path either snaps widgets straight to the bottom corners
 * (dismissOnly) or animates them there while zooming the cell camera. In the preview, the upper
 * touch area pans the cell camera sideways and a tap hides the item strip, whose DecorationItem
 * entries place, buy or remove decorations through the player inventory and the PrisonCell
 * environment.
 */
package com.drarebex.wordtales.prisonbreak.scene;

import com.jalbevio.commons.AppConfig;
import com.jalbevio.commons.account.apple.AppleAuthenticationManager;
import com.jalbevio.commons.facebook.FacebookLoginListener;
import com.jalbevio.commons.facebook.FacebookManager;
import com.jalbevio.commons.facebook.FacebookUserProfile;
import com.jalbevio.commons.scene.BaseWidget;
import com.jalbevio.commons.scene.Image;
import com.jalbevio.commons.scene.ImageButton;
import com.jalbevio.commons.scene.Label;
import com.jalbevio.commons.scene.actions.Actions;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.drarebex.wordtales.prisonbreak.ads.AdManager;
import com.drarebex.wordtales.prisonbreak.localization.L;
import com.drarebex.wordtales.prisonbreak.scene.dialogs.SettingsDialog;
import com.drarebex.wordtales.prisonbreak.scene.dialogs.items.PurchaseItemDialog;
import com.drarebex.wordtales.prisonbreak.screens.SplashScreen;
import com.drarebex.wordtales.prisonbreak.screens.story.StoryEnvironment;
import com.drarebex.wordtales.prisonbreak.screens.story.StoryEnvironmentPlayer;
import com.drarebex.wordtales.prisonbreak.screens.story.actions.StoryActions;
import com.drarebex.wordtales.prisonbreak.screens.story.prison.PrisonCell;
import com.drarebex.wordtales.prisonbreak.status.PlayerInventory;
import com.drarebex.wordtales.prisonbreak.status.SpecialEventManager;
import com.drarebex.wordtales.prisonbreak.status.StoryItem;
import com.drarebex.wordtales.prisonbreak.status.StoryItemType;
import com.drarebex.wordtales.prisonbreak.status.StoryPlayer;

import java.util.Set;

import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Align;

/// Prison cell main menu and decoration selection
public final class PrisonCellOverlay extends Overlay {
    /**
     * Created on the first getInstance call and reused by every static entry point.
     */
    private static PrisonCellOverlay instance;
    private final Image logo;
    private final AnimatedImageButton playButton;
    private final AnimatedImageButton decorationButton;
    private final AnimatedImageButton settingsButton;
    private final AnimatedButton appleButton;
    private final AnimatedButton facebookButton;
    private final Label appVersion;
    /**
     * Strip of decoration items, filled once in the constructor and shown or hidden by the
     * decoration button and by taps on the preview.
     */
    private final ScrollingItemSelection decorationSelection;
    /**
     * Transparent touch areas over the upper screen; the two show methods keep exactly one of them
     * touchable at a time.
     */
    private final BaseWidget topAreaMainMenu, topAreaDecoration;
    /**
     * True after doShowMainMenu and false after doShowCellDecoration; it picks the layout branch
     * and what the decoration button and upper area do.
     */
    private boolean mainMenu;
    /** The preview's camera zoom, which a pan stops. */
    private com.badlogic.gdx.scenes.scene2d.Action cameraZoom;

    /// Creating the main menu overlay
    private PrisonCellOverlay() {
        // Only child widgets receive touches, so empty parts of the overlay pass input through to
        // the scene behind it.
        setTouchable(Touchable.childrenOnly);
        // Stays hidden until one of the show methods runs.
        setVisible(false);

        logo = new Image();

        playButton = new AnimatedImageButton("play-icon", "green-round");
        {
            // imageHeight is changed on a new style object, so the style the button was created
            // with is left as it was.
            ImageButton.ImageButtonStyle style = new ImageButton.ImageButtonStyle((ImageButton.ImageButtonStyle) playButton.getStyle());
            style.imageHeight = 0.45f;
            playButton.setStyle(style);
        }

        decorationButton = new AnimatedImageButton("decoration-icon", "blue-round");
        settingsButton = new AnimatedImageButton("settings-icon", "blue-round");

        appleButton = new AnimatedButton("apple-round");
        facebookButton = new AnimatedButton("facebook-round");

        appVersion = new Label(Align.right, Color.BLACK);

        topAreaMainMenu = new BaseWidget();
        topAreaDecoration = new BaseWidget();


        decorationSelection = new ScrollingItemSelection();
        decorationSelection.setupItems(StoryItem.getItemList(StoryItemType.decoration, null, null), DecorationItem.class);

        // Later children are hit-tested first, so the buttons added after the two top areas take
        // touches wherever they overlap them.
        addActors(logo, topAreaMainMenu, topAreaDecoration, playButton, decorationButton, settingsButton, appleButton, facebookButton, appVersion, decorationSelection);


        // Adding listeners for all the interactive widgets
        playButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeListener.ChangeEvent event, Actor actor) {
                // The story continues at once, while hide runs 0.8 seconds later from this
                // overlay's action queue.
                StoryPlayer.getInstance().continueStory();
                addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.delay(0.8f,
                        com.badlogic.gdx.scenes.scene2d.actions.Actions.run(PrisonCellOverlay::hide)));
            }
        });
        decorationButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeListener.ChangeEvent event, Actor actor) {
                // From the main menu the button starts the decoration preview; inside the preview
                // it opens the item strip instead.
                if (mainMenu) {
                    showCellDecoration(false);
                } else {
                    showDecorationSelection();
                }
            }
        });

        settingsButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeListener.ChangeEvent event, Actor actor) {
                SettingsDialog.show(false);
            }
        });


        appleButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Only a result with credentials and a user disables the button and fades it out;
                // any other result leaves it tappable for another try.
                AppleAuthenticationManager.getInstance().login((credentials, error) -> {
                    if (credentials != null && credentials.user != null) {
                        appleButton.setTouchable(Touchable.disabled);
                        appleButton.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(
                                com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut(0.5f),
                                com.badlogic.gdx.scenes.scene2d.actions.Actions.visible(false)));
                    }
                });
            }
        });

        facebookButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Only a successful login removes the button; cancel and error leave it visible
                // and tappable.
                FacebookManager.getInstance().login(new FacebookLoginListener() {
                    @Override
                    public void onSuccess(FacebookUserProfile profile, Set<String> grantedPermissions) {
                        facebookButton.setTouchable(Touchable.disabled);
                        facebookButton.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(
                                com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut(0.5f),
                                com.badlogic.gdx.scenes.scene2d.actions.Actions.visible(false)));
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onError() {
                    }
                });
            }
        });


        // A tap on the upper 65% of the main menu enters the preview, the same as the decoration
        // button.
        topAreaMainMenu.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (mainMenu) {
                    showCellDecoration(false);
                }
            }
        });

        topAreaDecoration.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener() {
            // These fields start null and are filled on the first pan, then reused for every later
            // pan.
            com.badlogic.gdx.graphics.OrthographicCamera camera;
            StoryEnvironment environment;
            float width, screenWidth;
            float maxX;

            @Override
            public void pan(InputEvent event, float x, float y, float deltaX, float deltaY) {
                // The bounds are computed only on the first pan, so they reflect the camera zoom
                // at that moment.
                if (camera == null) {
                    environment = StoryEnvironmentPlayer.getInstance().getEnvironment(PrisonCell.class);
                    camera = (com.badlogic.gdx.graphics.OrthographicCamera) environment.getStage().getCamera();
                    // Visible width in environment units, from the environment height and the
                    // screen aspect ratio. With an environment 1000 high and 2000 wide on a 1080
                    // by 1920 screen, screenWidth is 562.5; with camera.zoom at 1, width is 281.25
                    // and maxX is 1718.75.
                    screenWidth = (environment.getHeight() / com.badlogic.gdx.Gdx.graphics.getHeight()) * com.badlogic.gdx.Gdx.graphics.getWidth();
                    width = (screenWidth / 2) * camera.zoom;
                    maxX = environment.getWidth() - width;
                }

                // Scrolling the camera horizontally, kept inside the environment bounds
                Vector3 pos = camera.position;
                // Dragging right gives a positive deltaX and moves the camera left; with the
                // figures above, x 300 and deltaX 40 give 260, which is clamped up to 281.25.
                pos.x = com.badlogic.gdx.math.MathUtils.clamp(pos.x - deltaX, width, maxX);
                // Only the camera zoom stops; the pending decoration tutorial or hide stays.
                removeAction(cameraZoom);
            }

            @Override
            public void tap(InputEvent event, float x, float y, int count, int button) {
                // Any tap in the upper 82% of the preview closes the item strip.
                hideDecorationSelection();
            }
        });

    }


    /// Obtaining the overlay
    static PrisonCellOverlay getInstance() {
        if (instance == null) {
            // The overlay becomes a child of the status bar, which is what puts it on screen.
            StatusBar.getInstance().addActor(instance = new PrisonCellOverlay());
        }
        return instance;
    }


    /// Hiding the main menu
    public static void hide() {
        // Hiding also turns off the story player's debug mode before the overlay disappears.
        StoryEnvironmentPlayer.getInstance().setDebugMode(false);
        getInstance().setVisible(false);
    }

    /// Hiding the decoration menu
    private void hideDecorationSelection() {
        decorationSelection.hide();
    }

    /// Animating the logo
    private void layoutLogo() {
        // Nothing is done until doShowMainMenu assigns the drawable.
        if (logo.getDrawable() != null) {
            // The logo is fitted inside 70% of the overlay width and 30% of its height on every
            // layout.
            logo.setSizeFit(0.7f, 0.3f);
            // The floating animation and its starting position are set only while the logo has no
            // actions, so repeated layouts neither stack animations nor move the logo mid-float.
            if (!logo.hasActions()) {
                logo.setPositionX(0.5f, 0.81f, Align.center);
                // The logo drifts down by 5% of its height and back, 8 seconds each way, so one
                // 16-second cycle ends where it began.
                float heightOffset = logo.getHeight() * 0.05f;
                logo.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.forever(
                        com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(
                                com.badlogic.gdx.scenes.scene2d.actions.Actions.moveBy(0, -heightOffset, 8f, Interpolation.sine),
                                com.badlogic.gdx.scenes.scene2d.actions.Actions.moveBy(0, +heightOffset, 8f, Interpolation.sine))));
            }
        }
    }


    /// Showing a preview for the prison cell decoration
    public static void showCellDecoration(boolean dismissOnly) {
        getInstance().doShowCellDecoration(dismissOnly);
    }

    /// Showing a preview for the prison cell decoration
    private void doShowCellDecoration(boolean dismissOnly) {
        // Entering the preview always clears mainMenu first, so any layout that follows uses the
        // corner branch.
        StatusBar.getInstance().resetForOverlay();
        mainMenu = false;
        setVisible(true);

        AdManager.getInstance().hideBanner();

        // Menu buttons stop taking touches at once, even while they are still fading out.
        settingsButton.setTouchable(Touchable.disabled);
        appleButton.setTouchable(Touchable.disabled);
        facebookButton.setTouchable(Touchable.disabled);
        topAreaMainMenu.setTouchable(Touchable.disabled);
        // The upper area now receives pans and taps for the camera and the item strip.
        topAreaDecoration.setTouchable(Touchable.enabled);

        // The decoration tutorial is requested one second after entering, in both the instant and
        // the animated path.
        addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.delay(1f, com.badlogic.gdx.scenes.scene2d.actions.Actions.run(() -> {
            SpecialEventManager.showTutorial(TutorialOverlay.TutorialType.Decoration);
        })));

        if (dismissOnly) {
            // With mainMenu false and no actions pending, layout snaps the play and decoration
            // buttons straight into their corners.
            layout();

            settingsButton.setVisible(false);
            appleButton.setVisible(false);
            facebookButton.setVisible(false);
            appVersion.setVisible(false);
            logo.setVisible(false);


            // Both corner buttons are left slightly transparent in the instant path.
            playButton.setAlpha(0.8f);
            decorationButton.setAlpha(0.8f);

            // A zero duration applies the 1.03 zoom at once, but it is still stored so a pan can
            // remove it.
            addAction(cameraZoom = StoryActions.zoomCamera(1.03f, 0f));
        } else {
            // Earlier logo actions, including its float, are cleared so only the fade runs.
            logo.clearActions();
            logo.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(
                    com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut(0.5f),
                    com.badlogic.gdx.scenes.scene2d.actions.Actions.visible(false)));

            playButton.clearActions();
            playButton.setTouchable(Touchable.disabled);
            // Over one second the play button moves to the bottom right and shrinks to 14% of the
            // overlay width, with both targets taken relative to this overlay, and it becomes
            // touchable again only after that.
            playButton.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(
                    com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel(
                            Actions.relative(
                                    com.badlogic.gdx.scenes.scene2d.actions.Actions.moveToAligned(0.98f, 0.01f, Align.bottomRight, 1f, Interpolation.sineOut), this),
                            Actions.relative(
                                    com.badlogic.gdx.scenes.scene2d.actions.Actions.sizeTo(0.14f, -1f, 1f, Interpolation.circleOut), this)),
                    com.badlogic.gdx.scenes.scene2d.actions.Actions.touchable(Touchable.enabled)));

            decorationButton.clearActions();
            decorationButton.setTouchable(Touchable.disabled);
            // Clearing actions can leave a scale mid-way, so the scale is reset before the move
            // starts.
            decorationButton.setScale(1);
            decorationButton.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(
                    com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel(
                            Actions.relative(
                                    com.badlogic.gdx.scenes.scene2d.actions.Actions.moveToAligned(0.02f, 0.01f, Align.bottomLeft, 1f, Interpolation.sineOut), this),
                            Actions.relative(
                                    com.badlogic.gdx.scenes.scene2d.actions.Actions.sizeTo(0.14f, -1f, 1f, Interpolation.circleOut), this)),
                    com.badlogic.gdx.scenes.scene2d.actions.Actions.touchable(Touchable.enabled)));

            settingsButton.clearActions();
            // Each fade ends by hiding the widget, so it stays hidden until doShowMainMenu
            // restores visibility and alpha.
            settingsButton.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(
                    com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut(0.5f),
                    com.badlogic.gdx.scenes.scene2d.actions.Actions.visible(false)));

            // When Apple sign-in is unavailable the button was already hidden by doShowMainMenu, so
            // there is nothing to fade.
            if (AppleAuthenticationManager.getInstance().isAvailable()) {
                appleButton.clearActions();
                appleButton.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(
                        com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut(0.5f),
                        com.badlogic.gdx.scenes.scene2d.actions.Actions.visible(false)));
            }

            facebookButton.clearActions();
            facebookButton.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(
                    com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut(0.5f),
                    com.badlogic.gdx.scenes.scene2d.actions.Actions.visible(false)));

            appVersion.clearActions();
            appVersion.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(
                    com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut(0.5f),
                    com.badlogic.gdx.scenes.scene2d.actions.Actions.visible(false)));

            // The zoom eases to 1.03 over two seconds and is stored so the first pan can stop it.
            addAction(cameraZoom = StoryActions.zoomCamera(1.03f, 2f, Interpolation.sineOut));
        }
    }

    private void showDecorationSelection() {
        decorationSelection.show();
    }

    /// Overlay used to show the initial menu
    public static void showMainMenu() {
        getInstance().doShowMainMenu();
    }

    /// Overlay used to show the initial menu
    private void doShowMainMenu() {
        // Every widget the preview faded or hid is restored here with visibility and full alpha,
        // since a finished fade leaves alpha at zero.
        StatusBar.getInstance().resetForOverlay();
        mainMenu = true;
        setVisible(true);

        AdManager.getInstance().hideBanner();

        appVersion.setText("v" + AppConfig.getInstance().getAppVersion());
        appVersion.setVisible(true);
        appVersion.setAlpha(1f);

        // The drawable is assigned before layout, because layoutLogo does nothing while the logo
        // has none.
        logo.setDrawable(SplashScreen.getLogoDrawable());
        logo.setAlpha(1f);
        logo.setVisible(true);
        // layout runs with mainMenu already true, placing the buttons at their menu spots.
        layout();

        playButton.setVisible(true);
        playButton.setAlpha(1f);
        decorationButton.setVisible(true);
        decorationButton.setAlpha(1f);
        settingsButton.setTouchable(Touchable.enabled);
        settingsButton.setVisible(true);
        settingsButton.setAlpha(1f);


        boolean loggedIn = AppleAuthenticationManager.getInstance().isLoggedIn();
        // The Apple button shows only when sign-in is available and the user is not yet logged in.
        appleButton.setVisible(!loggedIn && AppleAuthenticationManager.getInstance().isAvailable());
        appleButton.setTouchable(Touchable.enabled);
        appleButton.setAlpha(1f);

        loggedIn = FacebookManager.getInstance().isLoggedIn();
        // The Facebook button shows whenever the user is not logged in.
        facebookButton.setVisible(!loggedIn);
        facebookButton.setTouchable(Touchable.enabled);
        facebookButton.setAlpha(1f);


        topAreaMainMenu.setTouchable(Touchable.enabled);
        topAreaDecoration.setTouchable(Touchable.disabled);

        // The item strip is hidden whenever the main menu returns.
        decorationSelection.setVisible(false);

        SpecialEventManager.mainMenuShown();
    }


    /// Laying out widgets according to the current screensize
    @Override
    public void layout() {
        super.layout();

        // Sizes and positions are fractions of the overlay; in the menu the play button sits
        // centred between the decoration and settings buttons, 22% up from the bottom.
        if (mainMenu) {
            playButton.setSizeFit(0.28f, 0.17f);
            playButton.setPositionX(0.5f, 0.22f, Align.center);

            decorationButton.setSizeFit(0.18f, 0.12f);
            decorationButton.setPositionX(0.18f, 0.22f, Align.center);

            settingsButton.setSizeFit(0.18f, 0.12f);
            settingsButton.setPositionX(0.82f, 0.22f, Align.center);

            appleButton.setSizeFit(0.18f, 0.1f);
            appleButton.setPositionX(0.40f, 0.08f, Align.center);

            boolean hasApple = AppleAuthenticationManager.getInstance().isAvailable();

            facebookButton.setSizeFit(0.18f, 0.1f);
            // Without Apple sign-in the Facebook button moves from 60% to the centre, so it is not
            // off-centre on its own.
            facebookButton.setPositionX(hasApple ? 0.60f : 0.5f, 0.08f, Align.center);
        } else if (!playButton.hasActions()) {
            playButton.setSizeX(0.14f, -1f);
            playButton.setPositionX(0.98f, 0.01f, Align.bottomRight);

            decorationButton.setSizeX(0.14f, -1f);
            decorationButton.setPositionX(0.02f, 0.01f, Align.bottomLeft);
        }

        appVersion.setSizeX(0.2f, 0.015f);
        appVersion.setPositionX(0.95f, 0.015f, Align.right);


        // The menu's touch area covers the top 65% of the screen and the preview's the top 82%,
        // leaving the lower part for buttons and the strip.
        topAreaMainMenu.setSizeX(1f, 0.65f);
        topAreaMainMenu.setPositionX(0, 1, Align.topLeft);

        topAreaDecoration.setSizeX(1f, 0.82f);
        topAreaDecoration.setPositionX(0, 1, Align.topLeft);


        int insetBottom = com.badlogic.gdx.Gdx.graphics.getSafeInsetBottom();
        // The strip is 18% of the overlay height plus the bottom safe inset; with a height of 1000
        // and an inset of 30 it is 210 high, and its top-left corner sits at y -30, so it starts
        // below the overlay's bottom edge.
        decorationSelection.setSizeX(1f, getHeight() * 0.18f + insetBottom);
        decorationSelection.setPosition(0, -insetBottom, Align.topLeft);

        // The logo is laid out last, using the overlay size already set.
        layoutLogo();
    }

    /// Item selecting to be used as a cell decorator
    private static class DecorationItem extends ScrollingItemSelection.ScrollingItem {
        /**
         * Looked up from the story player on first use and then cached.
         */
        private PrisonCell prisonCell;

        public DecorationItem(ScrollingItemSelection owner, StoryItem item) {
            super(owner, item);
        }

        private PrisonCell prisonCell() {
            if (prisonCell == null)
                prisonCell = StoryEnvironmentPlayer.getInstance().getEnvironment(PrisonCell.class);
            return prisonCell;
        }

        /**
         * Unused decorations are placed if owned or offered for purchase; a decoration already in
         * use is centred on and then removed.
         */
        @Override
        protected void onClick() {
            PlayerInventory inventory = PlayerInventory.getInstance();

            boolean decorationUsed = inventory.isDecorationUsed(item);
            if (!decorationUsed) {
                boolean hasItem = inventory.hasItem(item);
                if (hasItem) {
                    prisonCell().useDecoration(item);
                    // Placing an owned decoration refreshes every item in the strip, not only this
                    // one.
                    selection.updateItems();
                } else {
                    // The decoration is placed only when the purchase dialog calls back, and then
                    // only this item is refreshed.
                    PurchaseItemDialog.show(item, () -> {
                        prisonCell().useDecoration(item);
                        update();
                    });
                }
            } else {
                // The camera centres on the decoration before removal; if the inventory returns
                // null, the cell and the item display stay unchanged.
                prisonCell().centerOnDecoration(item);
                StoryItem removedItem = inventory.removeDecoration(item);
                if (removedItem != null) {
                    prisonCell().removeDecoration(removedItem);
                    update();
                }
            }
        }


        @Override
        protected void update() {
            // The item's look comes entirely from its inventory state: locked, bought, and in use.
            PlayerInventory inventory = PlayerInventory.getInstance();

            final String itemId = item.getId();
            final String itemName = item.getName();
            final boolean used = inventory.isDecorationUsed(item);
            final boolean bought = inventory.hasItem(item);
            final boolean prisonTagsEnough = inventory.isItemUnlocked(item);


            icon.setDrawable("cell-" + itemId);
            // Locked items are drawn dark grey and show the localized locked text instead of their
            // name.
            icon.setColor(prisonTagsEnough ? Color.WHITE : Color.DARK_GRAY);
            description.setText(prisonTagsEnough ? itemName : L.loc("item.locked"));
            description.setColor(prisonTagsEnough ? Color.WHITE : Color.GRAY);
            price.setText(item.getPrice());
            // Coin and price appear only for items that are unlocked but not yet bought; the
            // checkmark marks an item currently in use.
            coin.setVisible(!bought && prisonTagsEnough);
            price.setVisible(!bought && prisonTagsEnough);
            checkmark.setVisible(used);
        }
    }


}
