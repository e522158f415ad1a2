/*
 * Base for dialogs that present one story item: a spinning shine behind the item's pulsing icon, a
 * line of text, and one green button. Subclasses call setItem to pick the icon and fill in the
 * text and button. setItem needs setup to have run first, because it writes to the icon image
 * created there.
 */
package com.drarebex.wordtales.prisonbreak.scene.dialogs.items;

import com.jalbevio.commons.scene.Image;
import com.jalbevio.commons.scene.Label;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import com.drarebex.wordtales.prisonbreak.scene.AnimatedTextButton;
import com.drarebex.wordtales.prisonbreak.scene.dialogs.DefaultDialog;
import com.drarebex.wordtales.prisonbreak.status.StoryItem;
import com.drarebex.wordtales.prisonbreak.status.StoryItemType;

public abstract class ItemPresentationDialog extends DefaultDialog {
    protected Image shine;
    protected Image icon;
    protected Label text;
    protected AnimatedTextButton button;
    private StoryItem item;

    @Override
    public void layout() {
        super.layout();
        shine.setSizeX(0.7f, -1);
        shine.setPositionX(0.5f, 0.7f, Align.center);
        // A centre origin makes the endless rotation spin the shine in place.
        shine.setOrigin(Align.center);
        icon.setSizeX(0.85f, -1);
        // A wide icon sized from width can grow too tall, so it is re-sized by height. For
        // example, with a dialog 1000 tall, an icon 500 tall exceeds the limit of 450 and is sized
        // to 45% of the height.
        if (icon.getHeight() > getHeight() * 0.45f) {
            icon.setSizeX(-1, 0.45f);
        }
        icon.setPositionX(0.5f, 0.7f, Align.center);
        // A centre origin makes the pulsing scale grow the icon evenly around its middle.
        icon.setOrigin(Align.center);
        text.setSizeX(0.75f, 0.08f);
        text.setPositionX(0.5f, 0.4f, Align.center);
        button.setSizeX(0.35f, -1);
        button.setPositionX(0.5f, 0.2f, Align.center);
    }

    protected StoryItem getItem() {
        return item;
    }

    protected void setItem(final StoryItem item) {
        this.item = item;
        final String itemId = item.getId();
        // Decoration items use "cell-" drawables and all other types use "item-", each followed by
        // the item id.
        icon.setDrawable((item.getType() == StoryItemType.decoration ? "cell-" : "item-") + itemId);
    }

    @Override
    protected void setup() {
        super.setup();
        shine = new Image("item-shine");
        // The shine rotates a full turn every 10 seconds, without end.
        shine.addAction(Actions.forever(Actions.rotateBy(360, 10)));
        icon = new Image();
        // The icon pulses from scale 1 to 1.1 and back, one second each way, using sine easing.
        icon.addAction(Actions.forever(Actions.sequence(Actions.scaleTo(1.1f, 1.1f, 1, Interpolation.sine), Actions.scaleTo(1.0f, 1.0f, 1, Interpolation.sine))));
        text = new Label(Align.center);
        // The button starts without text; each subclass labels it or replaces it.
        button = new AnimatedTextButton(null, "green");
        addActors(shine, icon, text, button);
    }
}
