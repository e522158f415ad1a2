/*
 * Base for the game's dialogs: it sizes the dialog from the screen and the background's aspect
 * ratio, hides the built-in title label in favour of a styled Title banner, and plays sounds on
 * open and close. setup() computes width and height once and creates the close button and banner,
 * which layout() then positions, so subclasses call super.setup() before adding their own actors.
 * The banner text comes from the subclass's getTitle(), is upper-cased, and is refreshed on every
 * language change; a null title hides the banner.
 */
package com.drarebex.wordtales.prisonbreak.scene.dialogs;

import com.jalbevio.commons.audio.AudioManager;
import com.jalbevio.commons.localization.Language;
import com.jalbevio.commons.scene.BaseWidgetGroup;
import com.jalbevio.commons.scene.Label;
import com.jalbevio.commons.scene.dialogs.Dialog;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Align;
import com.drarebex.wordtales.prisonbreak.scene.AnimatedButton;

import java.util.Locale;

public abstract class DefaultDialog extends Dialog {

    private float width;
    private float height;

    /**
     * Package-private so dialogs in this package can reach it; it is only created in setup(), so
     * layout() and updateTitle() need setup() to have run.
     */
    Title title;

    @Override
    public float getDialogHeight() {
        return height;
    }

    @Override
    public float getDialogWidth() {
        return width;
    }

    @Override
    public void layout() {
        super.layout();

        title.setSizeX(0.75f, 0.28f);
        title.setPositionX(0.5f, 1.15f, Align.bottom);

        // The close button is pinned at 94% of the width with its top raised 35% of its own height
        // above the dialog; toFront keeps it above actors that subclasses add later.
        close.setPosition(getWidth() * 0.94f, getHeight() + close.getHeight() * 0.35f, Align.top);
        close.toFront();
    }

    @Override
    public void onLanguageChanged(Language language) {
        super.onLanguageChanged(language);

        updateTitle();
    }

    @Override
    protected void setup() {
        titleLabel.setVisible(false);

        // Width is 95% of the screen and height follows the background's proportions: a 1000-wide
        // screen and a 500x300 background give 950 by 570.
        width = Gdx.graphics.getWidth() * 0.95f;
        height = width / getBackground().getMinWidth() * getBackground().getMinHeight();

        // Screens under 2000 pixels tall let the dialog use 40% of the screen height, taller
        // screens 36%.
        float maxHeightRatio = Gdx.graphics.getHeight() < 2000 ? 0.4f : 0.36f;

        // Shrink the dialog, keeping the background's aspect ratio, if it gets too tall
        if (height > Gdx.graphics.getHeight() * maxHeightRatio) {
            height = Gdx.graphics.getHeight() * maxHeightRatio;
            width = height / getBackground().getMinHeight() * getBackground().getMinWidth();
        }

        setCloseButton(new AnimatedButton("close"));

        addActor(title = new Title());
        updateTitle();
    }

    void updateTitle() {
        String dialogTitle = getTitle();
        title.setVisible(dialogTitle != null);
        // Upper-casing with the English locale keeps the result independent of the device locale's
        // case rules.
        title.setText(dialogTitle != null ? dialogTitle.toUpperCase(Locale.ENGLISH) : "");
    }

    @Override
    protected void willHide() {
        super.willHide();
        AudioManager.getInstance().playSound("dialog-close");
    }

    @Override
    protected void willShow() {
        super.willShow();
        AudioManager.getInstance().playSound("dialog-open");
    }

    static class Title extends BaseWidgetGroup {

        private final Label label;

        public Title() {
            setBackground("dialog-title");

            label = new Label(Align.center, new Color(0xf5cb87ff));

            addActor(label);
            label.setShadowStyle(new Label.LabelShadowStyle(new Color(0x321c0bff), 0.08f, -0.08f));
        }

        public Label getLabel() {
            return label;
        }

        @Override
        public void layout() {
            super.layout();

            // The label takes 80% of the banner's width and sits slightly above its centre, at
            // 0.57.
            label.setSizeX(0.8f, 0.5f);
            label.setPositionX(0.5f, 0.57f, Align.center);
        }

        public void setText(String text) {
            label.setText(text);
        }
    }
}
