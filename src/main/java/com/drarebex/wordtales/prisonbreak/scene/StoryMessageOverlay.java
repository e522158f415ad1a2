/*
 * Shows story messages on a single overlay that is created on first use and added to the status
 * bar's stage. showMessage stores the text and alignment, calls onLanguageChanged, lays out, and
 * queues an action chain: typewriter, hold, fade out, hide. If tools are requested and the current
 * day is at least 10, a tool button fades in. Pressing it blocks story actions, opens a scrolling
 * tool picker and cancels the fade. Tapping the top area closes the picker, puts back the full
 * message and starts a shorter fade.
 */
package com.drarebex.wordtales.prisonbreak.scene;

import com.jalbevio.commons.localization.Localization;
import com.jalbevio.commons.scene.BaseWidget;
import com.jalbevio.commons.scene.Label;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.drarebex.wordtales.prisonbreak.localization.L;
import com.drarebex.wordtales.prisonbreak.screens.story.StoryEnvironment;
import com.drarebex.wordtales.prisonbreak.screens.story.StoryEnvironmentPlayer;
import com.drarebex.wordtales.prisonbreak.screens.story.actions.StoryActions;
import com.drarebex.wordtales.prisonbreak.screens.story.prison.ToolEnvironment;
import com.drarebex.wordtales.prisonbreak.status.PlayerInventory;
import com.drarebex.wordtales.prisonbreak.status.SpecialEventManager;
import com.drarebex.wordtales.prisonbreak.status.StoryItem;
import com.drarebex.wordtales.prisonbreak.status.StoryItemType;
import com.drarebex.wordtales.prisonbreak.status.StoryPlayer;

public final class StoryMessageOverlay extends Overlay {
	/**
	 * One picker cell showing a tool's icon, name and speed; its visibility depends only on
	 * whether the active environment accepts the tool.
	 */
	private static class ToolItem extends ScrollingItemSelection.ScrollingItem {
		public ToolItem(ScrollingItemSelection selection, StoryItem item) {
			super(selection, item);
		}

		@Override
		public void layout() {
			// If the icon sized to 95% of the cell width ends up taller than 40% of the cell, it
			// is resized from the height instead, so it stays clear of the description at 43%.
			super.layout();
			icon.setSizeX(0.95f, -1);
			if (icon.getHeight() > getHeight() * 0.4f)
				icon.setSizeX(-1, 0.4f);
			icon.setOrigin(Align.center);
			icon.setPositionX(0.5f, 0.75f, Align.center);

			checkmark.setSizeX(0.3f, -1);
			checkmark.setPositionX(0.8f, 0.65f, Align.center);

			description.setSizeX(0.9f, 0.26f);
			description.setLineHeight(0.38f);
			description.setPositionX(0.5f, 0.43f, Align.center);

			coin.setSizeX(-1, 0.18f);
			coin.setPositionX(0.45f, 0.16f, Align.right);

			price.setSizeX(0.4f, 0.11f);
			price.setPositionX(0.5f, 0.16f, Align.left);

		}

		@Override
		protected void onClick() {
			// Clicking the tool already in use, or one not held, does nothing; otherwise it
			// becomes the used tool and the selection's items are updated so the checkmark moves.
			PlayerInventory inventory = PlayerInventory.getInstance();
			boolean selected = inventory.getUsedTool() == item;
			if (selected || !inventory.hasItem(item))
				return;

			inventory.setUsedTool(item);
			selection.updateItems();
		}

		@Override
		protected void update() {
			// Owned means both bought and unlocked. Any other tool gets a dark-gray icon and the
			// locked text, padded with a second line so it matches the two-line name and speed
			// text.
			StoryEnvironment env = StoryEnvironmentPlayer.getInstance().getActiveEnvironment();

			PlayerInventory inventory = PlayerInventory.getInstance();

			String imageId = item.getId();
			String descText = String.format("%s\n%s: %d", item.getName(), L.loc("item.speed"), item.getToolSpeed());

			boolean used = inventory.getUsedTool() == item;
			boolean bought = inventory.hasItem(item);
			boolean unlocked = inventory.isItemUnlocked(item);

			// instanceof is false for a null or non-tool environment, so every cell is hidden in
			// that case.
			boolean compatible = env instanceof ToolEnvironment && ((ToolEnvironment) env).isToolCompatible(item);
			boolean owned = bought && unlocked;

			setVisible(compatible);

			icon.setDrawable("item-" + imageId);
			icon.setColor(owned ? Color.WHITE : Color.DARK_GRAY);

			description.setText(owned ? descText : L.loc("item.locked") + "\n ");
			description.setColor(owned ? Color.WHITE : Color.GRAY);

			// The price is filled in, but the price and coin are hidden on every update.
			price.setText(item.getPrice());
			coin.setVisible(false);
			price.setVisible(false);
			checkmark.setVisible(used);
		}
	}

	private static StoryMessageOverlay instance;

	/**
	 * The full message, put back when the picker closes because clearing actions can stop the
	 * typewriter partway.
	 */
	private String message;
	/**
	 * Align bit flags; layout turns them into the label's anchor point.
	 */
	private int textAlign = Align.bottomLeft;
	private final BaseWidget topArea;
	private final Label label;
	private final AnimatedImageButton toolButton;
	private final ScrollingItemSelection toolSelection;

	private StoryMessageOverlay() {
		// Only child widgets take touches, so taps on empty overlay space are not caught by the
		// overlay itself.
		setTouchable(Touchable.childrenOnly);
		setVisible(false);

		topArea = new BaseWidget();

		label = new Label();
		label.setShadowStyle(new Label.LabelShadowStyle(Color.BLACK, 0.1f, -0.1f));

		toolButton = new AnimatedImageButton("tool-icon", "blue-round");
		toolSelection = new ScrollingItemSelection();
		// Cells are built once here, from the full tool list; update later hides the ones the
		// current environment can't use.
		toolSelection.setupItems(StoryItem.getItemList(StoryItemType.tool, null, null), ToolItem.class);

		addActors(topArea, label, toolButton, toolSelection);

		toolButton.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeListener.ChangeEvent event, Actor actor) {
				// Clearing the overlay's actions stops the typewriter and the pending fade, so the
				// message stays up while the picker is open.
				StoryEnvironmentPlayer.getInstance().blockAction();
				toolSelection.show();
				clearActions();
			}
		});

		topArea.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x,
					float y) {
				// Taps act only while the picker is open: story input is unblocked and the full
				// text is restored, then the text stays 2 s before a 0.5 s fade.
				if(toolSelection.isShown()){
					StoryEnvironmentPlayer.getInstance().unblockAction();
					toolSelection.hide();
					label.setText(message);
					label.removeInvisibleCharacters();
					addAction(Actions.sequence(Actions.delay(2), Actions.fadeOut(0.5f), Actions.visible(false)));
				}
			}
		});
	}

	protected static StoryMessageOverlay getInstance() {
		if (instance == null) {
			// The first call needs the status bar's stage to exist, because the overlay is added
			// to it here.
			StatusBar.getInstance().getStage().addActor(instance = new StoryMessageOverlay());
		}
		return instance;
	}

	public static void hide() {
		StoryMessageOverlay overlay = getInstance();
		// Pending actions are cleared first so a running typewriter or an older fade cannot reshow
		// or retime the overlay.
		overlay.clearActions();
		overlay.addAction(Actions.sequence(Actions.fadeOut(0.5f), Actions.visible(false)));

		overlay.toolButton.clearActions();
	}

	public static void hideImmediately() {
		StoryMessageOverlay overlay = getInstance();
		overlay.clearActions();
		overlay.setVisible(false);

		overlay.toolButton.clearActions();
	}

	public static boolean isShown() {
		return getInstance().isVisible();
	}

	public static void showMessage(String msg, float delay, int textAlign, boolean showTools) {
		getInstance().doShowMessage(msg, delay, textAlign, showTools);
	}

	/**
	 * Alpha is reset to 1 because the previous fadeOut left it at 0.
	 */
	private void doShowMessage(String msg, float delay, int textAlign, boolean showTools) {
		message = msg;
		this.textAlign = textAlign;
		onLanguageChanged(Localization.getInstance().getLanguage());

		layout(); // need this to get correct wrap width

		setAlpha(1);
		setVisible(true);

		clearActions();
		// Timing: the typewriter runs first, then the text holds for delay seconds, then fades
		// over 0.5 s and the overlay hides.
		addAction(Actions.sequence(StoryActions.typeWriter(label, msg, false, 0), Actions.delay(delay), Actions.fadeOut(0.5f), Actions.visible(false)));

		// Tools need both the flag and day ≥ 10; for example day 9 with showTools true gives
		// false.
		showTools = showTools ? StoryPlayer.getInstance().getCurrentDay() >= 10 : false;

		toolButton.clearActions();
		// Starting at alpha 0 makes the 0.5 s fadeIn go from fully transparent.
		toolButton.setAlpha(0);
		toolButton.setVisible(showTools);
		toolSelection.setVisible(showTools);

		if (showTools) {
			toolButton.addAction(Actions.fadeIn(0.5f));
			// 1.85 s in, if the tools tutorial is shown, story input is blocked and the overlay's
			// actions are cleared. The label then gets the full text so the message stays complete
			// and visible under the tutorial.
			addAction(Actions.delay(1.85f, Actions.run(() -> {if(SpecialEventManager.showTutorial(TutorialOverlay.TutorialType.Tools)){
				StoryEnvironmentPlayer.getInstance().blockAction();
				clearActions();
				label.setText(msg);
			}})));
		}
	}
	@Override
	public void layout() {
		super.layout();

		label.setSizeX(0.9f, 0.07f);
		label.setLineHeight(0.30f);

		label.setAlignment(textAlign);

		// alignment bits: 2 top, 4 bottom, 8 left, 16 right
		final float spacing = 0.04f;
		// Worked example: bottomLeft gives offX = offY = 0.04, pinning the label's bottom-left
		// corner 4% in from both edges. With no bits set, the label is centered at 0.5, 0.5. Left
		// is tested before right, and top before bottom.
		float offX = 0.5f, offY = 0.5f;
		if ((textAlign & Align.left) != 0)
			offX = spacing;
		else if ((textAlign & Align.right) != 0)
			offX = 1 - spacing;

		if ((textAlign & Align.top) != 0)
			offY = 1 - spacing;
		else if ((textAlign & Align.bottom) != 0)
			offY = spacing;

		label.setPositionX(offX, offY, textAlign);

		// The top 82% is the tap area that closes the picker; the tool button sits in the strip
		// below it.
		topArea.setSizeX(1, 0.82f);
		topArea.setPositionX(0, 1, Align.topLeft);

		toolButton.setSizeX(0.14f, -1);
		toolButton.setPositionX(0.98f, 0.01f, Align.bottomRight);

		int bottomInset = com.badlogic.gdx.Gdx.graphics.getSafeInsetBottom();
		// The picker is the safe inset plus 21% of the overlay's height tall, with its top at
		// -inset, below the overlay's bottom edge. Example: inset 34 and height 1000 give 244 tall
		// with the top at -34.
		toolSelection.setSizeX(1, bottomInset + getHeight() * 0.21f);
		toolSelection.setPosition(0, -bottomInset, Align.topLeft);
	}
}
