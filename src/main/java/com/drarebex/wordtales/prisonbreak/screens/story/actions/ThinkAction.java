/*
 * Shows a localized line as the target story character's thought and takes its own run time from
 * the text length, so the actions after it wait for it. The message id has to be set before the
 * action begins.
 */
package com.drarebex.wordtales.prisonbreak.screens.story.actions;

import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.drarebex.wordtales.prisonbreak.localization.L;
import com.drarebex.wordtales.prisonbreak.screens.story.characters.StoryCharacter;

public final class ThinkAction extends TemporalAction {

    @SuppressWarnings({"MagicNumber", "MagicCharacter"})
    private static final int CHARS_PER_SECOND = 8;

    private String messageId;

    @Override
    protected void update(final float percent) {
        // ignored
    }

    private StoryCharacter getCharacter() {
        return (StoryCharacter) target;
    }

    @Override
    protected void begin() {
        final String message = L.loc(messageId);
        // A 32-character thought lasts 4 s; anything under 20 characters keeps the 2.5 s minimum.
        final float time = Math.max(2.5f, message.length() / (float) CHARS_PER_SECOND);

        // The action ends slightly before the message display time.
        setDuration(time - .1f);

        getCharacter().think(message, time);
    }

    @Override
    public void reset() {
        super.reset();
        messageId = null;
    }

    public void setMessageId(final String messageId) {
        this.messageId = messageId;
    }

}
