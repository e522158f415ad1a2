/*
 * Shows a grid of flag buttons, one for each supported language, and switches the game language
 * when one is tapped. setup() builds the table, fills it through populate(), then adds a black
 * overlay that starts invisible. A tap fades the overlay in, changes the language while it is
 * opaque, reloads the current level if the game screen is active, fades out and hides the dialog.
 * getTitle() returns null, so the inherited title banner stays hidden.
 */
package com.drarebex.wordtales.prisonbreak.scene.dialogs;

import com.jalbevio.commons.AppConfig;
import com.jalbevio.commons.audio.AudioManager;
import com.jalbevio.commons.localization.Language;
import com.jalbevio.commons.scene.BaseWidgetGroup;
import com.jalbevio.commons.scene.Image;
import com.jalbevio.commons.scene.Table;
import com.jalbevio.commons.scene.dialogs.DialogManager;
import com.jalbevio.commons.screens.ScreenManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Align;
import com.drarebex.wordtales.prisonbreak.Graphics;
import com.drarebex.wordtales.prisonbreak.screens.game.GameScreen;
import com.drarebex.wordtales.prisonbreak.status.GamePlayer;

import java.util.Locale;

public final class LanguageSelectDialog extends DefaultDialog {

    /**
     * Kept beside the table so layout() can size and order every flag button.
     */
    private Array<LanguageButton> buttons;
    private Foreground foreground;
    private Table container;

    private void populate() {
        // Copied into a new Array so the reordering below leaves the configured list untouched.
        Array<Language> languages = new Array<Language>(AppConfig.getInstance().getSupportedLanguages());
        Language preferred = Language.fromLocale(Locale.getDefault());

        // Move the device language to the second position
        if (preferred != Language.EN && languages.contains(preferred, true)) {
            // With [EN, DE, FR, ES] and a French device the order becomes [EN, FR, DE, ES]; an
            // English or unsupported device language leaves the order as configured.
            languages.removeValue(preferred, true);
            languages.insert(1, preferred);
        }

        for (int i = 0; i < languages.size; i++) {
            Language language = languages.get(i);
            LanguageButton button = new LanguageButton(language);

            buttons.add(button);

            container.add(button);

            // A new row starts after every fifth button, so 12 languages give rows of 5, 5 and 2.
            if (i % 5 == 4) {
                container.row();
            }
        }
    }

    @Override
    public void layout() {
        super.layout();

        container.setSizeX(0.9f, 0.81f);
        container.setPositionX(0.5f, 0.5f, Align.center);

        // Walking backwards with toFront ends with the first button frontmost, so earlier flags
        // draw over later ones where they overlap.
        for (int i = buttons.size - 1; i >= 0; i--) {
            buttons.get(i).setSizeX(-1, 0.14f);
            buttons.get(i).toFront();
        }
    }

    @Override
    protected void setup() {
        super.setup();

        buttons = new Array<LanguageButton>();
        container = new Table();
        // Expanding cell defaults spreads the flags evenly over the table's area.
        container.defaults().expand();
        addActor(container);

        populate();

        // Added after the container so the overlay draws above the flags.
        foreground = new Foreground();
        addActor(foreground);
    }

    @Override
    public String getTitle() {
        return null;
    }

    private static class Foreground extends BaseWidgetGroup {

        private final Image loading;

        public Foreground() {
            // The overlay starts fully transparent and ignores touches, so it neither shows nor
            // blocks the flags until a tap.
            setBackground("fill");
            setColor(Color.BLACK);
            setAlpha(0);
            setTouchable(Touchable.disabled);

            loading = new Image("dialog-loading");

            addActor(loading);

            loading.addAction(Actions.forever(
                    Actions.rotateBy(-360, 0.8f)
            ));
        }

        @Override
        public void layout() {
            super.layout();

            // Sized to at least 1.5 times the screen in both width and height and centred on the
            // dialog, so it reaches beyond the dialog's edges.
            setSizeX(com.badlogic.gdx.Gdx.graphics.getWidth() * 1.5f, -1);

            if (getHeight() < com.badlogic.gdx.Gdx.graphics.getHeight() * 1.5f) {
                setSizeX(-1, com.badlogic.gdx.Gdx.graphics.getHeight() * 1.5f);
            }

            setPositionX(0.5f, 0.5f, Align.center);
            loading.setSizeX(0.05f, -1);
            loading.setPositionX(0.5f, 0.5f, Align.center);
            loading.setOrigin(Align.center);
        }
    }

    /**
     * Inner, not static, class because its tap handler uses the dialog's overlay and hides the
     * dialog.
     */
    private class LanguageButton extends BaseWidgetGroup {

        private final Image flag;

        public LanguageButton(final Language language) {
            setTouchable(Touchable.enabled);

            // The flag drawable is named from the language's first country code, "flag-" followed
            // by that code.
            flag = new Image(String.format("flag-%s", language.getCountryCodes()[0]));

            addActor(flag);

            addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    AudioManager.getInstance().playSound("click");

                    foreground.addAction(Actions.sequence(
                            Actions.fadeIn(0.2f),
                            Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    // This runs between the fade in and fade out, when the overlay
                                    // is opaque, so the switch happens behind it.
                                    Graphics.changeLanguage(language);

                                    if (ScreenManager.getInstance().getActiveScreen() instanceof GameScreen) {
                                        // The level reload is posted for a later frame on the
                                        // render thread instead of running inside this action.
                                        com.badlogic.gdx.Gdx.app.postRunnable(new Runnable() {
                                            @Override
                                            public void run() {
                                                GamePlayer.getInstance().loadCurrentLevel();
                                            }
                                        });
                                    }
                                }
                            }),
                            Actions.fadeOut(0.2f),
                            Actions.touchable(Touchable.disabled),
                            Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    DialogManager.getInstance().hideDialog(LanguageSelectDialog.this);
                                }
                            })
                    ));

                    // Brought to front and touchable so the overlay covers the flags during the
                    // fade and takes further taps.
                    foreground.toFront();
                    foreground.setTouchable(Touchable.enabled);
                }
            });
        }

        @Override
        public float getAutoHeight(float parentValue) {
            // Auto sizes are taken from the flag so each table cell follows the flag's
            // proportions.
            return flag.getAutoHeight(parentValue);
        }

        @Override
        public float getAutoWidth(float parentValue) {
            return flag.getAutoWidth(parentValue);
        }

        @Override
        public void layout() {
            super.layout();

            flag.setSizeX(-1, 1.2f);
            flag.setPositionX(0.5f, 0.5f, Align.center);
        }
    }
}
