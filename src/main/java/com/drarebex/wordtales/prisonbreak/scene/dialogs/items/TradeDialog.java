/*
 * Offers the player one tool they do not yet own, picked at random for a character category, with
 * its price and its digging speed gain over the tool in use. show() picks the item, opens the
 * dialog and fills it, or returns null when there is nothing to offer. The credits button buys the
 * item and closes the dialog; if the purchase fails it opens the shop on the paid section instead.
 * The speed label sits in a wrapper that pulses in size without end.
 */
package com.drarebex.wordtales.prisonbreak.scene.dialogs.items;

import com.jalbevio.commons.scene.BaseWidgetGroup;
import com.jalbevio.commons.scene.Label;
import com.jalbevio.commons.scene.dialogs.DialogManager;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Align;
import com.drarebex.wordtales.prisonbreak.localization.L;
import com.drarebex.wordtales.prisonbreak.scene.AnimatedCreditsButton;
import com.drarebex.wordtales.prisonbreak.screens.story.StoryEnvironmentPlayer;
import com.drarebex.wordtales.prisonbreak.screens.story.prison.PrisonCell;
import com.drarebex.wordtales.prisonbreak.screens.story.prison.ToolEnvironment;
import com.drarebex.wordtales.prisonbreak.status.PlayerInventory;
import com.drarebex.wordtales.prisonbreak.status.StoryItem;
import com.drarebex.wordtales.prisonbreak.status.StoryItemCharacter;
import com.drarebex.wordtales.prisonbreak.status.StoryItemType;
import com.drarebex.wordtales.prisonbreak.status.StoryPlayer;

public final class TradeDialog extends ItemPresentationDialog {

    private Label diggingSpeed;
    private BaseWidgetGroup diggingSpeedWrapper;

    /**
     * Returns null, without opening anything, when the player already has every tool or no
     * matching tool is found; callers must check for that.
     */
    public static TradeDialog show(StoryItemCharacter category) {
        if (!PlayerInventory.getInstance().hasAllTools()) {
            StoryItem item = findItemToPurchase(category);
            if (item != null) {
                // setup(item) runs after the dialog is shown so the shown instance receives the
                // item, price and speed text.
                TradeDialog dialog = DialogManager.getInstance().showDialog(TradeDialog.class);
                dialog.setup(item);
                return dialog;
            }
        }
        return null;
    }

    @Override public String getTitle() {
        return L.loc("dialog.item.trade.title");
    }

    /**
     * The icon is sized first from the dialog width; if that makes it taller than 40% of the
     * dialog height, it is sized from the height instead.
     */
    @Override public void layout() {
        super.layout();
        shine.setSizeX(0.5f, -1);
        shine.setPositionX(0.5f, 0.75f, Align.center);
        shine.setOrigin(Align.center);
        icon.setSizeX(0.75f, -1f);
        if (icon.getHeight() > getHeight() * 0.4f) {
            icon.setSizeX(-1, 0.4f);
        }
        icon.setPositionX(0.5f, 0.75f, Align.center);
        icon.setOrigin(Align.center);
        diggingSpeedWrapper.setSizeX(0.7f, 0.05f);
        diggingSpeedWrapper.setPositionX(0.5f, 0.5f, Align.center);
        diggingSpeedWrapper.setOrigin(Align.center);
        diggingSpeed.setSizeX(1, 1);
        diggingSpeed.setPositionX(0.5f, 0.5f, Align.center);
        text.setPositionX(0.5f, 0.39f, Align.center);
    }

    /**
     * Replaces the inherited button with a credits button so a price can be shown on it.
     */
    @Override protected void setup() {
        super.setup();
        removeActor(button);
        addActor(button = new AnimatedCreditsButton("green"));
        button.addListener(new ChangeListener() {
            @Override public void changed(ChangeListener.ChangeEvent event, com.badlogic.gdx.scenes.scene2d.Actor actor) {
                // When buyItem fails, the shop opens on its paid section (show(false)) while this
                // dialog stays open.
                if (PlayerInventory.getInstance().buyItem(getItem())) {
                    DialogManager.getInstance().hideDialog(TradeDialog.this);
                } else {
                    ShopDialog.show(false);
                }
            }
        });
        addActor(diggingSpeedWrapper = new BaseWidgetGroup());
        // Transform is enabled so the scale actions below affect how the wrapper's label is drawn.
        diggingSpeedWrapper.setTransform(true);
        diggingSpeedWrapper.addActor(diggingSpeed = new Label(Align.center, "popup-dark"));
        // Pulses from scale 1.0 to 1.1 over one second and back, repeating without end.
        diggingSpeedWrapper.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.forever(com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo(1.1f, 1.1f, 1.0f, Interpolation.sine), com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo(1.0f, 1.0f, 1.0f, Interpolation.sine))));
    }

    /**
     * Shuffles the tools of the category so the first match is random, and finds tools only in the
     * Cell or Tunnel sections. In the Cell the tool must also fit the prison cell environment; in
     * the Tunnel the environment stays null and that check is skipped. The tool must also be
     * unlocked and not already owned.
     */
    private static StoryItem findItemToPurchase(StoryItemCharacter category) {
        Array<StoryItem> itemList = StoryItem.getItemList(StoryItemType.tool, category, null);
        itemList.shuffle();
        StoryPlayer.StorySection section = StoryPlayer.getInstance().getCurrentSection();

        if (section != StoryPlayer.StorySection.Cell && section != StoryPlayer.StorySection.Tunnel) {
            return null;
        }
        ToolEnvironment environment = null;
        if (section == StoryPlayer.StorySection.Cell) {
            environment = StoryEnvironmentPlayer.getInstance().getEnvironment(PrisonCell.class);
        }
        PlayerInventory playerInventory = PlayerInventory.getInstance();
        for (StoryItem item : itemList) {
            if (!playerInventory.hasItem(item) && playerInventory.isItemUnlocked(item)) {
                if (environment == null || environment.isToolCompatible(item)) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Fills the dialog for the chosen item and sets the button price from it.
     */
    private void setup(StoryItem item) {
        setItem(item);
        text.setText(L.loc("dialog.item.purchase.message", item.getName()));
        ((AnimatedCreditsButton) button).setPrice(item.getPrice());
        int currentSpeed = PlayerInventory.getInstance().getUsedTool().getToolSpeed();
        int itemSpeed = item.getToolSpeed();
        // Example: a tool in use with speed 2 and an item with speed 5 gives "+3" followed by the
        // dig speed text; a gain of zero or less leaves the label empty.
        int speedGain = itemSpeed - currentSpeed;
        if (speedGain > 0) {
            diggingSpeed.setText('+', speedGain, ' ', L.loc("item.dig_speed"));
        } else {
            diggingSpeed.setText("");
        }
    }

}
