/*
 * Keeps one lazily created credits display on the dialog manager's stage, copying the status bar
 * shop section's background, icon, label and placement. Static `show` and `hide` fade it and can
 * also switch the status bar between its default and minimal modes. A `PlayerStatus` listener
 * keeps the amount current.
 */
package com.drarebex.wordtales.prisonbreak.scene;

import com.jalbevio.commons.localization.Localization;
import com.jalbevio.commons.scene.BaseWidgetGroup;
import com.jalbevio.commons.scene.Image;
import com.jalbevio.commons.scene.Label;
import com.jalbevio.commons.scene.dialogs.DialogManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import com.drarebex.wordtales.prisonbreak.status.PlayerStatus;

public final class StatusBarCreditsOverlay extends BaseWidgetGroup {
    
    /**
     * Created by the first `getInstance()` call, which also adds it to the dialog stage, only
     * once.
     */
    private static StatusBarCreditsOverlay instance;
    private final Image icon;
    private final Label label;
    
    private StatusBarCreditsOverlay() {
        setBackground("statusbar-section-bg");
        setVisible(false);
        // The overlay ignores touches, so clicks pass through to whatever lies beneath it.
        setTouchable(Touchable.disabled);
        
        icon = new Image("credits-icon");
        addActor(icon);
        
        label = new Label(Align.center, Color.WHITE);
        addActor(label);
        
        PlayerStatus.getInstance()
                .listenForCreditsAmountChanged((amount) -> { updateCreditsAmount(amount); });
        
        // Sets the current amount now instead of waiting for the listener's next change.
        updateCreditsAmount(PlayerStatus.getInstance().getAvailableCredits());
    }
    
    protected static StatusBarCreditsOverlay getInstance() {
        if (instance == null) {
            instance = new StatusBarCreditsOverlay();
            DialogManager.getInstance().getStage().addActor(instance);
        }
        
        return instance;
    }
    
    public static void hide(boolean resetBarMode) {
        hide(resetBarMode, 0.3f);
    }
    
    /**
     * `isVisible()` stays true during a fade-out until the `visible(false)` step runs.
     */
    public static boolean isShown() { return getInstance().isVisible(); }
    
    public static void show(boolean resetBarMode) { show(resetBarMode, 0.3f); }
    
    private void updateCreditsAmount(int creditsAmount) {
        label.setText(creditsAmount);
    }
    
    @Override
    public void layout() {
        // Size and position repeat the shop section's numbers from `StatusBar.layout` (0.31 × 0.5
        // of the bar, right edge at 92% of its width, centred on `CENTER_Y`). Changing either
        // place means changing the other. A status bar must exist when this runs.
        StatusBar sb = StatusBar.getInstance();
        setSizeRelative(0.31f, 0.5f, sb);
        setPosition(sb.getWidth() * 0.92f, sb.getY() + sb.getHeight() * StatusBar.CENTER_Y,
            Align.right);
        super.layout();
        
        icon.setSizeX(-1, 1.2f);
        icon.setPositionX(0.03f, 0.48f, Align.center);
        
        label.setSizeX(0.6f, 0.5f);
        label.setPositionX(0.5f, StatusBar.CENTER_Y - 0.01f, Align.center);
    }
    
    public static void hide(boolean resetBarMode, float fadeDuration) {
        StatusBarCreditsOverlay instance = getInstance();
        if (instance.isVisible()) {
            instance.clearActions();
            instance.addAction(
                Actions.sequence(Actions.fadeOut(fadeDuration), Actions.visible(false)));
        }
        
        if (resetBarMode) {
            StatusBar sb = StatusBar.getInstance();
            // Restores default mode so the bar's own credits section is drawn again.
            sb.resetMode(true);
            sb.pauseButton.setVisible(false);
        }
    }
    
    public static void show(boolean resetBarMode, float fadeDuration) {
        StatusBarCreditsOverlay instance = getInstance();
        // Refreshes localized content, then lays out at once so the overlay matches the bar's
        // current place before appearing. `toFront` puts it above actors added to the stage since.
        instance.onLanguageChanged(Localization.getInstance().getLanguage());
        instance.layout();
        instance.toFront();
        instance.setVisible(true);
        instance.setAlpha(0);
        instance.clearActions();
        instance.addAction(Actions.fadeIn(fadeDuration));
        
        if (resetBarMode) {
            StatusBar sb = StatusBar.getInstance();
            // Minimal mode drops the bar's sections and background, so only the overlay shows
            // credits. The pause button is hidden as well.
            sb.resetMode(false);
            sb.pauseButton.setVisible(false);
        }
    }
}
