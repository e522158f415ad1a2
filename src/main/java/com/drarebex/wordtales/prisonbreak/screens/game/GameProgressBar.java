/*
 * HUD panel with a title, a progress bar and a subtitle, run in stage mode or time mode. The value
 * -1 in stages or totalTime marks that mode as inactive. startStageLevel and startTimeLevel set
 * one mode, clear the other and fade the panel in. act then refreshes time mode every frame, while
 * stage mode advances only through updateStageLevel. When either mode reaches its end, it resets
 * its sentinels and fades the panel out after 1 s.
 */
package com.drarebex.wordtales.prisonbreak.screens.game;

import com.jalbevio.commons.scene.BaseWidgetGroup;
import com.jalbevio.commons.scene.Label;
import com.jalbevio.commons.scene.ProgressBar;
import com.jalbevio.commons.util.TimeFormatUtils;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import com.drarebex.wordtales.prisonbreak.localization.L;
import com.drarebex.wordtales.prisonbreak.status.GamePlayer;

public final class GameProgressBar extends BaseWidgetGroup {

    private static final Color TITLE_COLOR = new Color(0x244255FF);
    private static final Color TITLE_SHADOW_COLOR = new Color(0xA9C3C1FF);
    private static final Color SUBTITLE_COLOR = new Color(0x761537FF);
    private final ProgressBar progressBar;
    private final Label title;
    private final Label subtitle;

    /**
     * These -1 sentinels mean no stage or timed run is active. layoutTitle and act both test them.
     */
    private int stages = -1;
    private int stage;
    private float totalTime = -1;

    public GameProgressBar() {
        // Not touchable, so touches pass through to whatever lies beneath the panel.
        setTouchable(Touchable.disabled);

        progressBar = new ProgressBar("game");
        progressBar.setAlpha(0);

        title = new Label(Align.center, TITLE_COLOR);
        title.setShadowStyle(new Label.LabelShadowStyle(TITLE_SHADOW_COLOR, 0, -0.1f));
        title.setAlpha(0);

        subtitle = new Label(Align.center, SUBTITLE_COLOR);
        subtitle.setAlpha(0);

        addActors(progressBar, title, subtitle);
    }

    private void fadeIn() {
        fadeIn(progressBar);
        fadeIn(title);
        fadeIn(subtitle);
    }

    private void layoutTitle() {
        title.setSizeX(0.9f, 0.24f);
        // With a mode active, the title goes to the top above the bar. Otherwise it is centred on
        // its own.
        if ((totalTime >= 0) || (stages >= 0)) {
            title.setPositionX(0.5f, 0.99f, Align.top);
        } else {
            title.setPositionX(0.5f, 0.5f, Align.center);
        }
    }

    private GamePlayer player() {
        return GamePlayer.getInstance();
    }

    private void updateStageProgress() {
        // The bar fills as stages advance, for example stage 3 of 5 gives 0.6.
        progressBar.setProgress((float) stage / (float) stages, true);
        subtitle.setText(L.loc("game.progress.stage", stage, stages));
        // Reaching or passing the last stage clears the stage mode and fades out after 1 s. A
        // startStage at or past stages therefore fades out straight away.
        if (stage >= stages) {
            stages = -1;
            stage = -1;
            fadeOut(1f);
        }
    }

    private void updateTimeProgress() {
        // The bar drains: 30 s left of 60 gives 0.5.
        float remaining = player().getRemainingTime();
        progressBar.setProgress(remaining / totalTime);
        // Rounds the remaining time up, so 12.3 s shows as 13 and 0 appears only when time is up.
        subtitle.setText(TimeFormatUtils.formatTime((float) Math.ceil(remaining), 2));
        if (remaining <= 0) {
            // Clearing totalTime stops act from calling this again.
            totalTime = -1;
            fadeOut(1f);
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (totalTime >= 0) {
            updateTimeProgress();
        }
    }

    public void fadeOut(float initialDelay) {
        // Clearing totalTime stops the timed update. Stage counters are left as they are.
        totalTime = -1;
        fadeOut(progressBar, initialDelay);
        fadeOut(title, initialDelay);
        fadeOut(subtitle, initialDelay);
    }

    @Override
    public void layout() {
        super.layout();
        layoutTitle();
        progressBar.setSizeX(0.7f, 0.25f);
        progressBar.setPositionX(0.5f, 0.5f, Align.center);
        subtitle.setSizeX(0.9f, 0.17f);
        subtitle.setPositionX(0.5f, 0.08f, Align.bottom);
    }

    public void setTitle(String text) {
        title.setText(text);
        // Cancels any pending fade and shows the title at full opacity straight away.
        title.clearActions();
        title.setAlpha(1);
        layoutTitle();
    }

    public void startStageLevel(String label, int stages, int startStage) {
        title.setText(label);
        // The title is hidden so fadeIn brings it in along with the bar. layoutTitle runs after
        // updateStageProgress because that call may reset the stage sentinels.
        title.setAlpha(0);
        this.stages = stages;
        stage = startStage;
        totalTime = -1;
        updateStageProgress();
        layoutTitle();
        fadeIn();
    }

    public void startTimeLevel(String label, float time) {
        title.setText(label);
        title.setAlpha(0);
        totalTime = time;
        stages = -1;
        stage = -1;
        // Sets the bar and subtitle once right away, so they are correct before the first act.
        updateTimeProgress();
        layoutTitle();
        fadeIn();
    }

    public void updateStageLevel(int stage) {
        this.stage = stage;
        updateStageProgress();
    }

    private void fadeIn(final Actor actor) {
        // Clearing actions lets a new fade replace one still running. The same holds for fadeOut
        // below.
        actor.clearActions();
        actor.addAction(Actions.fadeIn(0.8f));
    }

    private void fadeOut(final Actor actor, float initialDelay) {
        actor.clearActions();
        actor.addAction(Actions.delay(initialDelay, Actions.fadeOut(0.8f)));
    }
}
