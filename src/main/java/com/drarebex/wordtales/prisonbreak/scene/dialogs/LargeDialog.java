/*
 * A large dialog base that sizes itself once from the screen and its background image, shows an
 * uppercased title in a separate title actor above the frame, and plays a sound on show and hide.
 * setup fixes width and height and creates the title, so layout and onLanguageChanged rely on
 * setup having run first.
 */
package com.drarebex.wordtales.prisonbreak.scene.dialogs;

import com.jalbevio.commons.audio.AudioManager;
import com.jalbevio.commons.localization.Language;
import com.jalbevio.commons.scene.dialogs.Dialog;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Align;
import com.drarebex.wordtales.prisonbreak.scene.AnimatedButton;

import java.util.Locale;

public abstract class LargeDialog extends Dialog {

    private float width;
    private float height;
    DefaultDialog.Title title;

    public LargeDialog() {
        super("large");
    }

    /**
     * A null title hides the title actor and clears its text. Locale.ENGLISH keeps the uppercasing
     * independent of the device locale, so letters such as "i" always map to "I".
     */
    private void updateTitle(){
        String dialogTitle = getTitle();
        title.setVisible(dialogTitle!=null);
        title.setText(dialogTitle!=null? dialogTitle.toUpperCase(Locale.ENGLISH) : "");
    }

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

        setPositionX(0.5f, 0.4f, Align.center);
        title.setSizeX(.8f, .22f);
        title.setPositionX(.5f, 1.05f, Align.bottom);

        // The close button sits at 94% of the width, pushed above the top edge by 35% of its own
        // height. toFront makes it draw over the title.
        close.setPosition(getWidth() * .94f, getHeight() + close.getHeight() * .35f, Align.top);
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

        // Worked example: a 1080x1920 screen and an 800x1000 background give width 1026 and height
        // 1282.5. That is under 1920*.75=1440, so it is kept. With an 800x1200 background the
        // height would be 1539, so it is capped to 1440 and the width becomes 960, keeping the
        // aspect ratio.
        width = Gdx.graphics.getWidth()*.95f;
        height = width/getBackground().getMinWidth()*getBackground().getMinHeight();

        // tall screens allow a smaller share of the height
        float ratio = Gdx.graphics.getHeight()>=2000 ? .65f : .75f;

        if(height>Gdx.graphics.getHeight()*ratio) {
            height = Gdx.graphics.getHeight()*ratio;
            width = height/getBackground().getMinHeight()*getBackground().getMinWidth();
        }

        setCloseButton(new AnimatedButton("close"));

        // The title actor must exist before updateTitle runs.
        addActor(title = new DefaultDialog.Title());
        updateTitle();
    }

    @Override
    protected void sizeChanged() {
        super.sizeChanged();
        setPositionX(0.5f, 0.47f, Align.center);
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
}
