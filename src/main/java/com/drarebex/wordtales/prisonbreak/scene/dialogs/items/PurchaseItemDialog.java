/*
 * Offers to sell a story item for credits, showing its price on a credits button. A successful
 * purchase plays a sound, hides the dialog and runs the callback; a failed one opens the shop and
 * leaves the dialog open. While the dialog is shown, the status-bar credits overlay is forced
 * visible. On hide, the overlay is put back as it was found: it is hidden only if it was not
 * already shown before.
 */
package com.drarebex.wordtales.prisonbreak.scene.dialogs.items;

import com.jalbevio.commons.audio.AudioManager;
import com.jalbevio.commons.scene.dialogs.DialogManager;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.drarebex.wordtales.prisonbreak.localization.L;
import com.drarebex.wordtales.prisonbreak.scene.AnimatedCreditsButton;
import com.drarebex.wordtales.prisonbreak.scene.StatusBarCreditsOverlay;
import com.drarebex.wordtales.prisonbreak.status.PlayerInventory;
import com.drarebex.wordtales.prisonbreak.status.StoryItem;

public final class PurchaseItemDialog extends ItemPresentationDialog {
    private Runnable callback;
    private boolean statusBarCreditsOverlayWasShown;

    public static void show(final StoryItem item, final Runnable callback) {
        final PurchaseItemDialog dialog = DialogManager.getInstance().showDialog(PurchaseItemDialog.class);
        dialog.setup(item, callback);
    }

    @Override
    public String getTitle() {
        return L.loc("dialog.item.purchase.title");
    }

    @Override
    protected void setup() {
        super.setup();
        // The base text button is removed and a credits button takes its place and field, so the
        // cast in the private setup holds.
        this.removeActor(button);
        this.addActor(button = new AnimatedCreditsButton("green"));
        button.addListener(new ChangeListener() {
            @Override
            public void changed(final ChangeListener.ChangeEvent event, final Actor actor) {
                // buyItem reports success as a boolean, and the shop opens on false.
                if (PlayerInventory.getInstance().buyItem(getItem())) {
                    AudioManager.getInstance().playSound("purchase");
                    // The dialog is hidden before the callback runs, as in the bribe dialog.
                    DialogManager.getInstance().hideDialog(PurchaseItemDialog.this);
                    callback.run();
                } else {
                    ShopDialog.show(false);
                }
            }
        });
    }

    @Override
    protected void willHide() {
        super.willHide();
        if (!this.statusBarCreditsOverlayWasShown) {
            StatusBarCreditsOverlay.hide(false, 0.4f);
        }
    }

    @Override
    protected void willShow() {
        super.willShow();
        // The overlay's state is recorded before it is forced on, so willHide can tell whether it
        // was visible beforehand.
        this.statusBarCreditsOverlayWasShown = StatusBarCreditsOverlay.isShown();
        StatusBarCreditsOverlay.show(false, 0.0f);
    }

    private void setup(final StoryItem item, final Runnable callback) {
        setItem(item);
        this.callback = callback;
        // The message uses the item name as its argument, and the price on the button comes from
        // the same item.
        text.setText(L.loc("dialog.item.purchase.message", item.getName()));
        ((AnimatedCreditsButton) button).setPrice(item.getPrice());
    }
}
