/*
 * Lists the extra words collected in the level progress, shows progress toward the next
 * extra-words reward, and offers a button that either collects that reward or just closes.
 * willShow() rebuilds all of this from ExtraWords and PlayerStatus, so each opening reflects the
 * current state. layout() stores the reward label's right edge in stage coordinates in
 * rewardPosition, and the button hands that point to EarnCreditsAnimation as the place the credits
 * fly from. The words are split into two upper-cased columns, with any odd word going to the left.
 */
package com.drarebex.wordtales.prisonbreak.scene.dialogs;

import com.jalbevio.commons.localization.Language;
import com.jalbevio.commons.localization.Localization;
import com.jalbevio.commons.scene.Image;
import com.jalbevio.commons.scene.Label;
import com.jalbevio.commons.scene.ProgressBar;
import com.jalbevio.commons.scene.dialogs.DialogManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.drarebex.wordtales.prisonbreak.localization.L;
import com.drarebex.wordtales.prisonbreak.scene.AnimatedTextButton;
import com.drarebex.wordtales.prisonbreak.scene.EarnCreditsAnimation;
import com.drarebex.wordtales.prisonbreak.status.ExtraWords;
import com.drarebex.wordtales.prisonbreak.status.PlayerStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;

public final class ExtraWordsDialog extends DefaultDialog {

    /**
     * Reused vector overwritten on each layout(); it holds stage rather than dialog coordinates,
     * so the credits animation starts at the label wherever the dialog is placed on screen.
     */
    private final Vector2 rewardPosition = new Vector2();
    private Label description;
    private Label reward;
    private Image coin;
    private Label progressLabel;
    private Label wordsLeft;
    private Label wordsRight;
    private ProgressBar progressBar;
    private AnimatedTextButton button;

    public static void show() {
        DialogManager.getInstance().showDialog(ExtraWordsDialog.class);
    }

    private void updateContent() {
        ExtraWords extraWords = ExtraWords.get();
        int rewardSize = extraWords.getReward();
        int words = extraWords.getCurrentlyCollectedWords();
        int requiredWords = extraWords.getCurrentlyRequiredWords();
        // The game's localization locale drives the upper-casing below, so case rules follow the
        // selected language, not the device.
        Locale locale = Localization.getInstance().getLocale();

        reward.setText('+', ' ', rewardSize);
        progressLabel.setText(L.loc("game.extra_words.word", words, requiredWords));

        // Cast to float before dividing so the bar gets a fraction: 3 of 5 words gives 0.6 instead
        // of integer 0.
        progressBar.setProgress((float) words / requiredWords);

        // Copied into an ArrayList so the words can be read by index when splitting the columns.
        List<String> extraWordList = new ArrayList<String>(PlayerStatus.getInstance()
                .getLevelProgress().getCompletedExtraWords());

        StringBuilder builder = new StringBuilder();

        // The left column gets the larger half of the words
        int halfIndex = extraWordList.size() / 2;
        // With 5 words halfIndex is 2 and rightOffset 3, so the left column takes indices 0 to 2
        // and the right takes 3 and 4.
        int rightOffset = extraWordList.size() - halfIndex;

        for (int i = 0; i < rightOffset; i++) {
            builder.append(extraWordList.get(i).toUpperCase(locale));

            // Newlines go only between entries, so neither column ends with an empty line; an
            // empty list leaves both columns blank.
            if (i < rightOffset - 1) {
                builder.append('\n');
            }
        }

        wordsLeft.setText(builder.toString());

        // Clearing the builder lets the same instance build the right column.
        builder.setLength(0);

        for (int i = rightOffset; i < extraWordList.size(); i++) {
            builder.append(extraWordList.get(i).toUpperCase(locale));

            if (i < extraWordList.size() - 1) {
                builder.append('\n');
            }
        }

        wordsRight.setText(builder.toString());

        // The button reads "collect" only while a reward is pending, matching the check its
        // listener makes.
        button.setText(L.loc(extraWords.shouldReward() ? "game.extra_words.collect" : "dialog.ok"));
    }

    @Override
    public String getTitle() {
        return L.loc("game.extra_words.title");
    }

    @Override
    public void layout() {
        super.layout();

        description.setSizeX(0.8f, 0.05f);
        description.setPositionX(0.5f, 0.92f, Align.center);

        wordsLeft.setSizeX(0.43f, 0.35f);
        wordsLeft.setPositionX(0.07f, 0.71f, Align.left);
        wordsLeft.setLineHeight(0.18f);

        wordsRight.setSizeX(0.43f, 0.35f);
        wordsRight.setPositionX(0.93f, 0.71f, Align.right);
        wordsRight.setLineHeight(0.18f);

        reward.setSizeX(0.3f, 0.06f);
        reward.setPositionX(0.5f, 0.41f, Align.right);

        // Converted right after the reward label is positioned, so the stored point matches this
        // layout pass.
        localToStageCoordinates(rewardPosition.set(reward.getX(Align.right),
                reward.getY(Align.center)));

        coin.setSizeX(-1, 0.1f);
        // The coin is left-aligned at 0.52 while the reward is right-aligned at 0.5, so the amount
        // and coin sit on either side of the centre.
        coin.setPositionX(0.52f, 0.41f, Align.left);

        progressBar.setSizeX(0.7f, 0.08f);
        progressBar.setPositionX(0.5f, 0.41f, Align.center);

        progressLabel.setSizeX(0.8f, 0.04f);
        progressLabel.setPositionX(0.5f, 0.33f, Align.center);

        button.setSizeX(-1, 0.2f);
        button.setPositionX(0.5f, 0.18f, Align.center);
    }

    @Override
    public void onLanguageChanged(Language language) {
        super.onLanguageChanged(language);

        description.setText(L.loc("game.extra_words.description"));
    }

    @Override
    protected void setup() {
        super.setup();

        description = new Label(Align.center, "popup-dark");
        reward = new Label(Align.right, Color.ORANGE);
        progressLabel = new Label(Align.center, "popup-dark");
        wordsLeft = new Label(Align.topLeft, "popup-dark");
        wordsRight = new Label(Align.topLeft, "popup-dark");
        progressBar = new ProgressBar("game");
        coin = new Image("credits-icon");
        button = new AnimatedTextButton(null, "green");

        addActors(
                description,
                progressLabel,
                wordsLeft,
                wordsRight,
                progressBar,
                reward,
                coin,
                button
        );

        button.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeListener.ChangeEvent event, Actor actor) {
                // shouldReward is checked again at tap time rather than relying on the state from
                // willShow; the value collectReward returns is what the animation shows.
                if (ExtraWords.get().shouldReward()) {
                    EarnCreditsAnimation.show(ExtraWords.get().collectReward(), rewardPosition, null, false);
                }

                DialogManager.getInstance().hideDialog(ExtraWordsDialog.this);
            }
        });
    }

    @Override
    protected void willShow() {
        super.willShow();

        // Runs after the parent's willShow, so the open sound plays first, and the content is
        // refreshed on every opening.
        updateContent();
    }
}
