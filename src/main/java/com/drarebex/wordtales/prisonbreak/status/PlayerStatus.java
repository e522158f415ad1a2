/*
 * Holds the whole saved player state: credits, free hints, time-level progress, level progress,
 * story, inventory, books, extra words and reward status. The single instance is loaded through
 * StorageManager on first access, and other status classes reach it to store changes. Credit and
 * hint changes are saved with storeNow and then passed to listeners; level-progress changes are
 * stored and then sent to their own listeners. Level progress is tied to the current localization
 * language and is reset when that language changes.
 */
package com.drarebex.wordtales.prisonbreak.status;

import com.jalbevio.commons.account.AccountManager;
import com.jalbevio.commons.localization.Language;
import com.jalbevio.commons.localization.Localization;
import com.jalbevio.commons.storage.Storage;
import com.jalbevio.commons.storage.StorageManager;
import com.badlogic.gdx.utils.Array;
import com.drarebex.wordtales.prisonbreak.RemoteConfig;
import com.drarebex.wordtales.prisonbreak.account.AccountData;
import com.drarebex.wordtales.prisonbreak.events.Events;
import com.drarebex.wordtales.prisonbreak.level.LevelManager;

import org.robovm.pods.Callback1;

public final class PlayerStatus extends Storage<PlayerStatus> {

	private static PlayerStatus instance;

	/**
	 * The listener arrays are transient, so they are not part of the stored state and must be
	 * registered again after each load.
	 */
	private final transient Array<Callback1<Integer>> creditsAmountChangedListeners = new Array<Callback1<Integer>>();
	private final transient Array<Callback1<Integer>> freeHintsAmountChangedListeners = new Array<Callback1<Integer>>();
	private final transient Array<Callback1<LevelProgress>> levelProgressChangedListeners = new Array<Callback1<LevelProgress>>();

	private static final int START_CREDITS = 300;
	private int credits = START_CREDITS;
	private int freeHints = 1;
	private int timeLevelProgress = 0;
	private LevelProgress levelProgress;
	private StoryPlayer storyPlayer = new StoryPlayer();
	private final ExtraWords extraWords = new ExtraWords();
	private PlayerInventory inventory = new PlayerInventory();
	private final Books books = new Books();
	private final RewardStatus rewardStatus = new RewardStatus();

	/**
	 * Loads lazily, so the first call reads the stored state or creates it through StorageManager.
	 */
	public static PlayerStatus getInstance() {
		if (instance == null) {
			instance = StorageManager.getInstance().get(PlayerStatus.class);
		}

		return instance;
	}

	@SuppressWarnings("unused")
	private PlayerStatus() {
	}

	private synchronized void reportCreditsChanged() {
		for (Callback1<Integer> callback : creditsAmountChangedListeners) {
			callback.invoke(credits);
		}
	}

	private synchronized void reportFreeHintsChanged() {
		for (Callback1<Integer> callback : freeHintsAmountChangedListeners) {
			callback.invoke(freeHints);
		}
	}

	public synchronized void addCredits(int amount) {
		setCredits(credits + amount);
	}

	public synchronized void addFreeHints(int amount) {
		setFreeHints(freeHints + amount);
	}

	public void completeLevel() {
		completeLevel(Localization.getInstance().getLanguage(), getLevelProgress().level());
	}

	/**
	 * Only raises progress. With progress 3, completing level 3 gives 4, and completing level 1
	 * later leaves it at 4. It stores in every case.
	 */
	public void completeTimeLevel(int level) {
		if (timeLevelProgress <= level)
			timeLevelProgress = level + 1;
		store();
	}

	public LevelProgress createCustomLevelProgress() {
		return new LevelProgress(Localization.getInstance().getLanguage());
	}

	public synchronized int getAvailableCredits() {
		return credits;
	}

	protected Books getBooks() {
		return books;
	}

	protected ExtraWords getExtraWords() {
		return extraWords;
	}

	public synchronized int getFreeHints() {
		return freeHints;
	}

	protected PlayerInventory getInventory() {
		return inventory;
	}

	public LevelProgress getLevelProgress() {
		return getLevelProgress(Localization.getInstance().getLanguage());
	}

	protected RewardStatus getRewardStatus() {
		return rewardStatus;
	}

	public StoryPlayer getStoryPlayer() {
		return storyPlayer;
	}

	public int getTimeLevelProgress() {
		return timeLevelProgress;
	}

	/**
	 * For example, with 50 levels this is true once the level counter reaches 51.
	 */
	public boolean hasCompletedAllLevels() {
		int availableLevels = LevelManager.getInstance().getLevelCount();
		return getLevelProgress(Localization.getInstance().getLanguage()).level() > availableLevels;
	}

	public void listenForCreditsAmountChanged(Callback1<Integer> callback) {
		creditsAmountChangedListeners.add(callback);
	}

	public void listenForFreeHintsAmountChanged(Callback1<Integer> callback) {
		freeHintsAmountChangedListeners.add(callback);
	}

	public void listenForLevelProgressChanged(Callback1<LevelProgress> callback) {
		levelProgressChangedListeners.add(callback);
	}

	protected void reportLevelProgressChanged(LevelProgress levelProgress) {
		store();

		for (Callback1<LevelProgress> callback : levelProgressChangedListeners) {
			callback.invoke(levelProgress);
		}
	}

	/**
	 * Rebuilds the inventory, story, rewards, random seed and level order, then saves locally and
	 * to the account. Listeners receive null, so they must handle a missing level progress. Books
	 * and extra words are left as they are.
	 */
	public void reset() {
		credits = START_CREDITS;
		freeHints = 0;
		levelProgress = null;
		timeLevelProgress = 0;
		inventory = new PlayerInventory();
		storyPlayer = new StoryPlayer();
		rewardStatus.reset();
		AccountData.getInstance().generateRandomSeed();
		LevelManager.getInstance().reshuffleLevels();

		store();

		AccountManager.getInstance().saveData(true);

		reportLevelProgressChanged(null);
	}

	public void restartStory() {
		// Dropping the progress makes the next getLevelProgress call create a fresh one starting
		// at level 1.
		levelProgress = null;

		storyPlayer.restartStory();
		books.restartStory();

		storeNow();
	}

	public synchronized void setCredits(int credit) {
		this.credits = credit;

		storeNow();
		reportCreditsChanged();
	}

	public synchronized void setFreeHints(int freeHints) {
		this.freeHints = freeHints;

		storeNow();
		reportFreeHintsChanged();
	}

	/**
	 * With 300 credits, spending 120 leaves 180 and records the spend event. Spending 400 returns
	 * false and changes nothing.
	 */
	public synchronized boolean useCredits(int spent) {
		int credits = getAvailableCredits();

		if (spent <= credits) {
			setCredits(credits - spent);

			Events.spentCredits(spent);

			return true;
		} else {
			return false;
		}
	}

	/**
	 * Hints up to the remote free-hint level cost nothing. Above it, a free hint is used first,
	 * and otherwise the hint price goes through useCredits, which deducts only when enough credits
	 * remain. The hint is recorded in the account and events in every case.
	 */
	public void useHint() {
		if (levelProgress != null) {
			int level = levelProgress.level();
			if (level > RemoteConfig.getInstance().getFreeHintLevels()) {
				if (freeHints > 0) {
					--freeHints;
					setFreeHints(freeHints);
				} else {
					useCredits(RemoteConfig.getInstance().getHintPrice());
				}
			}
		}

		AccountData.getInstance().usedHint();

		Events.usedHint();
	}

	private void completeLevel(Language language, int levelNr) {
		if (!hasCompletedAllLevels()) {
			LevelProgress levelProgress = getLevelProgress(language);

			// Replaying an earlier level never moves progress back; setLevel both stores and
			// notifies listeners.
			if (levelProgress.level() <= levelNr) {
				levelProgress.setLevel(levelNr + 1);
			}
		}
	}

	private LevelProgress getLevelProgress(Language language) {
		if (levelProgress == null) {
			levelProgress = new LevelProgress(language);
		} else {
			// A language switch clears the words and letters but keeps the level number, since
			// reset does not touch it.
			if (levelProgress.language != language) {
				levelProgress.reset();
				levelProgress.language = language;
			}
		}

		return levelProgress;
	}
}
