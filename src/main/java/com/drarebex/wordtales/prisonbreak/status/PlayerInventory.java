/*
 * Holds the player's story items: how many of each are owned, which may be bought, the tool in use
 * and the decorations placed in the cell. The instance lives inside PlayerStatus and is reached
 * through getInstance, which adds default items once per instance before first use. Buying checks
 * the unlock state and credits, then goes through giveItem, which also drives achievements.
 * Decorations swap within their slot, so using one returns the one it displaced. Each change calls
 * PlayerStatus.store to persist the whole player state.
 */
package com.drarebex.wordtales.prisonbreak.status;

import com.badlogic.gdx.utils.Array;
import com.drarebex.wordtales.prisonbreak.screens.story.StoryEnvironment;
import com.drarebex.wordtales.prisonbreak.screens.story.StoryEnvironmentPlayer;
import com.drarebex.wordtales.prisonbreak.screens.story.prison.ToolEnvironment;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class PlayerInventory {
	private final Map<StoryItem, Integer> inventory = new HashMap<StoryItem, Integer>();

	private final Set<StoryItem> unlockedItems = new HashSet<StoryItem>();

	private final Set<StoryItem> usedDecorations = new HashSet<StoryItem>();

	private StoryItem usedTool = StoryItem.spoon;

	/**
	 * Marked transient, so it is not meant to be stored and the defaults are checked again for
	 * each instance; the default methods are guarded so a repeat adds nothing twice.
	 */
	private transient boolean defaultsAdded;

	public PlayerInventory() {
		StoryItem.readItems();
	}

	public static PlayerInventory getInstance() {
		PlayerInventory inventory = PlayerStatus.getInstance().getInventory();

		if (!inventory.defaultsAdded) {
			inventory.defaultsAdded = true;

			inventory.addDefaults();
		}

		return inventory;
	}

	protected void addDefaults() {
		addDefaultUnlockedItems();
		addDefaultTools();
		addDefaultDecorations();
	}

	/**
	 * Fails without charging unless the item is unlocked and the credits cover its price. For
	 * example, with 300 credits and a price of 250, 50 credits remain, the item count rises by
	 * one, and a tool is equipped at once.
	 */
	public boolean buyItem(StoryItem item) {
		boolean ok = true;

		if (!unlockedItems.contains(item))
			ok = false;

		if (ok) {
			int credits = PlayerStatus.getInstance().getAvailableCredits();

			if (credits < item.getPrice())
				ok = false;
		}

		if (ok) {
			PlayerStatus.getInstance().useCredits(item.getPrice());

			giveItem(item);

			if (item.getType() == StoryItemType.tool) {
				setUsedTool(item);
			}
		}

		return ok;
	}

	public int getItemQuantity(StoryItem item) {
		Integer quantity = inventory.get(item);

		return quantity != null ? quantity : 0;
	}

	public StoryItem getUsedTool() {
		return usedTool;
	}

	/**
	 * Stores the count before the achievement updates, so the new quantity is saved even if an
	 * achievement call fails.
	 */
	public void giveItem(StoryItem item) {
		if (inventory.containsKey(item)) {
			inventory.put(item, inventory.get(item) + 1);
		} else {
			inventory.put(item, 1);
		}

		store();

		AchievementsManager achievements = AchievementsManager.getInstance();

		// Achievements:
		if (item.getType() == StoryItemType.decoration) {
			// Decoration bought (except default decorations)
			if (item != StoryItem.bedDefault && item != StoryItem.bedComfort && item != StoryItem.lampDefault
					&& item != StoryItem.toiletDefault) {
				achievements.updateAchievement(Achievement.NiceDecoration, achievements.getAchievedDecorations());
			}
		}

		// Achievement
		if (item == StoryItem.lampDisco) {
			achievements.unlockAchievement(Achievement.DiscoFever);
		}

		// Achievement:
		if (item.getType() == StoryItemType.tool) {
			// Tool bought (except spoon and file)
			if (item != StoryItem.spoon && item != StoryItem.file) {
				achievements.updateAchievement(Achievement.ToolMaster, achievements.getAchievedTools());
			}
		}

		// Achievement:
		if (item == StoryItem.spoon) {
			achievements.unlockAchievement(Achievement.TheJourneyBegins);
		}
	}

	public boolean hasAllTools() {
		boolean allTools = true;

		for (StoryItem tool : StoryItem.getItemList(StoryItemType.tool, null)) {
			if (!hasItem(tool)) {
				allTools = false;
				break;
			}
		}

		return allTools;
	}

	public boolean hasItem(StoryItem item) {
		return getItemQuantity(item) > 0;
	}

	public boolean isDecorationUsed(StoryItem item) {
		return usedDecorations.contains(item);
	}

	public boolean isItemUnlocked(StoryItem item) {
		return unlockedItems.contains(item);
	}

	/**
	 * Returns the decoration that was taken out of use, or null for beds, lamps and toilets, which
	 * always keep something in their slot. Non-decorations throw.
	 */
	public StoryItem removeDecoration(StoryItem decoration) {
		if (decoration.getType() != StoryItemType.decoration) {
			throw new IllegalArgumentException("Item is no decoration: " + decoration);
		}

		StoryItem otherDecoration = decoration;

		// Beds, lamps and toilets cannot be removed.
		switch (decoration) {
		case bedDefault:
		case bedComfort:
		case lampDefault:
		case lampChandelier:
		case lampDisco:
		case toiletDefault:
		case toiletGold:
			otherDecoration = null;
			break;

		default:
			break;
		}

		if (otherDecoration != null) {
			usedDecorations.remove(otherDecoration);

			store();
		}

		return otherDecoration;
	}

	public void setUsedTool(StoryItem usedTool) {
		this.usedTool = usedTool;

		store();
	}

	/**
	 * Unlocks at most one item per call, the first in enum order that qualifies for this level, so
	 * callers must call again to pick up further items.
	 */
	public StoryItem shouldUnlockItem(int level) {
		for (StoryItem item : StoryItem.values()) {
			if (item.isUnlocked(level) && !unlockedItems.contains(item)) {
				unlockItem(item);

				return item;
			}
		}

		return null;
	}

	public void store() {
		PlayerStatus.getInstance().store();
	}

	public void unlockItem(StoryItem item) {
		if (!unlockedItems.contains(item)) {
			unlockedItems.add(item);

			store();
		}
	}

	/**
	 * Keeps the current tool if it is compatible with the environment's ToolEnvironment. Otherwise
	 * it scans the tool list from its end and equips the first owned, compatible tool. If none
	 * matches, or the environment is not a ToolEnvironment, the current tool is returned
	 * unchanged.
	 */
	public StoryItem useBestCompatibleTool(Class<? extends StoryEnvironment> environmentClass) {
		StoryEnvironment env = StoryEnvironmentPlayer.getInstance().getEnvironment(environmentClass);

		if (env instanceof ToolEnvironment) {
			ToolEnvironment tenv = (ToolEnvironment) env;

			if (!tenv.isToolCompatible(usedTool)) {
				Array<StoryItem> allTools = StoryItem.getItemList(StoryItemType.tool, null, null);
				allTools.reverse();

				for (StoryItem tool : allTools) {
					if (hasItem(tool) && tenv.isToolCompatible(tool)) {
						setUsedTool(tool);
						break;
					}
				}
			}
		}

		return usedTool;
	}

	/**
	 * Marks the decoration as used, then finds the item that shares its slot. If that item is in
	 * use, it is removed and returned; otherwise the result is null. Lamps have three options, so
	 * the counterpart depends on which lamp is placed: using lampDisco while lampDefault is in use
	 * removes lampDefault.
	 */
	public StoryItem useDecoration(StoryItem decoration) {
		if (decoration.getType() != StoryItemType.decoration) {
			throw new IllegalArgumentException("Item is no decoration: " + decoration);
		}

		usedDecorations.add(decoration);

		StoryItem otherDecoration = null;

		switch (decoration) {
		case bedComfort:
			otherDecoration = StoryItem.bedDefault;
			break;

		case bookshelf:
			otherDecoration = StoryItem.tv;
			break;

		case bedDefault:
			otherDecoration = StoryItem.bedComfort;
			break;

		case tv:
			otherDecoration = StoryItem.bookshelf;
			break;

		case toiletDefault:
			otherDecoration = StoryItem.toiletGold;
			break;

		case toiletGold:
			otherDecoration = StoryItem.toiletDefault;
			break;

		case lampChandelier:
			otherDecoration = usedDecorations.contains(StoryItem.lampDefault) ? StoryItem.lampDefault
					: StoryItem.lampDisco;
			break;

		case lampDefault:
			otherDecoration = usedDecorations.contains(StoryItem.lampChandelier) ? StoryItem.lampChandelier
					: StoryItem.lampDisco;
			break;

		case lampDisco:
			otherDecoration = usedDecorations.contains(StoryItem.lampDefault) ? StoryItem.lampDefault
					: StoryItem.lampChandelier;
			break;

		default:
			otherDecoration = null;
			break;
		}

		if (otherDecoration != null) {
			StoryItem removedDecoration = null;

			// If the other decoration is in use, it is replaced.
			if (usedDecorations.contains(otherDecoration)) {
				usedDecorations.remove(otherDecoration);
				removedDecoration = otherDecoration;
			}

			// Reuses otherDecoration as the return value, which is null when the counterpart was
			// not in use.
			otherDecoration = removedDecoration;
		}

		store();

		return otherDecoration;
	}

	/**
	 * Works like the level-based overload but checks story names, and unlocks only the first match
	 * found.
	 */
	public StoryItem shouldUnlockItem(String... stories) {
		for (StoryItem item : StoryItem.values()) {
			for (String story : stories) {
				if (item.isUnlocked(story) && !unlockedItems.contains(item)) {
					unlockItem(item);

					return item;
				}
			}
		}

		return null;
	}

	private void addDefaultDecorations() {
		// Runs only while no decoration is in use, which is the state of a new inventory.
		// bedComfort is owned from the start but not placed.
		if (usedDecorations.size() == 0) {
			usedDecorations.add(StoryItem.bedDefault);
			usedDecorations.add(StoryItem.lampDefault);
			usedDecorations.add(StoryItem.toiletDefault);

			inventory.put(StoryItem.bedDefault, 1);
			inventory.put(StoryItem.bedComfort, 1);
			inventory.put(StoryItem.lampDefault, 1);
			inventory.put(StoryItem.toiletDefault, 1);
		}
	}

	private void addDefaultTools() {
		if (!inventory.containsKey(StoryItem.screwdriver)) {
			inventory.put(StoryItem.screwdriver, 1);
		}
	}

	private void addDefaultUnlockedItems() {
		for (StoryItem item : StoryItem.values()) {
			// Items whose story check passes with null are open from the start.
			if (item.isUnlocked(null)) {
				unlockedItems.add(item);
			}
		}
	}
}
