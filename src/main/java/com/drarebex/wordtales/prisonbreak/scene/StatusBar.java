/*
 * Shows the top navigation bar: a pause section that opens settings, a day label, and a credits
 * section that opens the shop. It also has a standalone pause button for a minimal mode.
 * `resetMode` switches between the default mode (background and sections drawn) and the minimal
 * mode (no background or sections, only the pause button). The `switchTo` methods run this switch
 * inside fade sequences so the change happens while the bar or button is transparent. The credits
 * label follows a `PlayerStatus` listener and is refreshed on `show`. `StatusBarCreditsOverlay`
 * reads `CENTER_Y` and calls `resetMode` and `pauseButton` directly.
 */
package com.drarebex.wordtales.prisonbreak.scene;

import com.jalbevio.commons.graphics.AppSkin;
import com.jalbevio.commons.scene.BaseWidgetGroup;
import com.jalbevio.commons.scene.Button;
import com.jalbevio.commons.scene.Image;
import com.jalbevio.commons.scene.Label;
import com.jalbevio.commons.scene.LabelDrawLayer;
import com.jalbevio.commons.scene.dialogs.DialogManager;
import com.jalbevio.commons.screens.Navigation;
import com.jalbevio.commons.screens.NavigationBar;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.drarebex.wordtales.prisonbreak.localization.L;
import com.drarebex.wordtales.prisonbreak.scene.dialogs.SettingsDialog;
import com.drarebex.wordtales.prisonbreak.scene.dialogs.items.ShopDialog;
import com.drarebex.wordtales.prisonbreak.status.PlayerStatus;
import com.drarebex.wordtales.prisonbreak.status.StoryPlayer;

public final class StatusBar extends BaseWidgetGroup implements NavigationBar {
    
    /**
     * Vertical centre shared by the sections, and by `StatusBarCreditsOverlay` to line up with the
     * shop section.
     */
    protected static final float CENTER_Y      = 0.53f;
    private static final   float FADE_DURATION = 0.1f;
    private final PauseSection pauseSection;
    private final LevelSection levelSection;
    protected     ShopSection  shopSection;
    protected     PauseButton  pauseButton;
    /**
     * A 30%-black strip drawn behind the bar. It reaches from the bar's middle to 1.5 bar heights
     * above it, so with height 100 it spans y + 50 to y + 250.
     */
    private final Sprite       darkTop;
    /**
     * False in minimal mode, where neither `darkTop` nor the skin background is drawn.
     */
    private boolean shouldDrawBackground = true;
    
    public StatusBar() {
        // The bar starts invisible and transparent, and is only revealed by `show` or the mode
        // methods.
        setAlpha(0);
        setVisible(false);
        setBackground("statusbar-bg");
        
        pauseSection = new PauseSection();
        levelSection = new LevelSection();
        shopSection = new ShopSection();
        pauseButton = new PauseButton();
        darkTop = new Sprite(AppSkin.getInstance().getRegion("fill"));
        darkTop.setColor(0, 0, 0, 0.3f);
        
        LabelDrawLayer labelDrawLayer = new LabelDrawLayer();
        addActors(pauseSection, levelSection, shopSection, pauseButton, labelDrawLayer);
        labelDrawLayer.addLabel(levelSection.getLabel());
        labelDrawLayer.addLabel(shopSection.getLabel());
        
        // Keeps the shop section's amount current while the bar exists.
        PlayerStatus.getInstance()
                .listenForCreditsAmountChanged(
                    (amount) -> { updateCreditsAmount(amount); });
    }
    
    /**
     * Scales the navigation bar background's aspect ratio to the screen width. With a 1080 px
     * screen and a 540×60 background: 1080 / 540 × 60 = 120. It falls back to 8% of the screen
     * height when no navigation bar is set.
     */
    public static float getBarHeight() {
        BaseWidgetGroup navbar = Navigation.getInstance().getNavigationBar();
        if (navbar != null) {
            Drawable bg = navbar.getBackground();
            return Gdx.graphics.getWidth() / bg.getMinWidth() * bg.getMinHeight();
        }
        
        return 0.08f * Gdx.graphics.getHeight();
    }
    
    public static StatusBar getInstance() {
        // Returns `null` when no navigation bar is set, and throws `ClassCastException` if one is
        // set that is not a `StatusBar`.
        return (StatusBar) Navigation.getInstance().getNavigationBar();
    }
    
    protected static float getSafeAreaOffset() {
        // 68% of the top safe inset, so a 100 px notch moves the bar down 68 px.
        return Gdx.graphics.getSafeInsetTop() * 0.68f;
    }
    
    private void updateCreditsAmount(int creditsAmount) {
        shopSection.updateCreditsAmount(creditsAmount);
    }
    
    @Override
    protected void drawBackground(Batch batch, float parentAlpha, float parentX, float parentY) {
        if (shouldDrawBackground) {
            // `darkTop` is skipped while the bar is invisible, but the skin background below it is
            // still drawn in default mode.
            if (isVisible()) darkTop.draw(batch, parentAlpha);
            super.drawBackground(batch, parentAlpha, parentX, parentY);
        }
    }
    
    @Override
    public void hide() {
        // Cancels any pending fade-in or mode sequence. The bar is left at alpha 0 and becomes
        // invisible only after the 0.1 s fade.
        clearActions();
        addAction(Actions.sequence(Actions.fadeOut(FADE_DURATION), Actions.visible(false)));
    }
    
    @Override
    public void hideBackButton() { }
    
    @Override
    public void layout() {
        super.layout();
        
        float inset = getSafeAreaOffset();
        
        setSizeX(1, -1);
        // Height is capped at 9% of the screen, so a 2000 px screen gives at most 180 px.
        if (getHeight() > Gdx.graphics.getHeight() * 0.09f)
            setHeight(Gdx.graphics.getHeight() * 0.09f);
        // The bar's top edge is placed the safe-area offset below the screen top, but only while
        // no action runs on the bar.
        if (!hasActions()) setPositionX(0.5f, Gdx.graphics.getHeight() - inset, Align.top);
        
        pauseSection.setSizeX(0.19f, 0.75f);
        pauseSection.setPositionX(0.01f, CENTER_Y, Align.left);
        
        levelSection.setSizeX(0.28f, 0.5f);
        levelSection.setPositionX(0.37f, CENTER_Y, Align.center);
        
        shopSection.setSizeX(0.31f, 0.5f);
        shopSection.setPositionX(0.92f, CENTER_Y, Align.right);
        
        pauseButton.setSizeX(-1, 0.4f);
        pauseButton.setPositionX(0.02f, CENTER_Y, Align.left);
        
        darkTop.setSize(getWidth(), getHeight() * 2);
        darkTop.setPosition(getX(), getY() + getHeight() * 0.5f);
    }
    
    /**
     * Makes the bar visible and opaque in minimal mode, then also hides the pause button, leaving
     * nothing drawn by the bar itself.
     */
    public void resetForOverlay() {
        setAlpha(1);
        resetMode(false);
        pauseButton.setVisible(false);
        setVisible(true);
    }
    
    protected void resetMode(boolean drawBackground) {
        shouldDrawBackground = drawBackground;
        
        pauseSection.setVisible(drawBackground);
        levelSection.setVisible(drawBackground);
        shopSection.setVisible(drawBackground);
        
        // The pause button is zeroed in both modes, so callers that want it shown fade it in from
        // 0.
        pauseButton.setAlpha(0);
        pauseButton.setVisible(!drawBackground);
    }
    
    public void setPauseShown(boolean show) {
        // Touchability switches at once, so a hiding section stops taking clicks while its 0.5 s
        // fade is still running.
        pauseSection.setTouchable(show ? Touchable.enabled : Touchable.disabled);
        if (show) pauseSection.addAction(Actions.fadeIn(0.5f));
        else pauseSection.addAction(Actions.fadeOut(0.5f));
    }
    
    @Override
    public void show() {
        // Credits and day are refreshed before the fade-in so the first visible frame is current.
        updateCreditsAmount(PlayerStatus.getInstance().getAvailableCredits());
        updateDay();
        setVisible(true);
        clearActions();
        addAction(Actions.fadeIn(FADE_DURATION));
    }
    
    @Override
    public void showBackButton() { }
    
    public void switchToDefaultMode() {
        updateCreditsAmount(PlayerStatus.getInstance().getAvailableCredits());
        updateDay();
        // A hidden bar can switch mode directly and fade in as a whole.
        if (!isVisible()) {
            resetMode(true);
            setAlpha(0);
            setVisible(true);
            addAction(Actions.fadeIn(0.5f));
        } else {
            // A visible bar runs the sequence on the pause button and sends two steps to the bar.
            // First the button fades out, then the bar drops to alpha 0 before `resetMode`, so the
            // sections never appear at full opacity mid-switch. Finally the bar fades back in.
            pauseButton.addAction(Actions.sequence(
                Actions.fadeOut(0.5f),
                Actions.addAction(Actions.alpha(0), this),
                Actions.run(() -> resetMode(true)),
                Actions.addAction(Actions.fadeIn(0.5f), this)));
        }
    }
    
    public void switchToMinimalMode() {
        if (!isVisible()) {
            resetMode(false);
            // A hidden bar is transparent after hide() and at start, and would hide the pause
            // button with it.
            setAlpha(1);
            setVisible(true);
            
            // `resetMode(false)` left the button at alpha 0, so it fades up to 33% here.
            pauseButton.addAction(Actions.alpha(0.33f, 0.5f));
        } else {
            // The mode changes only once the bar has faded out. The bar then snaps back to alpha 1
            // so its only visible child, the pause button (left at 0 by `resetMode`), can fade to
            // 33%. A later `clearActions` on the bar cancels this sequence partway.
            addAction(Actions.sequence(
                Actions.fadeOut(0.5f),
                Actions.run(() -> resetMode(false)),
                Actions.alpha(1),
                Actions.addAction(Actions.alpha(0.33f, 0.5f), pauseButton)));
        }
    }
    
    public void updateDay() {
        // The label shows the current day through the localized `status.day` string.
        levelSection.updateLevel(StoryPlayer.getInstance().getCurrentDay());
    }
    
    private static class PauseSection extends BaseWidgetGroup {
        
        private final Image button;
        
        public PauseSection() {
            button = new Image("statusbar-pause");
            addActor(button);
            // The icon ignores touches, so clicks anywhere on the section reach its listener.
            button.setTouchable(Touchable.disabled);
            
            addListener(new ClickListener() {
                
                @Override
                public void clicked(InputEvent e, float x, float y) { SettingsDialog.show(true); }
            });
        }
        
        @Override
        public void layout() {
            super.layout();
            
            button.setSizeX(-1, 0.5f);
            button.setPositionX(0.5f, 0.5f, Align.center);
        }
    }
    
    private static class LevelSection extends BaseWidgetGroup {
        
        private final Label level;
        
        public LevelSection() {
            
            setBackground("statusbar-section-bg");
            
            level = new Label(Align.center, Color.WHITE);
            addActor(level);
        }
        
        private void updateLevel(int level) {
            this.level.setText(L.locU("status.day", level));
        }
        
        public Label getLabel() { return level; }
        
        @Override
        public void layout() {
            super.layout();
            
            level.setSizeX(0.75f, 0.5f);
            // The label sits 0.01 below `CENTER_Y`, matching the shop label's offset.
            level.setPositionX(0.5f, CENTER_Y - 0.01f, Align.center);
        }
    }
    
    protected static class ShopSection extends BaseWidgetGroup {
        
        private final Image  icon;
        private final Label  label;
        private final Button button;
        
        public ShopSection() {
            setBackground("statusbar-section-bg");
            
            icon = new Image("credits-icon");
            addActor(icon);
            
            label = new Label(Align.center, Color.WHITE);
            addActor(label);
            
            button = new AnimatedButton("shop");
            addActor(button);
            
            addListener(new ClickListener() {
                
                @Override
                public void clicked(InputEvent e, float x, float y) { ShopDialog.show(false); }
            });
        }
        
        public Label getLabel() { return label; }
        
        @Override
        public void layout() {
            super.layout();
            
            // The icon is 1.2 times the section height, centred at 3% of the width, so it sticks
            // out past the section's left and top edges.
            icon.setSizeX(-1, 1.2f);
            icon.setPositionX(0.03f, 0.48f, Align.center);
            
            button.setSizeX(-1, 1.2f);
            button.setPositionX(0.97f, CENTER_Y - .01f, Align.center);
            
            label.setSizeX(0.6f, 0.5f);
            label.setPositionX(0.5f, CENTER_Y - 0.01f, Align.center);
        }
        
        public void updateCreditsAmount(int amount) {
            label.setText(amount);
        }
    }
    
    /**
     * Starts hidden and transparent. `resetMode(false)` makes it visible, and the mode switches
     * fade it in.
     */
    protected static class PauseButton extends Image {
        
        public PauseButton() {
            super("button-pause");
            
            setVisible(false);
            setAlpha(0);
            
            addListener(new ClickListener() {
                
                @Override
                public void clicked(InputEvent e, float x, float y) {
                    // Opens settings through the dialog manager, unlike the pause section, which
                    // calls `SettingsDialog.show(true)`.
                    DialogManager.getInstance().showDialog(SettingsDialog.class);
                }
            });
        }
    }
}
