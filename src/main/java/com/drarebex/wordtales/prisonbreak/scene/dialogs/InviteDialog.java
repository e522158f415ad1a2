/*
 * Shows progress toward the next friend-invite reward tier and a pulsing button that starts an
 * invite. willShow() reads the rewarded invite count from RewardStatus and the tier target from
 * FacebookInviteHandler, fills the progress bar and count label, and has RewardSection display the
 * credits reward for that count. The button's listener calls SocialManager.invite with an empty
 * callback, so this class recomputes its content only when the dialog is shown again.
 */
package com.drarebex.wordtales.prisonbreak.scene.dialogs;

import com.jalbevio.commons.localization.Language;
import com.jalbevio.commons.scene.BaseWidgetGroup;
import com.jalbevio.commons.scene.Image;
import com.jalbevio.commons.scene.Label;
import com.jalbevio.commons.scene.ProgressBar;
import com.jalbevio.commons.scene.dialogs.DialogManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;
import com.drarebex.wordtales.prisonbreak.localization.L;
import com.drarebex.wordtales.prisonbreak.scene.AnimatedTextButton;
import com.drarebex.wordtales.prisonbreak.social.FacebookInviteHandler;
import com.drarebex.wordtales.prisonbreak.social.SocialManager;
import com.drarebex.wordtales.prisonbreak.status.RewardStatus;

public final class InviteDialog extends DefaultDialog {

    private ProgressBar progressBar;
    private Label invitedFriends;
    private Label message;
    private RewardSection rewardSection;
    private AnimatedTextButton button;

    public static void show() {
        DialogManager.getInstance().showDialog(InviteDialog.class);
    }

    @Override
    public String getTitle() {
        return L.loc("dialog.invite.title");
    }

    @Override
    public void layout() {
        super.layout();

        message.setSizeX(0.9f, 0.25f);
        message.setLineHeight(0.3f);
        message.setPositionX(0.5f, 0.81f, Align.center);

        progressBar.setSizeX(0.7f, 0.12f);
        progressBar.setPositionX(0.5f, 0.62f, Align.center);

        invitedFriends.setSizeX(0.6f, 0.05f);
        invitedFriends.setPositionX(0.5f, 0.5f, Align.center);

        rewardSection.setSizeX(0.65f, 0.12f);
        rewardSection.setPositionX(0.5f, 0.38f, Align.center);

        button.setSizeX(-1, 0.21f);
        button.setPositionX(0.5f, 0.2f, Align.center);
    }

    @Override
    public void onLanguageChanged(Language language) {
        super.onLanguageChanged(language);

        // Both texts are set here, not in setup(), because the label and button are created with
        // null text.
        message.setText(L.loc("dialog.invite.message"));
        button.setText(L.loc("dialog.invite.button"));
    }

    @Override
    protected void setup() {
        super.setup();

        message = new Label(null, Align.center, "popup-dark");
        message.setWrap(true);

        progressBar = new ProgressBar("game");
        invitedFriends = new Label(null, Align.center, "popup-dark");
        rewardSection = new RewardSection();

        button = new AnimatedTextButton(null, "green");
        // Transform is enabled so the scale actions added in willShow() resize the button when it
        // is drawn.
        button.setTransform(true);
        button.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeListener.ChangeEvent event, Actor actor) {
                // The completion callback is empty, so nothing in this dialog reacts to the
                // invite's result.
                SocialManager.getInstance().invite(false, () -> {
                });
            }
        });

        addActors(
                message,
                progressBar,
                invitedFriends,
                rewardSection,
                button
        );
    }

    @Override
    protected void willShow() {
        super.willShow();

        int invites = RewardStatus.getInstance().getRewardedFacebookInvites();
        int moreInvites = FacebookInviteHandler.getFriendsForNextRewardTier();

        // A target of zero is treated as complete, which also keeps the division below from using
        // a zero divisor; the label then shows only the bare count.
        if (moreInvites == 0) {
            progressBar.setProgress(1);
            invitedFriends.setText(invites);
        } else {
            // With 2 invites and a target of 5 the bar gets 0.4 and the label "2 / 5" inside the
            // localized text.
            progressBar.setProgress((float)invites / moreInvites);
            invitedFriends.setText(L.loc("dialog.invite.status.multiple", String.format("%d / %d", invites, moreInvites)));
        }

        rewardSection.setFriends(invites);

        // willShow runs on every opening, so earlier actions are cleared first; otherwise each
        // opening would stack another endless pulse on the button.
        button.clearActions();
        button.addAction(Actions.forever(Actions.sequence(
                Actions.scaleTo(1.1f, 1.1f, 1.f, Interpolation.sine),
                Actions.scaleTo(1f, 1f, 1.f, Interpolation.sine)
        )));
    }

    /**
     * Shows the credits reward for an invite count as a right-aligned "+" amount followed by a
     * credits icon.
     */
    private static class RewardSection extends BaseWidgetGroup {

        private final Image creditsIcon;
        private final Label credits;

        public RewardSection() {
            creditsIcon = new Image("credits-icon");
            credits = new Label(null, Align.right, Color.ORANGE);

            addActors(creditsIcon, credits);
        }

        @Override
        public void layout() {
            super.layout();

            creditsIcon.setSizeX(-1, 1f);
            creditsIcon.setPositionX(0.8f, 0.5f, Align.left);

            // Width is taken as the group width minus the icon width, so the icon must be sized
            // first, as it is just above.
            credits.setSizeX(getWidth() - creditsIcon.getWidth(), 0.45f);
            credits.setPositionX(0.77f, 0.53f, Align.right);
        }

        public void setFriends(int friends) {
            // The reward for the given count comes from FacebookInviteHandler, is formatted
            // through a localized string and prefixed with "+ ".
            credits.setText('+', ' ', L.loc("dialog.shop.earn.invite_friends.reward",
                    FacebookInviteHandler.getInviteReward(friends)));
        }
    }
}
