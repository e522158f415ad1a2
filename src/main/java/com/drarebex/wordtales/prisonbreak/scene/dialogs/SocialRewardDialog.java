/*
 * Shows one reusable dialog for three social rewards: Facebook login, sharing and inviting
 * friends. Each static show method displays the dialog and then calls setup(type). That call
 * stores the type, sets the reward amount, fills the localized text and re-runs layout, because
 * text, placement and the button's action all depend on the type. The action button starts a
 * loading state, runs the type's social call and hides the dialog when it completes, though a
 * share hides it only when the share is done. The button pulses while the dialog is shown.
 */
package com.drarebex.wordtales.prisonbreak.scene.dialogs;

import com.jalbevio.commons.facebook.FacebookLoginListener;
import com.jalbevio.commons.facebook.FacebookManager;
import com.jalbevio.commons.facebook.FacebookUserProfile;
import com.jalbevio.commons.localization.Language;
import com.jalbevio.commons.localization.Localization;
import com.jalbevio.commons.notifications.NotificationUtils;
import com.jalbevio.commons.scene.BaseWidgetGroup;
import com.jalbevio.commons.scene.Image;
import com.jalbevio.commons.scene.Label;
import com.jalbevio.commons.scene.dialogs.DialogManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;
import com.drarebex.wordtales.prisonbreak.billing.Earnable;
import com.drarebex.wordtales.prisonbreak.localization.L;
import com.drarebex.wordtales.prisonbreak.scene.AnimatedTextButton;
import com.drarebex.wordtales.prisonbreak.social.SocialManager;
import com.drarebex.wordtales.prisonbreak.status.RewardStatus;

import java.util.Set;

import org.robovm.pods.mobile.ShareResult;
import org.robovm.pods.mobile.SocialNetwork;

public final class SocialRewardDialog extends DefaultDialog {

    private AnimatedTextButton button;
    private Label message;
    private RewardSection rewardSection;

    /**
     * Defaults to Share until setup(type) runs, so any layout or text refresh before that uses the
     * share arrangement.
     */
    private SocialType type = SocialType.Share;

    public static void showLogin(){
        DialogManager.getInstance().showDialog(SocialRewardDialog.class).
                setup(SocialType.Login);
    }

    public static void showShare(){
        DialogManager.getInstance().showDialog(SocialRewardDialog.class).
                setup(SocialType.Share);
    }

    public static void showInvite(){
        DialogManager.getInstance().showDialog(SocialRewardDialog.class).
                setup(SocialType.Invite);
    }

    @Override
    public String getTitle() {
        // All three types use the login title key.
        return L.loc("dialog.earn.login.title");
    }

    @Override
    public void layout() {
        super.layout();

        // Share hides the message and places the reward low (y 0.25) and a larger button high (y
        // 0.65). Login and Invite stack the message at 0.7, the reward at 0.43 and the button at
        // 0.22.
        boolean isShareType = type == SocialType.Share;

        title.getLabel().setWrap(true);
        title.getLabel().setLineHeight(0.4f);

        message.setSizeX(.9f, 0.45f);
        message.setLineHeight(0.19f);
        message.setPositionX(0.5f, 0.7f, Align.center);
        message.setVisible(!isShareType);

        rewardSection.setSizeX(0.7f, isShareType ? 0.13f:0.11f);
        // Invite's reward row sits further right, at 0.55 instead of 0.47; its text is a localized
        // string rather than a bare number.
        rewardSection.setPositionX(type == SocialType.Invite ? 0.55f:0.47f, isShareType ? 0.25f:0.43f, Align.center);

        button.setSizeX(-1, isShareType ? 0.35f:0.23f);
        button.setPositionX(0.5f, isShareType ? 0.65f:0.22f, Align.center);
    }

    @Override
    public void onLanguageChanged(Language language) {
        super.onLanguageChanged(language);

        // Share sets only the button text, since its message is hidden; Login and Invite format
        // the message with that type's reward amount.
        switch (type){
            case Login:
                message.setText(L.loc("dialog.earn.login.message", Earnable.Login.getReward()));
                button.setText(L.loc("dialog.earn.login.connect"));
                break;
            case Share:
                button.setText(L.loc("dialog.shop.earn.share"));
                break;
            case Invite:
                message.setText(L.loc("dialog.earn.invite.message", Earnable.Invite.getReward()));
                button.setText(L.loc("dialog.shop.earn.invite_friends"));
                break;
        }
    }

    @Override
    protected void setup() {
        super.setup();

        // The message and button start without text; onLanguageChanged fills them once setup(type)
        // has set the type.
        message = new Label(null, Align.center, "popup-dark");
        message.setWrap(true);

        rewardSection = new RewardSection();

        button = new AnimatedTextButton(null, "blue");
        // Transform is enabled so the scaleTo pulse started in willShow actually scales the button
        // when drawn.
        button.setTransform(true);

        addActors(message, rewardSection, button);

        button.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // Loading starts before the switch, so every branch's completion path has to call
                // endLoading.
                startLoading();

                switch (type){
                    case Login:
                        FacebookManager.getInstance().login(new FacebookLoginListener() {
                            @Override
                            public void onSuccess(FacebookUserProfile facebookUserProfile, Set<String> grantedPermissions) {
                                // Grants the login reward, shows the credited amount and records
                                // that the sign-up reward was given, before clearing loading and
                                // hiding. Cancel and error hide the dialog with no reward.
                                NotificationUtils.showCreditsNotification(Earnable.Login.earn());
                                RewardStatus.getInstance().setFacebookSignUpRewarded();

                                endLoading();
                                DialogManager.getInstance().hideDialog(SocialRewardDialog.this);
                            }

                            @Override
                            public void onCancel() {
                                endLoading();
                                DialogManager.getInstance().hideDialog(SocialRewardDialog.this);
                            }

                            @Override
                            public void onError() {
                                endLoading();
                                DialogManager.getInstance().hideDialog(SocialRewardDialog.this);
                            }
                        });
                        break;
                    case Share:
                        // The share text is localized at click time, so it follows the current
                        // language.
                        String shareMessage = L.loc("share.message");

                        SocialManager.getInstance().share(SocialNetwork.Facebook, shareMessage, true,
                                result -> {
                                    endLoading();

                                    // Only a Done result hides the dialog; any other result clears
                                    // loading and leaves the dialog open.
                                    if (result == ShareResult.Done){
                                        DialogManager.getInstance().hideDialog(SocialRewardDialog.this);
                                    }
                                });
                        break;
                    case Invite:
                        SocialManager.getInstance().invite(true,
                                () -> {
                            // The invite callback carries no result, so the dialog is hidden
                            // whenever it fires.
                            endLoading();

                            DialogManager.getInstance().hideDialog(SocialRewardDialog.this);
                        });
                        break;
                }
            }
        });
    }

    @Override
    protected void willShow() {
        super.willShow();

        // Clearing first keeps repeated showings from stacking forever actions. Each cycle scales
        // to 1.1 over one second and back to 1 over one second, a two-second sine-eased pulse.
        button.clearActions();
        button.addAction(Actions.forever(Actions.sequence(Actions.scaleTo(1.1f, 1.1f, 1, Interpolation.sine),
                Actions.scaleTo(1, 1, 1, Interpolation.sine))));
    }

    private void setup(SocialType type){
        this.type = type;

        // Runs after showDialog, and layout is called explicitly because positions depend on the
        // type just set.
        rewardSection.setReward(type);
        onLanguageChanged(Localization.getInstance().getLanguage());
        layout();
    }

    /**
     * A static nested group that shows an orange amount label beside the credits icon.
     */
    private static class RewardSection extends BaseWidgetGroup {
        private final Image creditsIcon;
        private final Label credits;

        public RewardSection(){
            creditsIcon = new Image("credits-icon");
            credits = new Label(null, Align.right, Color.ORANGE);

            addActors(creditsIcon, credits);
        }

        @Override
        public void layout() {
            super.layout();

            creditsIcon.setSizeX(-1, 1);
            // The icon's left edge sits at 0.6 while the right-aligned amount ends at 0.57, so the
            // number reads just left of the icon. The label's width is the group width minus the
            // icon's width.
            creditsIcon.setPositionX(0.6f, 0.5f, Align.left);

            credits.setSizeX(getWidth()-creditsIcon.getWidth(), 0.45f);
            credits.setPositionX(0.57f, 0.53f, Align.right);
        }

        public void setReward(SocialType type){
            // Login and Share show '+', a space and the bare reward; Invite shows '+' and a space
            // before a localized string built from its reward.
            switch (type){
                case Login:
                    credits.setText('+', ' ', Earnable.Login.getReward());
                    break;
                case Share:
                    credits.setText('+', ' ', Earnable.Share.getReward());
                    break;
                case Invite:
                    credits.setText('+', ' ', L.loc("dialog.shop.earn.invite_friends.reward",
                            Earnable.Invite.getReward()));
                    break;
            }

        }
    }

    /**
     * Selects the dialog's text, reward, layout and button action.
     */
    private enum SocialType{
        Login,
        Share,
        Invite
    }
}
