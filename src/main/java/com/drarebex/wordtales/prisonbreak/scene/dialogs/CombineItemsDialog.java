/*
 * Shows two story items side by side with a pulsing arrow between them and a continue button whose
 * listener hides the dialog. The static show method gets the dialog instance from DialogManager
 * and only then assigns the two item drawables through the private setup overload, so the images
 * created in setup() must already exist. layout() sizes each image against the dialog, then
 * rescales the item with the shorter source drawable to the other's scale and places both around
 * the arrow. canHideByKey and isCloseEnabled both return false, leaving the button as the way this
 * class closes itself.
 */
package com.drarebex.wordtales.prisonbreak.scene.dialogs;

import com.jalbevio.commons.localization.Language;
import com.jalbevio.commons.scene.Image;
import com.jalbevio.commons.scene.dialogs.DialogManager;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;
import com.drarebex.wordtales.prisonbreak.localization.L;
import com.drarebex.wordtales.prisonbreak.scene.AnimatedTextButton;
import com.drarebex.wordtales.prisonbreak.status.StoryItem;

public final class CombineItemsDialog extends DefaultDialog {

    private Image itemLeft;
    private Image itemRight;
    private Image arrow;
    private AnimatedTextButton button;

    public static void show(StoryItem storyItem1, StoryItem storyItem2) {
        CombineItemsDialog dialog =
                DialogManager.getInstance().showDialog(CombineItemsDialog.class);

        dialog.setup(storyItem1, storyItem2);
    }

    @Override
    public String getTitle() {
        return L.loc("dialog.combine.title");
    }

    @Override
    public void layout() {
        super.layout();

        // Each image is first sized from the 0.35 width value; if that makes it taller than 55% of
        // the dialog, it is sized again from the 0.55 height value, so tall drawables are capped
        // by height.
        itemLeft.setSizeX(0.35f, -1);
        if (itemLeft.getHeight() > getHeight() * 0.55f) {
            itemLeft.setSizeX(-1, 0.55f);
        }

        itemRight.setSizeX(0.35f, -1);
        if (itemRight.getHeight() > getHeight() * 0.55f) {
            itemRight.setSizeX(-1, 0.55f);
        }

        // Scale the smaller item to the same scale factor as the larger one
        if (itemRight.getDrawable().getMinHeight() > itemLeft.getDrawable().getMinHeight()) {
            // The item whose drawable is taller sets the scale. Example: a right drawable 200 high
            // laid out at 120 gives a scale of 0.6, so an 80x50 left drawable becomes 48x30.
            float scale = itemRight.getHeight() / itemRight.getDrawable().getMinHeight();
            itemLeft.setSize(itemLeft.getDrawable().getMinWidth() * scale, itemLeft.getDrawable().getMinHeight() * scale);

            // After taking the shared scale, the smaller item is raised to 35% of the dialog
            // height if it falls below that, so very small drawables end up larger than the shared
            // scale would give.
            if (itemLeft.getHeight() < getHeight() * 0.35f) {
                itemLeft.setSizeX(-1, 0.35f);
            }
        } else {
            // Equal drawable heights take this branch, so on a tie the left item sets the scale
            // for the right one.
            float scale = itemLeft.getHeight() / itemLeft.getDrawable().getMinHeight();
            itemRight.setSize(itemRight.getDrawable().getMinWidth() * scale,
                    itemRight.getDrawable().getMinHeight() * scale);

            if (itemRight.getHeight() < getHeight() * 0.35f) {
                itemRight.setSizeX(-1, 0.35f);
            }
        }

        // Both items sit at the arrow's 0.6 height, mirrored at 0.28 and 0.72 across the dialog.
        itemLeft.setPositionX(0.28f, 0.6f, Align.center);
        itemRight.setPositionX(0.72f, 0.6f, Align.center);

        arrow.setSizeX(0.08f, -1);
        arrow.setPositionX(0.5f, 0.6f, Align.center);
        // A centred origin makes the looping scale action from setup() grow the arrow around its
        // middle rather than from a corner.
        arrow.setOrigin(Align.center);

        button.setSizeX(0.35f, -1);
        button.setPositionX(0.5f, 0.2f, Align.center);
    }

    @Override
    public void onLanguageChanged(Language language) {
        super.onLanguageChanged(language);

        // The button is created with null text, so its label first appears here and follows later
        // language changes.
        button.setText(L.loc("dialog.continue"));
    }

    @Override
    protected void setup() {
        super.setup();

        itemLeft = new Image("fill");
        itemRight = new Image("fill");
        arrow = new Image("arrow-right");
        button = new AnimatedTextButton(null, "green");

        addActors(itemLeft, itemRight, arrow, button);

        // Loops forever: one second up to 1.4x, one second back to 1x, both eased with a sine
        // curve.
        arrow.addAction(Actions.forever(Actions.sequence(
                Actions.scaleTo(1.4f, 1.4f, 1, Interpolation.sine),
                Actions.scaleTo(1, 1, 1, Interpolation.sine)
        )));

        button.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeListener.ChangeEvent event, Actor actor) {
                DialogManager.getInstance().hideDialog(CombineItemsDialog.this);
            }
        });
    }

    private void setup(StoryItem item1, StoryItem item2) {
        // Drawable names are "item-" plus the item id, so an item with id 7 uses "item-7",
        // replacing the "fill" placeholder from setup().
        itemLeft.setDrawable("item-" + item1.getId());
        itemRight.setDrawable("item-" + item2.getId());
    }

    @Override
    protected boolean canHideByKey() {
        return false;
    }

    @Override
    protected boolean isCloseEnabled() {
        return false;
    }
}
