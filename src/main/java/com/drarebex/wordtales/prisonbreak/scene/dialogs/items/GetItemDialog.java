/*
 * Announces that the player received or unlocked a story item, with the unlock flag choosing the
 * title and message keys. The inventory change happens in willHide, when the dialog goes away,
 * rather than when it appears. The close control and key dismissal are both turned off, so the
 * shown way out is the single "great" button.
 */
package com.drarebex.wordtales.prisonbreak.scene.dialogs.items;

import com.jalbevio.commons.localization.Language;
import com.jalbevio.commons.scene.dialogs.DialogManager;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.drarebex.wordtales.prisonbreak.localization.L;
import com.drarebex.wordtales.prisonbreak.status.PlayerInventory;
import com.drarebex.wordtales.prisonbreak.status.StoryItem;

public final class GetItemDialog extends ItemPresentationDialog {
    private StoryItem item;
    private boolean unlock;

    public static GetItemDialog show(final StoryItem item, final boolean unlock) {
        final GetItemDialog dialog = DialogManager.getInstance().showDialog(GetItemDialog.class);
        dialog.setup(item, unlock);
        // The instance is returned so callers can act on the open dialog.
        return dialog;
    }

    @Override
    public String getTitle() {
        return L.loc(unlock ? "dialog.item.unlock.title" : "dialog.item.get.title");
    }

    @Override
    protected boolean isCloseEnabled() {
        return false;
    }

    @Override
    protected boolean canHideByKey() {
        return false;
    }

    @Override
    public void onLanguageChanged(final Language language) {
        super.onLanguageChanged(language);
        // The shared button gets its label here, so the text follows the active language.
        button.setText(L.loc("dialog.great"));
    }

    @Override
    protected void setup() {
        super.setup();
        button.addListener(new ChangeListener() {
            @Override
            public void changed(final ChangeListener.ChangeEvent event, final Actor actor) {
                DialogManager.getInstance().hideDialog(GetItemDialog.this);
            }
        });
    }

    @Override
    protected void willHide() {
        // This branch uses the same unlock flag that chose the title and message, so the inventory
        // action matches what the player was shown.
        super.willHide();
        if (unlock) {
            PlayerInventory.getInstance().unlockItem(item);
        } else {
            PlayerInventory.getInstance().giveItem(item);
        }
    }

    private void setup(final StoryItem item, final boolean unlock) {
        this.item = item;
        this.unlock = unlock;
        // setItem runs before the message is set; it sets the icon, and the localized message
        // takes the item name as its argument.
        setItem(item);
        text.setText(L.loc(unlock ? "dialog.item.unlock.message" : "dialog.item.get.message", item.getName()));
    }
}
