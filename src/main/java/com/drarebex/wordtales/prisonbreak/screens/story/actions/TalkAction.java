/*
 * Makes the target story character say a localized line and keeps a sequence busy for about as
 * long as the line shows. The message id must be set before the action begins, and reset clears it
 * so a pooled instance starts blank.
 */
package com.drarebex.wordtales.prisonbreak.screens.story.actions;

import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.drarebex.wordtales.prisonbreak.localization.L;
import com.drarebex.wordtales.prisonbreak.screens.story.characters.StoryCharacter;

public final class TalkAction extends TemporalAction {

    @SuppressWarnings({"MagicNumber", "MagicCharacter"})
    private static final int CHARS_PER_SECOND = 8;

    private String messageId;

    @Override
    protected void update(final float percent) {
        // ignored
    }

    private StoryCharacter getCharacter() {
        // The cast fails with ClassCastException if the action runs on an actor that is not a
        // StoryCharacter.
        return (StoryCharacter) target;
    }

    @Override
    protected void begin() {
        final String message = L.loc(messageId);
        // Eight characters per second with a 2.5 s floor: 40 characters give 5 s, while 12 give
        // 1.5 s, which is raised to 2.5 s.
        final float time = Math.max(message.length() / (float) CHARS_PER_SECOND, 2.5f);

        // The action ends slightly before the message display time.
        setDuration(time - .1f);

        getCharacter().talk(message, time);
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
