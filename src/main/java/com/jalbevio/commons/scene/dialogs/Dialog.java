/*
 * Abstract popup panel that animates itself in and out according to its DialogStyle, drawing a
 * screen-filling shadow behind it, a title, a loading overlay with a spinner, and a close control.
 * The constructor stores the style first, because the shadow and the setup methods all read it,
 * and then adds the children in order: shadow, title, loading, close. show() and hide() are
 * package-private, and the close control goes through DialogManager rather than calling hide()
 * directly. Each transition calls willShow/willHide before its animation starts and
 * didShow/didHide only after the animation ends. Most sizes come from style values multiplied by
 * the screen height.
 */
package com.jalbevio.commons.scene.dialogs;

import com.jalbevio.commons.graphics.AppSkin;
import com.jalbevio.commons.localization.Language;
import com.jalbevio.commons.scene.BaseWidgetGroup;
import com.jalbevio.commons.scene.Button;
import com.jalbevio.commons.scene.Image;
import com.jalbevio.commons.scene.Label;
import com.jalbevio.commons.scene.Table;
import com.jalbevio.commons.scene.actions.Actions;
import com.jalbevio.commons.util.SizeUtils;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Interpolation;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import org.robovm.pods.Util;

public abstract class Dialog extends BaseWidgetGroup {
    protected Label titleLabel;
    protected Table loading;
    protected BaseWidgetGroup close;
    protected Button closeButton;
    protected DialogStyle style;
    /**
     * Created after setStyle, because Shadow's constructor reads Dialog.this.style.
     */
    protected final Shadow shadow;

    /**
     * Flipped at the start of show()/hide(), so it reports the target state even while the
     * animation is still running.
     */
    private boolean shown;

    public Dialog() { this("default"); }
    public Dialog (String style) {
        this(AppSkin.getInstance().get(style, DialogStyle.class));
    }

    public Dialog(DialogStyle style) {
        setStyle(style);

        shadow = new Shadow();
        addActor(shadow);

        if (style.background != null) {
            setBackground(AppSkin.getInstance().getDrawable(style.background));
        }

        setTransform(true);
        setVisible(false);
        // Matches the end state of hide(), so the first show() animates up from zero. Animation
        // names other than these three leave scale and alpha untouched.
        switch (style.animation) {
            case "scale":
            case "curve": setScale(0); break;
            case "fade": setAlpha(0); break;
        }

        setupTitle();
        setupLoading();
        setupCloseButton();
    }
    protected abstract void setup();

    protected boolean canHideByKey() {
        return true;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Shadow.draw is empty, so super.draw skips it. Drawing it here puts it beneath the dialog
        // background and children, and it is skipped while fully transparent.
        if (shadow.getAlpha() > 0) {
            shadow.drawImmediate(batch, parentAlpha);
        }
        super.draw(batch, parentAlpha);
    }

    public void endLoading() {
        // Cancels any fade-in still queued by startLoading before fading out over 0.1 s and
        // hiding.
        loading.clearActions();
        loading.addAction(Actions.sequence(Actions.fadeOut(.1f), Actions.visible(false)));
    }

    public abstract String getTitle();
    /**
     * Width and height are fractions handed to setSizeX in layout(): half width in landscape, 90%
     * in portrait.
     */
    public float getDialogWidth() { return SizeUtils.isLandscape() ? .5f : .9f; }
    public float getDialogHeight() { return .5f; }
    public DialogStyle getStyle() { return style; }

    void hide() {
        shown = false;
        willHide();
        clearActions();
        // With "none" the shadow is left alone, matching show(), which never faded it in.
        if (style.animation != null && !style.animation.equalsIgnoreCase("none")) {
            hideShadow();
        }
        // Disabled at once so taps during the outro animation no longer reach the dialog.
        setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.disabled);
        switch (style.animation) {
            // Covers "none" and any unknown name: it hides instantly and calls didHide
            // synchronously.
            default:
                setVisible(false);
                setAlpha(0);
                setScale(0);
                didHide();
                break;
            case "scale":
                setOrigin(Align.center);
                addAction(Actions.sequence(Actions.scaleTo(0, 0, style.animationDuration, Interpolation.swingIn), Actions.visible(false),
                        Actions.run(this::didHide)));
                break;
            case "curve":
                setOrigin(Align.center);
                // The centre moves toward the point (.5, .8) of the parent while the dialog
                // shrinks, and didHide runs only after the shrink sequence.
                addAction(Actions.parallel(Actions.relative(Actions.moveToAligned(.5f, .8f, Align.center, style.animationDuration, Interpolation.pow2In), getParent()),
                        Actions.sequence(Actions.scaleTo(0, 0, style.animationDuration, Interpolation.pow3In), Actions.visible(false),
                        Actions.run(this::didHide))));
                break;
            case "fade":
                addAction(Actions.sequence(Actions.fadeOut(style.animationDuration, Interpolation.linear),
                        Actions.visible(false), Actions.run(this::didHide)));
                break;
        }
    }
    protected void hideShadow() {
        shadow.clearActions();
        shadow.addAction(Actions.fadeOut(.2f));
    }
    public boolean isShown() { return shown; }

    protected void didHide() {}
    protected void didShow() {}

    @Override
    public void layout() {
        super.layout();
        setSizeX(getDialogWidth(), getDialogHeight());
        setOrigin(Align.center);
        // Recentring is skipped while an action runs, so it does not fight the move in the curve
        // animation.
        if (!hasActions()) {
            setPositionX(0.5f,0.5f, Align.center);
        }
        shadow.layout();
        loading.setSizeX(1, 1);
        // Title height is a share of screen height; for example 1080 px × .032 = 34.56 px.
        titleLabel.setSizeX(.7f, Gdx.graphics.getHeight() * style.titleHeight);
        titleLabel.setPositionX(.5f,getHeight() - titleLabel.getHeight()*1.35f, Align.top);
        // Close group side is height × closeButtonSize × 1.25, e.g. 1080 × .07 × 1.25 = 94.5 px,
        // so pad = 94.5 × .07 ≈ 6.6 px in from the top-right corner.
        float pad = close.getWidth() * style.closeButtonOffset;
        close.setPosition(getWidth() - pad, getHeight() - pad, Align.topRight);
        // Keeps the close control above the title and the loading overlay.
        close.toFront();
    }

    @Override
    public void onLanguageChanged(Language language) {
        super.onLanguageChanged(language);
        titleLabel.setText(getTitle());
    }

    void onScreenResize(int width, int height) {
        // The shadow is resized to the new screen first, then the dialog lays out its own
        // children.
        shadow.layout();
        layout();
    }

    protected boolean isCloseEnabled() { return true; }

    /**
     * All three key handlers report the key as unhandled; subclasses override them to react.
     */
    public boolean keyDown(int keycode) {
        return false;
    }

    public boolean keyTyped(char character) {
        return false;
    }

    public boolean keyUp(int keycode) {
        return false;
    }

    public void setCloseButton(Button button) {
        Util.requireNonNull(button);
        // Removes the previous button from the close group, so only one is ever attached.
        if (closeButton != null) closeButton.remove();
        closeButton = button;
        closeButton.setSizeX(-1, Gdx.graphics.getHeight() * style.closeButtonSize);
        close.addActor(closeButton);
        // Centred inside the close group, which is 1.25 times its height, so the clickable area
        // reaches past the visible button.
        closeButton.setPositionX(.5f,.5f, Align.center);
    }
    private void setupCloseButton() {
        close = new BaseWidgetGroup();
        close.setSize(Gdx.graphics.getHeight() * style.closeButtonSize * 1.25f, Gdx.graphics.getHeight() * style.closeButtonSize * 1.25f);
        close.setVisible(isCloseEnabled());
        addActor(close);
        close.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Hiding goes through the manager, not hide(), so the manager's own bookkeeping
                // runs as well.
                DialogManager.getInstance().hideDialog(Dialog.this);
            }
        });

        // Falls back to a default Button when the skin has no "close" style.
        Button.ButtonStyle btnStyle = skin.get("close", Button.ButtonStyle.class);
        setCloseButton(btnStyle != null ? new Button(btnStyle) : new Button());
    }
    @Override
    public void reset() {}

    protected void willHide() { }
    protected void willShow() {
        // Relayout and the close-visibility refresh run on every show, since isCloseEnabled may
        // change between shows.
        endLoading(); layout();
        if (close != null) close.setVisible(isCloseEnabled());
    }

    public void setStyle(DialogStyle style) {
        if (style == null) throw new IllegalArgumentException("style cannot be null.");
        this.style = style;
    }

    void show() {
        shown = true;
        // Brought to the front before anything else so it draws above sibling actors.
        toFront();
        willShow();
        clearActions();
        if (style.animation != null && !style.animation.equalsIgnoreCase("none")) {
            showShadow();
        }
        setVisible(true);
        setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.enabled);
        switch (style.animation) {
            default:
                setAlpha(1);
                setScale(1);
                didShow();
                break;
            case "scale":
                setOrigin(Align.center);
                addAction(Actions.sequence(Actions.scaleTo(1, 1, style.animationDuration, Interpolation.swingOut), Actions.run(this::didShow)));
                break;
            case "curve":
                // Starts lower, at .3 of the height, then rises to the centre while scaling up
                // from zero.
                setPositionX(.5f,.3f, Align.center);
                setOrigin(Align.center);
                addAction(Actions.parallel(Actions.relative(Actions.moveToAligned(.5f, .5f, Align.center, style.animationDuration, Interpolation.pow2Out), getParent()),
                        Actions.sequence(Actions.scaleTo(1, 1, style.animationDuration, Interpolation.pow3Out), Actions.run(this::didShow))));
                break;
            case "fade":
                addAction(Actions.sequence(Actions.fadeIn(style.animationDuration, Interpolation.linear), Actions.run(this::didShow)));
                break;
        }
    }
    protected void showShadow() {
        shadow.clearActions();
        shadow.addAction(Actions.fadeIn(.2f));
    }

    @Override
    protected void sizeChanged() {
        super.sizeChanged();
        // Any size change recentres the dialog and resizes the shadow.
        setOrigin(Align.center);
        setPositionX(.5f,.5f, Align.center);
        shadow.layout();

        if (loading != null) loading.setSizeX(-1, -1);
    }

    public void startLoading() {
        loading.toFront();
        loading.clearActions();
        loading.setVisible(true);
        // Fades from the alpha 0 set in setupLoading up to .7 over 0.1 s.
        loading.addAction(Actions.alpha(.7f, .1f));

        // Keeps the close control reachable above the overlay while loading.
        close.toFront();
    }

    private void setupTitle() {
        addActor(titleLabel = new Label(null, Align.center, style.titleColor, style.titleStyle));
    }
    private void setupLoading() {
        loading = new Table();
        loading.setName("loading");
        // Reuses the dialog background tinted dark grey and starts transparent, so startLoading
        // can fade it in.
        loading.setBackground(getBackground());
        loading.setColor(.3f,.3f,.3f,0);
        loading.setVisible(false);

        Image spinner = new Image("dialog-loading");
        spinner.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.disabled);
        spinner.setSizeX(-1, Gdx.graphics.getHeight() * style.loadingSpinnerSize);
        spinner.setOrigin(Align.center);
        // The spinner turns once every 0.8 s around its centre, set by setOrigin(Align.center).
        spinner.addAction(Actions.forever(Actions.rotateBy(-360, .8f)));
        loading.add(spinner).row();

        addActor(loading);
    }

    /**
     * Screen-covering shadow image. width and height are the screen size plus OFFSET on each side,
     * e.g. 1920 × 1080 gives 1980 × 1140, drawn from (-OFFSET, -OFFSET).
     */
    private class Shadow extends Image {
        private final int OFFSET = 30;
        private float width = Gdx.graphics.getWidth() + OFFSET*2, height = Gdx.graphics.getHeight() + OFFSET*2;

        public Shadow () {
            super(Dialog.this.style.shadow);
            Color c = Dialog.this.style.shadowColor;
            setColor(c.r, c.g, c.b, 0);
            // The actor bounds, used for hit testing, are 1.5 times the screen width, and the
            // height is raised to at least 1.5 times the screen height.
            setSizeX(Gdx.graphics.getWidth() * 1.5f, -1);
            if (getHeight() < Gdx.graphics.getHeight() * 1.5f) setSizeX(-1, Gdx.graphics.getHeight() * 1.5f);
            setPositionX(.5f, .5f, Align.center);
            setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.enabled);
            // A plain ClickListener makes the shadow a touch target that takes presses landing on
            // it.
            addListener(new ClickListener());
        }

        @Override
        public void layout() {
            super.layout();

            width = Gdx.graphics.getWidth() + OFFSET*2;
            height = Gdx.graphics.getHeight() + OFFSET*2;

            setSizeX(Gdx.graphics.getWidth() * 1.5f, -1);
            if (getHeight() < Gdx.graphics.getHeight() * 1.5f) setSizeX(-1, Gdx.graphics.getHeight() * 1.5f);
            setPositionX(.5f, .5f, Align.center);
        }

        public void drawImmediate(Batch batch, float parentAlpha) {
            Color color = Dialog.this.style.shadowColor;
            // Final alpha combines the style colour's alpha, the shadow's fade alpha and the
            // parent alpha.
            batch.setColor(color.r, color.g, color.b, color.a * getAlpha() * parentAlpha);
            drawable.draw(batch, -OFFSET, -OFFSET, width, height);
        }

        @Override
        public void draw(Batch batch, float parentAlpha) { }
    }

    /**
     * Sizes are fractions of screen height. animation selects "scale", "curve" or "fade"; show()
     * and hide() treat any other value as instant.
     */
    public static class DialogStyle {
        public float titleHeight = .032f;
        public float messageHeight = .027f;
        public float closeButtonSize = .07f;
        public float closeButtonOffset = .07f;
        public float loadingSpinnerSize = .06f;
        public String background = "dialog-bg";
        public String animation = "scale";
        public float animationDuration = .35f;
        public Color titleColor = Color.WHITE;
        public Label.LabelStyle titleStyle = AppSkin.getInstance().get(Label.LabelStyle.class);
        public Label.LabelStyle messageStyle = AppSkin.getInstance().get(Label.LabelStyle.class);
        public Color messageColor = Color.WHITE;
        public String shadow = "dialog-shadow";
        public Color shadowColor = Color.WHITE;
        public Button.ButtonStyle leftButtonStyle, rightButtonStyle;

        public DialogStyle() {
            leftButtonStyle = AppSkin.getInstance().get("white", Button.ButtonStyle.class);
            // Each button style falls back to the skin's default ButtonStyle when the named one is
            // absent.
            if (leftButtonStyle == null) leftButtonStyle = AppSkin.getInstance().get(Button.ButtonStyle.class);
            rightButtonStyle = AppSkin.getInstance().get("orange", Button.ButtonStyle.class);
            if (rightButtonStyle == null) rightButtonStyle = AppSkin.getInstance().get(Button.ButtonStyle.class);
        }

        /**
         * Copies field references, so Color and style objects stay shared with the source.
         */
        public DialogStyle (DialogStyle dialogStyle) {
            this.background = dialogStyle.background;
            this.titleHeight = dialogStyle.titleHeight;
            this.messageHeight = dialogStyle.messageHeight;
            this.closeButtonSize = dialogStyle.closeButtonSize;
            this.closeButtonOffset = dialogStyle.closeButtonOffset;
            this.loadingSpinnerSize = dialogStyle.loadingSpinnerSize;
            this.animation = dialogStyle.animation;
            this.animationDuration = dialogStyle.animationDuration;
            this.titleColor = dialogStyle.titleColor;
            this.titleStyle = dialogStyle.titleStyle;
            this.messageStyle = dialogStyle.messageStyle;
            this.messageColor = dialogStyle.messageColor;
            this.shadow = dialogStyle.shadow;
            this.shadowColor = dialogStyle.shadowColor;
            this.leftButtonStyle = dialogStyle.leftButtonStyle;
            this.rightButtonStyle = dialogStyle.rightButtonStyle;
        }
    }
}
