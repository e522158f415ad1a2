/*
 * Reveals a label's text one character at a time. Begin loads the message, either a literal or a
 * localized id, into the label inside colour markup and takes the duration from the text length.
 * Update passes the label the count of leading characters to show, and end puts the plain message
 * back.
 */
package com.drarebex.wordtales.prisonbreak.screens.story.actions;

import com.jalbevio.commons.scene.Label;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.drarebex.wordtales.prisonbreak.localization.L;

public final class TypeWriterAction extends TemporalAction {

    private int length;
    /**
     * -1 never equals a computed count, so the first update always reaches the label.
     */
    private int lastRevealed = -1;
    private String messageId;
    private String message;
    private float charsPerSecond = 30;

    private boolean useId;

    public TypeWriterAction() {
        super();
    }

    @Override
    protected void update(final float percent) {
        // For a 20-character message at percent 0.5, 10 characters show; the cast truncates, so
        // the full count comes only at percent 1.
        final int revealed = (int) (length * percent);

        // The label is updated only when the count changes, not on every frame.
        if (revealed != lastRevealed) {
            final Label label = getLabel();
            lastRevealed = revealed;
            label.setInvisibleCharacters(revealed, length);
        }
    }

    private Label getLabel() {
        return (Label) target;
    }

    @Override
    protected void begin() {
        if (useId) {
            // Only an id is localized here; a message from setMessage is used as given.
            message = L.loc(messageId);
        }

        final Label label = getLabel();

        // The flag sits on the font's data, so every label using that font parses markup from now
        // on.
        label.getFont().getData().markupEnabled = true;
        label.setText("[#ffffff00]", message, "[]");
        label.layout();

        length = message.length();
        // At the default 30 per second, 60 characters take 2 s; an empty message gives a zero
        // duration.
        setDuration(length / charsPerSecond);
    }

    @Override
    protected void end() {
        // The markup-wrapped text is swapped for the plain message once the reveal is complete.
        getLabel().setText(message);
    }

    @Override
    public void reset() {
        super.reset();

        messageId = null;
        message = null;
        // The speed returns to its default so a pooled instance does not keep an earlier rate.
        charsPerSecond = 30;
        lastRevealed = -1;
        length = 0;
    }

    @Override
    public void restart() {
        super.restart();

        lastRevealed = -1;
        // lastRevealed goes back to -1 so the first update after a restart always applies.
        length = 0;
    }

    public void setCharsPerSecond(final float charsPerSecond) {
        this.charsPerSecond = charsPerSecond;
    }

    public void setMessage(final String message) {
        this.message = message;
        useId = false;
    }

    public void setMessageId(final String messageId) {
        this.messageId = messageId;
        useId = true;
    }
}
