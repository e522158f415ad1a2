/*
 * Lets the player pick wine or cigarettes as a bribe. Each item button opens BribeConfirmDialog
 * with that item and a callback that hides this dialog. The back key and close button are
 * disabled, so in this code only that callback hides the dialog. The label texts come from
 * onLanguageChanged, not setup.
 */
package com.drarebex.wordtales.prisonbreak.scene.dialogs;

import com.jalbevio.commons.localization.Language;
import com.jalbevio.commons.scene.Label;
import com.jalbevio.commons.scene.dialogs.DialogManager;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;
import com.drarebex.wordtales.prisonbreak.localization.L;
import com.drarebex.wordtales.prisonbreak.scene.AnimatedImageButton;
import com.drarebex.wordtales.prisonbreak.scene.dialogs.items.BribeConfirmDialog;
import com.drarebex.wordtales.prisonbreak.status.StoryItem;

public final class BribeDialog extends DefaultDialog {
	private AnimatedImageButton wine;
	private AnimatedImageButton cigarettes;
	private Label description;
	private Label bribe;

	/**
	 * Passed to BribeConfirmDialog as its callback; clicking an item does not hide this dialog by
	 * itself.
	 */
	private void finish() {
		DialogManager.getInstance().hideDialog(this);
	}

	public static void show() {
		DialogManager.getInstance().showDialog(BribeDialog.class);
	}

	@Override
	public String getTitle() {
		return L.loc("dialog.bribe.title");
	}

	@Override
	public void layout() {
		super.layout();

		description.setSizeX(0.8f, 0.07f);
		description.setPositionX(0.5f, 0.9f, Align.center);

		bribe.setSizeX(0.6f, 0.08f);
		bribe.setPositionX(0.5f, 0.77f, Align.center);

		wine.setSizeX(0.4f, -1f);
		// Both buttons are 0.4 wide and centred at 0.28 and 0.72, so they span 0.08 to 0.48 and
		// 0.52 to 0.92, mirrored about the middle.
		wine.setPositionX(0.28f, 0.4f, Align.center);

		cigarettes.setSizeX(0.4f, -1f);
		cigarettes.setPositionX(0.72f, 0.4f, Align.center);
	}

	@Override
	public void onLanguageChanged(Language language) {
		super.onLanguageChanged(language);

		description.setText(L.loc("dialog.bribe.description"));
		bribe.setText(L.loc("dialog.bribe.action"));
	}

	@Override
	protected void setup() {
		super.setup();

		// Created without text; onLanguageChanged fills in both labels.
		description = new Label(Align.center, "popup-dark");
		bribe = new Label(Align.center, "popup-dark");

		wine = new AnimatedImageButton("item-wine", "blue-square");
		cigarettes = new AnimatedImageButton("item-cigarettes", "blue-square");

		addActors(description, bribe, wine, cigarettes);

		wine.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeListener.ChangeEvent event, Actor actor) {
				BribeConfirmDialog.show(StoryItem.wine, () -> BribeDialog.this.finish());
			}
		});
		cigarettes.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeListener.ChangeEvent event, Actor actor) {
				BribeConfirmDialog.show(StoryItem.cigarettes, () -> BribeDialog.this.finish());
			}
		});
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
