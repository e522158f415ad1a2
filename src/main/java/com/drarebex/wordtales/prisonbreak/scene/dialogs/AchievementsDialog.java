/*
 * Asks the player to sign in so achievements can be collected. willShow fills the inherited
 * AlertDialog content in single-button mode, with onClick as the action. On Android it then hides
 * that inherited right button and shows an extra sign-in button that also calls onClick; on other
 * platforms the inherited button stays. The login result decides whether onClick hides the dialog,
 * and layout moves the inherited message up to make room for a trophy image.
 */
package com.drarebex.wordtales.prisonbreak.scene.dialogs;

import com.jalbevio.commons.localization.Language;
import com.jalbevio.commons.scene.Image;
import com.jalbevio.commons.scene.dialogs.DialogManager;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;
import com.drarebex.wordtales.prisonbreak.localization.L;
import com.drarebex.wordtales.prisonbreak.scene.AnimatedTextButton;
import com.drarebex.wordtales.prisonbreak.status.AchievementsManager;

public final class AchievementsDialog extends AlertDialog {
	private AnimatedTextButton googleButton;
	private Image trophy;

	/**
	 * Only a successful login hides the dialog from here; on failure it stays open. When onClick
	 * is reached through the inherited right button, AlertDialog's listener hides the dialog after
	 * this call anyway.
	 */
	private void onClick() {
		AchievementsManager.getInstance().login(success -> {
			if (success) {
				DialogManager.getInstance().hideDialog(this);
			}
		});
	}

	public static void show() {
		DialogManager.getInstance().showDialog(AchievementsDialog.class);
	}

	@Override
	public void layout() {
		super.layout();

		message.setPositionX(0.5f, 0.8f, Align.center);

		trophy.setSizeX(-1f, 0.3f);
		trophy.setPositionX(0.5f, 0.55f, Align.center);

		googleButton.setSizeX(0.5f, 0.25f);
		googleButton.setPositionX(0.5f, 0.12f, Align.bottom);
	}

	@Override
	public void onLanguageChanged(Language language) {
		super.onLanguageChanged(language);
		googleButton.setText(L.loc("dialog.achievements.signin.google"));
	}

	@Override
	protected void setup() {
		super.setup();

		addActor(trophy = new Image("trophy-icon"));

		addActor(googleButton = new AnimatedTextButton(null, "google"));
		googleButton.getLabel().setWrap(true);
		googleButton.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeListener.ChangeEvent event, Actor actor) {
				onClick();
			}
		});
	}

	@Override
	protected void willShow() {
		super.willShow();

		// With a null right label, setContent takes its single-button branch, so the right button
		// gets the collect text and runs onClick; the title passed here is null.
		setContent(null, L.loc("dialog.achievements.title"), L.loc("dialog.achievements.collect"), () -> onClick(), null, null, null);

		// Google sign-in is only offered on Android; elsewhere the regular button is shown
		boolean isAndroid = Gdx.app.getType() == com.badlogic.gdx.Application.ApplicationType.Android;

		googleButton.setVisible(isAndroid);
		rightButton.setVisible(!isAndroid);
	}
}
