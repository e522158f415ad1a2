/*
 * Bridges achievements to GameCenterManager, which receives both platform ids for each call. setup
 * must run first so the ids are loaded before game center is enabled. After the first successful
 * enable or login, handleFirstLogin reports progress made so far. The counts come from Books and
 * the player inventory.
 */
package com.drarebex.wordtales.prisonbreak.status;

import com.jalbevio.commons.gamecenter.GameCenterManager;
import com.jalbevio.commons.storage.Storage;
import com.jalbevio.commons.storage.StorageManager;
import com.drarebex.wordtales.prisonbreak.status.StoryPlayer.StorySection;

import org.robovm.pods.Callback1;

public final class AchievementsManager extends Storage<AchievementsManager> {

	private static AchievementsManager instance;

	private boolean firstLogin;

	private AchievementsManager() {
		super();
	}

	public static AchievementsManager getInstance() {
		if (instance == null) {
			instance = StorageManager.getInstance().get(AchievementsManager.class);
		}
		return instance;
	}

	private void handleFirstLogin() {
		// The flag is set and stored before anything is reported, so a later login skips this
		// block.
		if (!firstLogin) {
			firstLogin = true;
			store();

			PlayerInventory inventory = PlayerInventory.getInstance();
			StoryPlayer player = StoryPlayer.getInstance();
			int currentDay = player.getCurrentDay();
			StorySection currentSection = player.getCurrentSection();

			// Unlocks are based on reaching day 2, owning the spoon or disco lamp, and section
			// ordinals at or past Hallway or Garage, which depend on the declaration order of
			// StorySection. Counted achievements are sent only when the count is above zero.
			// Freedom, CatchMeIfYouCan, Gotcha and Quickie are not reported here.
			if (currentDay >= 2) {
				unlockAchievement(Achievement.FirstDay);
			}
			if (inventory.hasItem(StoryItem.spoon)) {
				unlockAchievement(Achievement.TheJourneyBegins);
			}
			if (currentSection.ordinal() >= StorySection.Hallway.ordinal()) {
				unlockAchievement(Achievement.Breakthrough);
			}
			if (currentSection.ordinal() >= StorySection.Garage.ordinal()) {
				unlockAchievement(Achievement.Hacker);
			}
			int readBooks = getAchievedBooks();
			if (readBooks > 0) {
				updateAchievement(Achievement.Bookworm, readBooks);
			}
			int brainiac = getAchievedSkills();
			if (brainiac > 0) {
				updateAchievement(Achievement.Brainiac, brainiac);
			}
			int decoration = getAchievedDecorations();
			if (decoration > 0) {
				updateAchievement(Achievement.NiceDecoration, decoration);
			}
			int tools = getAchievedTools();
			if (tools > 0) {
				updateAchievement(Achievement.ToolMaster, tools);
			}
			if (inventory.hasItem(StoryItem.lampDisco)) {
				unlockAchievement(Achievement.DiscoFever);
			}
		}
	}

	public int getAchievedBooks() {
		return Books.getInstance().getReadBooks();
	}

	public int getAchievedDecorations() {
		PlayerInventory inventory = PlayerInventory.getInstance();
		Iterable<StoryItem> itemList = StoryItem.getItemList(StoryItemType.decoration, null);
		int count = 0;
		for (StoryItem item : itemList) {
			// The default and comfort beds, the default lamp and the default toilet are not
			// counted.
			if (inventory.hasItem(item) && item != StoryItem.bedDefault && item != StoryItem.bedComfort && item != StoryItem.lampDefault && item != StoryItem.toiletDefault) {
				++count;
			}
		}
		return count;
	}

	public int getAchievedSkills() {
		return Books.getInstance().getAcquiredSkills();
	}

	public int getAchievedTools() {
		PlayerInventory inventory = PlayerInventory.getInstance();
		Iterable<StoryItem> itemList = StoryItem.getItemList(StoryItemType.tool, null);
		int count = 0;
		for (StoryItem item : itemList) {
			// The spoon and the file are left out of the count.
			if (inventory.hasItem(item) && item != StoryItem.spoon && item != StoryItem.file) {
				++count;
			}
		}
		return count;
	}

	public boolean isLoggedIn() {
		return GameCenterManager.getInstance().isLoggedIn();
	}

	public void login(final Callback1<Boolean> completion) {
		// handleFirstLogin runs only on success. The completion gets the flag either way and may
		// be null.
		GameCenterManager.getInstance().login(success -> {
			if (success) {
				handleFirstLogin();
			}
			if (completion != null) {
				completion.invoke(success);
			}
		});
	}

	public void setup() {
		Achievement.readAchievements();
		GameCenterManager.getInstance().enable(success -> {
			if (success) {
				handleFirstLogin();
			}
		});
	}

	public void showAchievements() {
		GameCenterManager.getInstance().showAchievements();
	}

	public void unlockAchievement(Achievement achievement) {
		GameCenterManager.getInstance().unlockAchievement(achievement.getAndroidId(), achievement.getIOSId());
	}

	/**
	 * Callers pass a running total, such as the number of books read so far, rather than an
	 * increment. The total comes from the achievements file.
	 */
	public void updateAchievement(Achievement achievement, int steps) {
		GameCenterManager.getInstance().updateAchievement(achievement.getAndroidId(), achievement.getIOSId(), steps, achievement.getTotalSteps());
	}
}
