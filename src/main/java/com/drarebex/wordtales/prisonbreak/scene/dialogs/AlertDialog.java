/*
 * Shows a titled message with one or two action buttons. Every static show overload fills in
 * defaults and ends in the seven-argument form, which gets the dialog from DialogManager and then
 * fills it through setContent. Each action button runs its stored callback once, clears it and
 * hides the dialog; the close button only runs the close callback.
 */
package com.drarebex.wordtales.prisonbreak.scene.dialogs;

import com.jalbevio.commons.scene.Label;
import com.jalbevio.commons.scene.dialogs.DialogManager;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.drarebex.wordtales.prisonbreak.localization.L;
import com.drarebex.wordtales.prisonbreak.scene.AnimatedTextButton;

public class AlertDialog extends DefaultDialog {
	/**
	 * Package-private so subclasses in this package, such as AchievementsDialog, can reposition it
	 * after this layout runs.
	 */
	Label message;
	private String titleText;
	protected AnimatedTextButton leftButton;
	protected AnimatedTextButton rightButton;
	private Runnable left;
	private Runnable right;
	private Runnable closeCallback;

	public static void show(String title, String description) {
		show(title, description, L.loc("dialog.ok"));
	}

	@Override
	public String getTitle() {
		return titleText;
	}

	@Override
	public void layout() {
		super.layout();

		message.setSizeX(0.88f, 0.5f);
		message.setLineHeight(0.21f);
		message.setPositionX(0.5f, 0.68f, Align.center);
	}

	/**
	 * A null rightButton label selects single-button mode. Example: show("T", "D", "OK") arrives
	 * here with rightButton null, so the right button is labelled OK and runs the left callback,
	 * and the left button is hidden.
	 */
	public void setContent(String title, String description, String leftButton, Runnable left, String rightButton, Runnable right, Runnable closeCallback) {
		this.titleText = title;
		titleLabel.setText(title);
		message.setText(description);
		this.closeCallback = closeCallback;

		if (rightButton != null) {
			this.leftButton.setText(leftButton);
			this.left = left;
			this.rightButton.setText(rightButton);
			this.right = right;

			// Both buttons are 0.36 wide, so the left one spans 0.12 to 0.48 and the right one
			// spans 0.52 to 0.88, leaving 0.04 between them.
			this.leftButton.setVisible(true);
			this.leftButton.setSizeX(0.36f, -1);
			// The two buttons sit either side of a gap at the centre.
			this.leftButton.setPositionX(0.48f, 0.12f, Align.bottomRight);

			this.rightButton.setVisible(true);
			this.rightButton.setSizeX(0.36f, -1);
			this.rightButton.setPositionX(0.52f, 0.12f, Align.bottomLeft);
		} else {
			// Single button mode: the right button carries the only action
			this.rightButton.setText(leftButton);
			this.right = left;
			this.rightButton.setSizeX(0.36f, -1);
			this.rightButton.setPositionX(0.5f, 0.12f, Align.bottom);
			this.leftButton.setVisible(false);
		}

		updateTitle();
	}

	@Override
	protected void setup() {
		super.setup();

		message = new Label(null, Align.center, "popup-dark");
		message.setWrap(true);

		leftButton = new AnimatedTextButton(null, "blue");
		leftButton.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeListener.ChangeEvent event, Actor actor) {
				// The callback is cleared after it runs so that a repeated change event before the
				// hide completes cannot run it twice; the dialog hides even when no callback was
				// set.
				if (left != null) {
					left.run();
					left = null;
				}

				DialogManager.getInstance().hideDialog(AlertDialog.this);
			}
		});

		rightButton = new AnimatedTextButton(null, "green");
		rightButton.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeListener.ChangeEvent event, Actor actor) {
				if (right != null) {
					right.run();
					right = null;
				}

				DialogManager.getInstance().hideDialog(AlertDialog.this);
			}
		});

		addActors(message, leftButton, rightButton);

		// Unlike the button callbacks, closeCallback is not cleared after it runs, and this
		// listener does not hide the dialog itself.
		close.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (closeCallback != null) {
					closeCallback.run();
				}
			}
		});
	}

	public static void show(String title, String description, String button) {
		AlertDialog.show(title, description, button, null);
	}

	public static void show(String title, String description, String button, Runnable buttonCallback) {
		AlertDialog.show(title, description, button, buttonCallback, null, null);
	}

	public static void show(String title, String description, String leftButton, Runnable leftCallback, String rightButton, Runnable rightCallback) {
		AlertDialog.show(title, description, leftButton, leftCallback, rightButton, rightCallback, null);
	}

	public static void show(String title, String description,
							String leftButton, Runnable leftCallback, String rightButton, Runnable rightCallback, Runnable closeCallback) {
		// Content is set after showDialog returns the instance, so every call replaces the
		// previous title, text and callbacks.
		AlertDialog dialog = DialogManager.getInstance().showDialog(AlertDialog.class);
		dialog.setContent(title, description, leftButton, leftCallback, rightButton, rightCallback, closeCallback);
	}
}
