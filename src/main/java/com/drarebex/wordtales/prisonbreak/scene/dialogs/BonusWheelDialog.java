/*
 * Runs a one-spin reward wheel. willShow clears the spin flag, turns the wheel to a random sector,
 * and pauses the cell and game-screen music in favour of looping bonus music. The first tap, on
 * the button or on the wheel, starts the spin. When the rotation ends, finishSpinning credits the
 * reward and re-enables the button, and the next tap hides the dialog and requests an interstitial
 * ad. willHide fades out the bonus music and resumes a paused track only if its screen is still
 * active; neither the back key nor a close button dismisses the dialog.
 */
package com.drarebex.wordtales.prisonbreak.scene.dialogs;

import com.jalbevio.commons.audio.AudioManager;
import com.jalbevio.commons.audio.MusicTrack;
import com.jalbevio.commons.scene.BaseWidgetGroup;
import com.jalbevio.commons.scene.Image;
import com.jalbevio.commons.scene.Label;
import com.jalbevio.commons.scene.dialogs.DialogManager;
import com.jalbevio.commons.screens.ScreenManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.RotateByAction;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.drarebex.wordtales.prisonbreak.ads.AdManager;
import com.drarebex.wordtales.prisonbreak.localization.L;
import com.drarebex.wordtales.prisonbreak.scene.AnimatedTextButton;
import com.drarebex.wordtales.prisonbreak.scene.GravityImage;
import com.drarebex.wordtales.prisonbreak.screens.game.GameScreen;
import com.drarebex.wordtales.prisonbreak.screens.story.StoryEnvironmentPlayer;
import com.drarebex.wordtales.prisonbreak.status.RewardBonus;
import com.drarebex.wordtales.prisonbreak.status.RewardStatus;

public final class BonusWheelDialog extends LargeDialog {
	private static final int EXPLOSION_ANIMATION_COIN_COUNT = 50;
	private BonusWheel wheel;
	private AnimatedTextButton button;
	/**
	 * True from the first tap for the rest of this showing, so the second tap closes the dialog
	 * instead of spinning again.
	 */
	private boolean spinned;
	/**
	 * Set by spin before the animation starts, and read by finishSpinning to pick the coin icon
	 * and credit the bonus.
	 */
	private int reward;
	private MusicTrack backgroundMusic;
	private MusicTrack pausedMusicCell;
	private MusicTrack pausedMusicGame;

	private void buttonTap() {
		// The button is untouchable while spinning, but the wheel's own click listener also calls
		// here, so this check is what ignores taps during a spin.
		if (!wheel.spinning) {
			if (!spinned) {
				spinned = true;
				wheel.spin();
				button.setTouchable(Touchable.disabled);
			} else {
				reward = 0;
				DialogManager.getInstance().hideDialog(this);
				AdManager.getInstance().showInterstitial();
			}
		}
	}

	public static void show() {
		DialogManager.getInstance().showDialog(BonusWheelDialog.class);
	}

	private void startExplosion(String icon) {
		for (int i = 0; i < EXPLOSION_ANIMATION_COIN_COUNT; i++) {
			GravityImage coin = GravityImage.obtain(icon);
			addActor(coin);
			coin.setSizeX(-1f, 0.1f);
			coin.setOrigin(Align.center);
			coin.setPositionX(0.5f, 0.5f, Align.center);
			coin.animateExplosion();
		}
	}

	@Override
	public String getTitle() {
		return L.loc("bonus.title");
	}

	@Override
	public void layout() {
		super.layout();

		wheel.setSizeX(-1f, 0.67f);
		wheel.setPositionX(0.5f, 0.59f, Align.center);
		wheel.setOrigin(Align.center);

		button.setSizeX(-1f, 0.16f);
		button.setPositionX(0.5f, 0.15f, Align.center);
	}

	@Override
	protected void setup() {
		super.setup();

		// Fetched once here and set to loop; willShow plays it and willHide fades it out.
		backgroundMusic = AudioManager.getInstance().getMusic("bonus");
		backgroundMusic.setLooping(true);

		addActor(wheel = new BonusWheel());
		addActor(button = new AnimatedTextButton(null, "green"));
		button.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeListener.ChangeEvent event, Actor actor) {
				buttonTap();
			}
		});
	}

	@Override
	protected void willHide() {
		super.willHide();

		if (backgroundMusic != null) {
			backgroundMusic.fadeOut(1f);
		}

		AdManager.getInstance().showInterstitial();

		// Resume the music paused in willShow, if its screen is still active
		if (pausedMusicCell != null) {
			// willShow stores the track even when it was not playing, so here it is faded in
			// whenever it exists and its screen is active.
			if (ScreenManager.getInstance().getActiveScreen() instanceof StoryEnvironmentPlayer) {
				pausedMusicCell.fade(0, 1f, 1f);
			}
			pausedMusicCell = null;
		}
		if (pausedMusicGame != null) {
			if (ScreenManager.getInstance().getActiveScreen() instanceof GameScreen) {
				pausedMusicGame.fade(0, 1f, 1f);
			}
			pausedMusicGame = null;
		}
	}

	@Override
	protected void willShow() {
		super.willShow();

		// Reset on every showing so that each showing allows exactly one spin.
		spinned = false;
		wheel.setRandomStartPosition();
		button.setText(L.locU("bonus.spin"));

		AudioManager am = AudioManager.getInstance();
		pausedMusicCell = am.getMusic("env/cell");
		pausedMusicGame = am.getMusic("gamescreen");

		if (pausedMusicCell != null && pausedMusicCell.isPlaying()) {
			pausedMusicCell.pause();
		}

		if (pausedMusicGame != null && pausedMusicGame.isPlaying()) {
			pausedMusicGame.pause();
		}

		if (backgroundMusic != null) {
			backgroundMusic.play();
		}
	}

	@Override
	protected boolean canHideByKey() {
		return false;
	}

	@Override
	protected boolean isCloseEnabled() {
		return false;
	}

	private class BonusWheel extends BaseWidgetGroup {
		/**
		 * Sections are placed SECTOR_DEGREES (36) apart, while spin divides the circle by
		 * values.length; the two agree when the bonus table has ten entries.
		 */
		private final int SECTION_COUNT = 10;
		private final float SECTOR_DEGREES = 360f / SECTION_COUNT;

		private BaseWidgetGroup numbersWheel;
		private WheelSection[] sections;
		private Image wheelLight;

		private Image needle;

		/**
		 * The negative rotation at which the needle flicks next: -18 at spin start, then -54, -90
		 * and so on, as each sector boundary passes the needle.
		 */
		private float nextSector;
		private boolean spinning;
		private RotateByAction rotateAction;
		/**
		 * Rest angle of the wheel. spin subtracts it, so the stop angle depends only on the chosen
		 * position.
		 */
		private float startRotation;

		public BonusWheel() {
			setTransform(true);
			setupNumbersWheel();
			setupNeedle();

			numbersWheel.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.forever(com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(
					com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo(1.05f, 1.05f, 1, Interpolation.sine),
					com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo(1f, 1f, 1, Interpolation.sine)
			)));
			wheelLight.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.forever(com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(
					com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo(1.05f, 1.05f, 1, Interpolation.sine),
					com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo(1f, 1f, 1, Interpolation.sine)
			)));

			addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					BonusWheelDialog.this.buttonTap();
				}
			});
		}

		private void finishSpinning() {
			AudioManager.getInstance().playSound("bonus-wheel-coins");
			startExplosion(reward >= 1000 ? "hint-icon" : "credits-icon");

			RewardStatus.getInstance().getBonus().collectBonus(reward);
			spinning = false;
			// Java's % keeps the sign, so the rest angle stays within one turn. Example: start 0
			// and position 3 rotate by -1080 + 108 = -972, and -972 % 360 gives -252.
			startRotation = numbersWheel.getRotation() % 360;
			button.setText(L.locU("bonus.collect"));
			button.setTouchable(Touchable.enabled);
		}

		private void setupNeedle() {
			addActor(needle = new Image("bonus-wheel-pin"));
		}

		private void setupNumbersWheel() {
			numbersWheel = new BaseWidgetGroup();
			numbersWheel.setTransform(true);
			numbersWheel.setBackground("bonus-wheel");
			addActor(numbersWheel);

			addActor(wheelLight = new Image("bonus-wheel-light"));

			// Section i is rotated 90 - 36i degrees, so value i points up, where the needle sits,
			// whenever the wheel's rotation is 36i modulo 360.
			int[] values = RewardStatus.getInstance().getBonus().getBonusValues();
			sections = new WheelSection[values.length];
			int i = 0;
			float rotation = 90;
			for (int cash : values) {
				WheelSection section = new WheelSection();
				section.setup(cash);
				section.setRotation(rotation);
				rotation -= SECTOR_DEGREES;
				numbersWheel.addActor(section);
				sections[i++] = section;
			}
		}

		@Override
		public void act(float delta) {
			super.act(delta);

			if (spinning) {
				Interpolation interpolation = rotateAction.getInterpolation();
				// Progress is recomputed with the action's own interpolation so that the needle
				// ticks match the visible rotation.
				float progress = rotateAction.getTime() / rotateAction.getDuration();

				if (interpolation != null) {
					progress = interpolation.apply(progress);
				}

				// Flick the needle each time the wheel passes another sector
				float rotated = rotateAction.getAmount() * progress;
				// At most one threshold is consumed per frame, so a frame that crosses several
				// boundaries flicks the needle once and catches up on later frames.
				if (rotated <= nextSector) {
					nextSector -= SECTOR_DEGREES;

					needle.clearActions();
					needle.addAction(
							com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(
									com.badlogic.gdx.scenes.scene2d.actions.Actions.rotateTo(30f, 0.03f),
									com.badlogic.gdx.scenes.scene2d.actions.Actions.rotateTo(0f, 0.08f, Interpolation.sine)
							)
					);
				}
			}
		}

		@Override
		public void layout() {
			super.layout();

			numbersWheel.setSizeX(-1f, 1f);
			numbersWheel.setPositionX(0.5f, 0.5f, Align.center);

			numbersWheel.setOrigin(Align.center);

			wheelLight.setSizeX(-1f, 0.825f);
			wheelLight.setPositionX(0.5f, 0.5f, Align.center);
			wheelLight.setOrigin(Align.center);

			needle.setSizeX(-1f, 0.15f);
			needle.setPositionX(0.5f, 0.98f, Align.center);
			// The pivot sits at 80% of the needle's height, so the 30-degree flick in act swings
			// it about its upper part.
			needle.setOrigin(needle.getWidth() / 2f, needle.getHeight() * 0.8f);

			// Each section's left edge and origin sit at the wheel centre, so its rotation turns
			// it like a spoke around that centre.
			for (WheelSection section : sections) {
				section.setSizeX(0.4f, 0.15f);
				section.setPositionX(0.5f, 0.5f, Align.left);
				section.setOrigin(Align.left);
			}
		}

		public void setRandomStartPosition() {
			// MathUtils.random(int, int) includes both ends, so this picks one of 11 multiples of
			// 36 from 0 to 360; 0 and 360 give the same angle.
			startRotation = com.badlogic.gdx.math.MathUtils.random(0, SECTION_COUNT) * SECTOR_DEGREES;
			numbersWheel.setRotation(startRotation);
		}

		public void spin() {
			RewardBonus rewardBonus = RewardStatus.getInstance().getBonus();
			int[] values = rewardBonus.getBonusValues();
			int position = rewardBonus.getRandomBonusPosition();

			reward = values[position];

			// Three full turns, then stop on the chosen position
			rotateAction = com.badlogic.gdx.scenes.scene2d.actions.Actions.rotateBy((-360 * 3) - startRotation + 360f / values.length * position, 5f, Interpolation.fade);
			numbersWheel.addAction(
					com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(
							rotateAction,
							com.badlogic.gdx.scenes.scene2d.actions.Actions.run(() -> this.finishSpinning())
					)
			);
			AudioManager.getInstance().playSound("bonus-wheel-spin");
			// The first flick comes half a sector into the turn, where the first boundary passes
			// the needle.
			nextSector = -SECTOR_DEGREES / 2f;
			spinning = true;
		}
	}

	/**
	 * One value slice. Its wrapper takes the section's height as its width and the section's width
	 * as its height, then turns -90 degrees about its centre, so the turned wrapper covers the
	 * same area as the section.
	 */
	private static class WheelSection extends BaseWidgetGroup {
		private final Label label;
		private final Image icon;
		private final BaseWidgetGroup wrapper;
		private boolean bomb;

		public WheelSection() {
			setTransform(true);

			wrapper = new BaseWidgetGroup();
			wrapper.setTransform(true);

			label = new Label(Align.center, "bold");
			label.setShadowStyle(new Label.LabelShadowStyle(new Color(0, 0, 0, 0.8f), 0.1f, -0.1f));
			wrapper.addActor(label);

			icon = new Image();
			wrapper.addActor(icon);

			addActors(wrapper);
		}

		@Override
		public void layout() {
			super.layout();

			wrapper.setSizeX(getHeight(), getWidth());
			wrapper.setOrigin(Align.center);
			wrapper.setPositionX(0.5f, 0.5f, Align.center);
			wrapper.setRotation(-90);

			label.setSizeX(0.9f, 0.15f);
			label.setPositionX(0.5f, 0.55f, Align.center);

			// bomb is set by setup, which runs before the section is added to the wheel, so the
			// first layout already sees it.
			icon.setSizeX(bomb ? 0.9f : 0.7f, -1f);
			icon.setPositionX(0.5f, bomb ? 0.85f : 0.8f, Align.center);
		}

		// Values of 1000 and above are hints, counted in thousands
		public void setup(int bonusValue) {
			if (bonusValue >= 1000) {
				// Integer division shows whole thousands, so 2000 and 2500 both show 2 with the
				// hint icon.
				label.setText(bonusValue / 1000);
				icon.setDrawable("hint-icon");
				bomb = true;
			} else {
				label.setText(bonusValue);
				icon.setDrawable("credits-icon");
				bomb = false;
			}
		}
	}
}
