/*
 * Shows a confirmation for a bribe that the player can pay for in one of two ways: with credits,
 * or by watching a video ad. The dialog reuses the base item layout but replaces its single button
 * with a credits button and adds a video button next to it. Either way ends in finish(), which
 * hides the dialog and then runs the callback given to show. If the player lacks credits, the shop
 * opens and this dialog stays up.
 */
package com.drarebex.wordtales.prisonbreak.scene.dialogs.items;

import com.jalbevio.commons.audio.AudioManager;
import com.jalbevio.commons.scene.dialogs.DialogManager;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;
import com.drarebex.wordtales.prisonbreak.ads.AdManager;
import com.drarebex.wordtales.prisonbreak.localization.L;
import com.drarebex.wordtales.prisonbreak.scene.AnimatedCreditsButton;
import com.drarebex.wordtales.prisonbreak.scene.AnimatedImageButton;
import com.drarebex.wordtales.prisonbreak.status.PlayerStatus;
import com.drarebex.wordtales.prisonbreak.status.StoryItem;

public class BribeConfirmDialog extends ItemPresentationDialog {
    private AnimatedImageButton videoButton;
    private Runnable callback;

    public static void show(final StoryItem item, final Runnable callback) {
        // The manager returns the dialog instance, and the item and callback are attached right
        // after, before any button can be pressed.
        final BribeConfirmDialog dialog = DialogManager.getInstance().showDialog(BribeConfirmDialog.class);
        dialog.setup(item, callback);
    }

    @Override
    public String getTitle() {
        return L.loc("dialog.bribe.confirm");
    }

    @Override
    public void layout() {
        super.layout();
        // Both buttons are placed after the base layout so they sit side by side at 30% and 70% of
        // the width, instead of the base's single centred button.
        button.setSizeX(0.35f, -1);
        button.setPositionX(0.3f, 0.25f, Align.center);
        videoButton.setSizeX(0.35f, -1);
        videoButton.setPositionX(0.7f, 0.25f, Align.center);
    }

    @Override
    protected void setup() {
        super.setup();
        // The base text button is detached before the field is reassigned, so only the credits
        // button remains in the dialog.
        button.remove();
        addActor(button = new AnimatedCreditsButton("green"));
        addActor(videoButton = new AnimatedImageButton("video-icon", "blue"));
        button.addListener(new ChangeListener() {
            @Override
            public void changed(final ChangeListener.ChangeEvent event, final Actor actor) {
                final int price = getItem().getPrice();
                // Credits are checked before useCredits is called, so a balance never goes below
                // the price. For example, with 40 credits and a price of 50, nothing is spent and
                // the shop opens instead.
                if (PlayerStatus.getInstance().getAvailableCredits() >= price) {
                    AudioManager.getInstance().playSound("purchase");
                    PlayerStatus.getInstance().useCredits(price);
                    finish();
                } else {
                    ShopDialog.show(false);
                }
            }
        });
        videoButton.addListener(new ChangeListener() {
            @Override
            public void changed(final ChangeListener.ChangeEvent event, final Actor actor) {
                // The dialog finishes only when the ad reports it was watched; a skipped or failed
                // video leaves it open.
                AdManager.getInstance().showVideo(false, watched -> {
                    if (watched) {
                        finish();
                    }
                });
            }
        });
    }

    private void setup(final StoryItem item, final Runnable callback) {
        setItem(item);
        this.callback = callback;
        ((AnimatedCreditsButton) button).setPrice(item.getPrice());
    }

    private void finish() {
        // The dialog is hidden before the callback runs, so any dialog the callback opens is not
        // immediately hidden by this one.
        DialogManager.getInstance().hideDialog(this);
        callback.run();
    }
}
