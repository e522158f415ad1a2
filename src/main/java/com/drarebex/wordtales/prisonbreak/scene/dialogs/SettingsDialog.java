package com.drarebex.wordtales.prisonbreak.scene.dialogs;

import com.jalbevio.commons.account.AuthenticationData;
import com.jalbevio.commons.account.apple.AppleAuthenticationManager;
import com.jalbevio.commons.audio.AudioManager;
import com.jalbevio.commons.billing.CouponManager;
import com.jalbevio.commons.facebook.FacebookLoginListener;
import com.jalbevio.commons.facebook.FacebookManager;
import com.jalbevio.commons.facebook.FacebookSettings;
import com.jalbevio.commons.facebook.FacebookUserProfile;
import com.jalbevio.commons.localization.Language;
import com.jalbevio.commons.localization.Localization;
import com.jalbevio.commons.privacy.PrivacyManager;
import com.jalbevio.commons.scene.BaseWidget;
import com.jalbevio.commons.scene.Button;
import com.jalbevio.commons.scene.Image;
import com.jalbevio.commons.scene.Label;
import com.jalbevio.commons.scene.dialogs.DialogManager;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.drarebex.wordtales.prisonbreak.localization.L;
import com.drarebex.wordtales.prisonbreak.notifications.PushNotifications;
import com.drarebex.wordtales.prisonbreak.scene.AnimatedButton;
import com.drarebex.wordtales.prisonbreak.scene.AnimatedImageButton;
import com.drarebex.wordtales.prisonbreak.screens.story.prison.PrisonCell;
import com.drarebex.wordtales.prisonbreak.status.StoryPlayer;

import java.util.Set;

public final class SettingsDialog extends DefaultDialog {

    private AnimatedImageButton musicButton;
    private AnimatedImageButton soundButton;
    private AnimatedImageButton notificationButton;
    private AnimatedImageButton languageButton;
    private AnimatedImageButton tutorialButton;
    private AnimatedImageButton homeButton;
    private ProviderButton facebookButton;
    private ProviderButton appleButton;

    private Label privacy;
    private Label copyright;
    private Label playerName;
    private Label playerId;
    private BaseWidget privacySection;

    /**
     * Shared by the three toggle buttons; updateButtons switches each toggle between these two
     * skin styles to show on or off.
     */
    private Button.ButtonStyle onStyle;
    private Button.ButtonStyle offStyle;
    /**
     * Stored by show so the home button's click handler, which runs later, knows whether to go to
     * the main menu or continue the story.
     */
    private boolean homeMode;

    public static void show(boolean homeMode){
        // showDialog returns the dialog instance typed by the class argument, which lets the call
        // chain straight into setMainButton.
        DialogManager.getInstance().showDialog(SettingsDialog.class).setMainButton(homeMode);
    }

    /**
     * True shows the home icon, and false shows the play icon.
     */
    private void setMainButton(boolean homeMode) {
        this.homeMode = homeMode;

        // Only the icon changes here; the click handler reads homeMode when the button is pressed.
        homeButton.setDrawable(homeMode ? "home-icon":"play-icon");
    }

    private void setupButtons(){
        // Must be set before any toggle is built, since each toggle is created with onStyle and
        // later restyled between these two.
        onStyle = skin.getButtonStyle("blue-round");
        offStyle = skin.getButtonStyle("off-round");

        soundButton = new AnimatedImageButton("sound-icon", onStyle);
        soundButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // Flips the global sound flag from its current value, then restyles from the
                // manager so the button matches the new state.
                AudioManager.getInstance().setSoundOn(!AudioManager.getInstance().isSoundOn());

                updateButtons();
            }
        });

        musicButton = new AnimatedImageButton("music-icon", onStyle);
        musicButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // Same toggle pattern as sound, for the music flag.
                AudioManager.getInstance().setMusicOn(!AudioManager.getInstance().isMusicOn());

                updateButtons();
            }
        });

        notificationButton = new AnimatedImageButton("notification-icon", onStyle);
        notificationButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // Changing notifications completes asynchronously, so a loading state is shown and
                // the button is restyled only in the completion callback, once the new state is
                // known.
                startLoading();
                PushNotifications.setNotificationsOn(!PushNotifications.areNotificationsOn(),
                        () -> {
                    updateButtons();

                    endLoading();
                });
            }
        });

        languageButton = new AnimatedImageButton("language-icon", onStyle);
        languageButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                DialogManager.getInstance().showDialog(LanguageSelectDialog.class);
            }
        });

        tutorialButton = new AnimatedImageButton("help-icon", onStyle);
        // A raw InputListener is used because the handler needs the press duration; touchDown
        // returning true is what makes scene2d deliver the matching touchUp.
        tutorialButton.addListener(new InputListener(){
            private long startTouch;

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                startTouch = System.currentTimeMillis();

                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // Holding the help button for at least four seconds redeems a coupon instead
                if (System.currentTimeMillis()-startTouch >= 4000){
                    // A release 4200 ms after the press gives 4200 >= 4000 and takes the coupon
                    // path, while 3999 ms opens the tutorial. endLoading is passed as the redeem
                    // callback so loading clears when redemption finishes.
                    startLoading();
                    CouponManager.getInstance().redeemCoupon(SettingsDialog.this::endLoading);
                }else {
                    TutorialDialog.show();
                }
            }
        });

        homeButton = new AnimatedImageButton("home-icon", "blue-square");
        homeButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // Hides first, then navigates: homeMode true returns to the main menu, false
                // resumes the story.
                DialogManager.getInstance().hideDialog(SettingsDialog.class);

                if (homeMode){
                    PrisonCell.startMainMenuMode();
                }else {
                    StoryPlayer.getInstance().continueStory();
                }
            }
        });

        // The boolean selects the provider: false builds the Apple button, true the Facebook one.
        appleButton = new ProviderButton(false);
        facebookButton = new ProviderButton(true);

        // Gives the language button its initial flag icon from the current language.
        updateLanguageButton(Localization.getInstance().getLanguage());

        addActors(soundButton, musicButton, notificationButton, languageButton, tutorialButton, homeButton,
                appleButton, facebookButton);
    }

    private void setupInfo(){
        // Created without text; onLanguageChanged fills it with the localized privacy-settings
        // string.
        privacy = new Label(Align.left, "popup");
        copyright = new Label("© Sample Games Ltd.", Align.left, "popup");

        playerName = new Label(Align.right, "popup");
        playerId = new Label(Align.right, "popup");

        privacySection = new BaseWidget();
        privacySection.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                PrivacyManager.getInstance().showPrivacySettingsDialog(false);
            }
        });

        addActors(privacy, copyright, playerName, playerId, privacySection);
    }

    private void updateButtons(){
        // Styles come from current manager state, not from the buttons; this runs after every
        // toggle and on each willShow.
        soundButton.setStyle(AudioManager.getInstance().isSoundOn() ? onStyle:offStyle);
        musicButton.setStyle(AudioManager.getInstance().isMusicOn()? onStyle:offStyle);
        notificationButton.setStyle(PushNotifications.areNotificationsOn() ? onStyle:offStyle);
    }

    private void updateInfo(){
        String userId = AuthenticationData.getInstance().getUserId();
        String userName = FacebookSettings.getInstance().getUserProfile().getName();

        // Guest is shown when there is no profile name or the name equals the user id. A
        // 30-character name becomes its first 25 characters plus "...", 28 in all, while a
        // 25-character name is kept whole.
        if (userName == null || userName.equals(userId)){
            userName = "Guest";
        }else if (userName.length() > 25){
            userName = userName.substring(0, 25) + "...";
        }

        playerName.setText(userName);
        playerId.setText(userId);

        // Also refreshes the chain icons on both provider buttons, so every path that reaches
        // updateInfo keeps them current.
        appleButton.update();
        facebookButton.update();
    }

    @Override
    public String getTitle() {
        // This dialog has no title text.
        return null;
    }

    private void updateLanguageButton(Language language){
        // Uses the first of the language's country codes, so a first code "de" would give the
        // drawable "flag-de".
        languageButton.setDrawable(String.format("flag-%s", language.getCountryCodes()[0]));
    }

    @Override
    public void layout() {
        super.layout();

        // The four top toggles share one size on one row, with x centres 0.15, 0.383, 0.616 and
        // 0.85, about 0.233 apart.
        soundButton.setSizeX(.18f, -1);
        soundButton.setPositionX(0.15f, 0.75f, Align.center);

        musicButton.setSizeX(.18f, -1);
        musicButton.setPositionX(0.383f, 0.75f, Align.center);

        notificationButton.setSizeX(.18f, -1);
        notificationButton.setPositionX(0.616f, 0.75f, Align.center);

        languageButton.setSizeX(.18f, -1);
        languageButton.setPositionX(0.85f, 0.75f, Align.center);

        boolean appleAuthAvailable = AppleAuthenticationManager.getInstance().isAvailable();
        // When Apple sign-in is available, the bottom row has four buttons at 0.17, 0.43, 0.67 and
        // 0.83, with 0.15-sized buttons. Otherwise it has three, at 0.2, 0.5 and 0.8, sized 0.22.
        // The tutorial button shares this size.
        float providerButtonSize = appleAuthAvailable ? 0.15f : 0.22f;

        tutorialButton.setSizeX(providerButtonSize, -1);
        tutorialButton.setPositionX(appleAuthAvailable ? 0.17f : 0.2f, 0.4f, Align.center);

        homeButton.setSizeX(.26f, -1);
        homeButton.setPositionX(appleAuthAvailable ? 0.43f : 0.5f, 0.4f, Align.center);

        if (appleAuthAvailable){
            appleButton.setSizeX(providerButtonSize, -1);
            appleButton.setPositionX(0.67f, 0.4f, Align.center);

            facebookButton.setSizeX(providerButtonSize, -1);
            facebookButton.setPositionX(0.83f, 0.4f, Align.center);
        }else {
            // The Apple button is not placed here; its constructor hid it when Apple sign-in is
            // unavailable.
            facebookButton.setSizeX(providerButtonSize, -1);
            facebookButton.setPositionX(0.8f, 0.4f, Align.center);
        }

        privacy.setSizeX(.42f, .03f);
        privacy.setPositionX(0.07f, 0.15f, Align.bottomLeft);

        copyright.setSizeX(.42f, .03f);
        copyright.setPositionX(0.07f, 0.1f, Align.bottomLeft);

        playerName.setSizeX(.42f, .03f);
        playerName.setPositionX(0.93f, 0.15f, Align.bottomRight);

        playerId.setSizeX(.42f, .03f);
        playerId.setPositionX(0.93f, 0.1f, Align.bottomRight);

        privacySection.setSizeX(0.40f, 0.18f);
        privacySection.setPositionX(0.04f, 0.02f, Align.bottomLeft);
    }

    @Override
    public void onLanguageChanged(Language language) {
        super.onLanguageChanged(language);

        // Only the privacy label and the flag need new text here; the other footer labels hold a
        // fixed string or player data.
        privacy.setText(L.loc("dialog.pause.privacy_settings"));

        updateLanguageButton(language);
    }

    @Override
    protected void setup() {
        super.setup();

        setupButtons();
        setupInfo();

        // Registered once in setup so Facebook login changes refresh the player info; both
        // callback flags are ignored.
        FacebookManager.getInstance().registerConnectListener((loggedIn, switchedUser) -> {
            updateInfo();
        });
    }

    @Override
    protected void willShow() {
        super.willShow();

        // Refreshed each time the dialog appears because audio, notification and login state can
        // change while it is hidden.
        updateButtons();
        updateInfo();
    }

    /**
     * Non-static so its click handler can reach the dialog's startLoading, endLoading and
     * updateInfo.
     */
    private class ProviderButton extends AnimatedButton{
        private final boolean facebook;
        private final Image connectedIcon;

        public ProviderButton(boolean facebook){
            super(facebook ? "facebook-round" : "apple-round");

            this.facebook = facebook;
            this.connectedIcon = new Image("chain-icon");

            addActor(connectedIcon);
            // The Facebook button is always visible; the Apple one only when Apple sign-in is
            // available.
            setVisible(facebook || AppleAuthenticationManager.getInstance().isAvailable());

            addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    if (facebook){
                        // Acts as a toggle: a logged-in provider is logged out at once and the
                        // info refreshed; otherwise login starts behind a loading state.
                        if (FacebookManager.getInstance().isLoggedIn()){
                            FacebookManager.getInstance().logout();

                            updateInfo();
                        }else {
                            startLoading();

                            FacebookManager.getInstance().login(new FacebookLoginListener() {
                                @Override
                                public void onSuccess(FacebookUserProfile facebookUserProfile, Set<String> grantedPermissions) {
                                    // Only success refreshes the info; cancel and error just clear
                                    // the loading state.
                                    endLoading();

                                    updateInfo();
                                }

                                @Override
                                public void onCancel() {
                                    endLoading();
                                }

                                @Override
                                public void onError() {
                                    endLoading();
                                }
                            });
                        }
                    }else {
                        if (AppleAuthenticationManager.getInstance().isLoggedIn()){
                            AppleAuthenticationManager.getInstance().logout();

                            updateInfo();
                        }else {
                            startLoading();

                            // The callback ignores both credentials and error, so success and
                            // failure alike clear loading and refresh the info.
                            AppleAuthenticationManager.getInstance().login((credentials, e) -> {
                                endLoading();

                                updateInfo();
                            });
                        }
                    }
                }
            });
        }

        private void update(){
            // The chain icon shows only while this button's own provider is logged in.
            connectedIcon.setVisible((facebook && FacebookManager.getInstance().isLoggedIn()) ||
                    (!facebook && AppleAuthenticationManager.getInstance().isLoggedIn()));
        }

        @Override
        public void layout() {
            super.layout();

            // Pins the chain icon to the button's bottom-right corner.
            connectedIcon.setSizeX(0.3f, -1);
            connectedIcon.setPositionX(0.98f, 0.02f, Align.bottomRight);
        }
    }
}
