/*
 * Runs the recurring daily reward: it decides when a bonus is ready, picks a random value from a
 * shuffled table, and pays it out as credits or free hints. collectBonus records the time, pays
 * the reward, stores the player state and reschedules the bonus push notification. Display goes
 * either to the wheel dialog or to the overlay, chosen by remote config.
 */
package com.drarebex.wordtales.prisonbreak.status;

import com.jalbevio.commons.scene.dialogs.DialogManager;
import com.jalbevio.commons.util.Debug;
import com.drarebex.wordtales.prisonbreak.RemoteConfig;
import com.drarebex.wordtales.prisonbreak.events.Events;
import com.drarebex.wordtales.prisonbreak.notifications.PushNotification;
import com.drarebex.wordtales.prisonbreak.notifications.PushNotifications;
import com.drarebex.wordtales.prisonbreak.scene.BonusOverlay;
import com.drarebex.wordtales.prisonbreak.scene.dialogs.BonusWheelDialog;

import com.badlogic.gdx.math.MathUtils;

import org.apache.commons.lang3.ArrayUtils;

public final class RewardBonus {

	/**
	 * 24 hours in milliseconds, 86,400,000.
	 */
	public static final long COLLECT_BONUS_TIME = 1000 * 60 * 60 * 24;

	private static final int[] BONUS_VALUES = { 20, 30, 40, 50, 60, 70, 80, 100, 1000, 3000 };

	private long lastCollect;

	static {
		// Shuffled once per class load, so the positions of the values change between runs while
		// getBonusValues and the random pick share the same order.
		ArrayUtils.shuffle(BONUS_VALUES);
	}

	public void collectBonus(int creditsToAdd) {
		lastCollect = System.currentTimeMillis();

		// Values of 1000 or more are paid as free hints instead of credits: 1000 gives one hint
		// and 3000 gives three.
		if(creditsToAdd>=1000)
		{
			int hintsToAdd = creditsToAdd/1000;
			PlayerStatus.getInstance().addFreeHints(hintsToAdd);
		}
		else
		{
			PlayerStatus.getInstance().addCredits(creditsToAdd);
		}

		store();

		PushNotifications.cancelNotification(PushNotification.BONUS);
		PushNotifications.scheduleNotification(PushNotification.BONUS, MathUtils.random(1, 3), (COLLECT_BONUS_TIME / 1000.0f));

		Events.bonusCollected(creditsToAdd);
	}

	public int[] getBonusValues() {
		return BONUS_VALUES;
	}

	public int getRandomBonus() {
		return BONUS_VALUES[getRandomBonusPosition()];
	}

	/**
	 * Rejection sampling: picks random positions until one falls in the chosen tier. That is 3000
	 * with a 2% chance, 100 or 1000 with 15%, and otherwise a value below 100. If both flags are
	 * set, either of the upper tiers is accepted. Each tier holds at least one value, so the loop
	 * ends.
	 */
	public int getRandomBonusPosition() {
		boolean max = MathUtils.randomBoolean(.02f);
		boolean second = MathUtils.randomBoolean(0.15f);

		while (true) {
			int amountPosition = MathUtils.random(BONUS_VALUES.length-1);
			int amount = BONUS_VALUES[amountPosition];

			if ((amount >= 2000 && max) || (amount >= 100 && amount<2000 && second) || (amount < 100 && !max && !second))
				return amountPosition;
		}
	}

	public long getRemainingBonusTime() {
		// Negative elapsed time, for example after the clock moves back, counts as zero, giving
		// the full 24 hours.
		return Math.max(0, COLLECT_BONUS_TIME - Math.max(0, System.currentTimeMillis() - lastCollect));
	}

	public boolean hasNeverCollected() {
		return lastCollect == 0;
	}

	public boolean isReady() {
		return getRemainingBonusTime() == 0;
	}

	public boolean isShown() {
		if (RemoteConfig.getInstance().isBonusWheel()) {
			BonusWheelDialog bonusDialog = DialogManager.getInstance().getDialog(BonusWheelDialog.class);
			return bonusDialog.isShown();
		} else {
			return BonusOverlay.isShown();
		}
	}

	protected void reset() {
		// Starts the countdown now, so after a reset the bonus is not ready for 24 hours.
		lastCollect = System.currentTimeMillis();
	}

	public void scheduleBonusNotification() {
		float bonusTime = (getRemainingBonusTime()/1000.0f);

		if (bonusTime > 0)
			PushNotifications.scheduleNotification(PushNotification.BONUS, MathUtils.random(1, 3), bonusTime);
	}

	private void store() {
		PlayerStatus.getInstance().store();
	}

	public void show() {
		// Debug mode skips the readiness check.
		if (Debug.isDebugMode() || isReady()) {
			if (RemoteConfig.getInstance().isBonusWheel()) {
				BonusWheelDialog.show();
			} else {
				BonusOverlay.show();
			}
		}
	}
}
