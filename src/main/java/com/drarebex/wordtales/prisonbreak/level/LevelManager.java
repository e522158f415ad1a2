/*
 * Maps the level numbers the player sees to positions in the current language's level set, using a
 * permutation seeded by the account's random seed. Level sets are loaded lazily from
 * "levels/<code>.levels" through StorageManager, renumbered, and cached per language;
 * onLanguageChanged preloads the new language. reshuffleLevels rebuilds the permutation band by
 * band, and getLevelData applies the mapping before reading the level from the active set.
 */
package com.drarebex.wordtales.prisonbreak.level;

import com.jalbevio.commons.account.AccountManager;
import com.jalbevio.commons.localization.Language;
import com.jalbevio.commons.localization.Localizable;
import com.jalbevio.commons.localization.Localization;
import com.jalbevio.commons.storage.StorageManager;
import com.jalbevio.commons.util.Debug;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.IntIntMap;
import com.drarebex.wordtales.prisonbreak.account.AccountData;

import java.util.Random;

import com.badlogic.gdx.math.RandomXS128;

import org.apache.commons.lang3.ArrayUtils;

public final class LevelManager implements Localizable {

	private static LevelManager instance;

	public static LevelManager getInstance() {
		if (instance == null) {
			instance = new LevelManager();
		}
		return instance;
	}

	/**
	 * Levels in this list keep their own number in every shuffle.
	 */
	private static final int[] NOT_SHUFFLED_LEVELS =
			new int[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 15, 30, 50, 150 };

	private final ObjectMap<Language, LevelSet> loadedLevelSets
		= new ObjectMap<>();

	/**
	 * Maps a displayed level number to its original number; it stays empty while the seed is 0 or
	 * below, so numbers then pass through unchanged.
	 */
	private final IntIntMap shuffledLevels = new IntIntMap();

	private LevelManager() {
		// A seed is generated only when none is set and the account is not registered.
		if (AccountData.getInstance().getRandomSeed() <= 0 && !AccountManager.getInstance().isRegistered()) {
			AccountData.getInstance().generateRandomSeed();
		}
		reshuffleLevels();
	}

	private LevelSet getActiveLevelSet() {
		return loadLevelSet(Localization.getInstance().getLanguage());
	}

	private LevelSet loadLevelSet(Language language) {
		LevelSet levelSet = loadedLevelSets.get(language);
		if (levelSet == null) {
			String fileName = String.format("levels/%s.levels", language.getCode());
			FileHandle file = Gdx.files.internal(fileName);
			if (!file.exists()) {
				throw new RuntimeException("LevelSet not found: " + fileName);
			}
			levelSet = StorageManager.getInstance().get(LevelSet.class, file);
			// Numbers are assigned before caching so that each regular level's number equals its
			// list position.
			levelSet.updateLevelNrs();
			loadedLevelSets.put(language, levelSet);
		}
		return levelSet;
	}

	private void shuffleLevels(int first, int last, Random random) {
		int[] levelNrs = new int[last - first + 1];
		for (int i = levelNrs.length - 1; i >= 0; i--) {
			levelNrs[i] = first + i;
		}
		// Fisher-Yates from the end, with fixed levels skipped; in the band 1..50, levels 1-10,
		// 15, 30 and 50 stay put and the other 37 are permuted among themselves.
		for (int i = levelNrs.length - 1; i >= 0; i--) {
			int j = random.nextInt(i + 1);
			if (ArrayUtils.contains(NOT_SHUFFLED_LEVELS, levelNrs[i])) {
				// fixed level stays in place
			} else if (ArrayUtils.contains(NOT_SHUFFLED_LEVELS, levelNrs[j])) {
				// retry this position with another random partner
				i++;
			} else {
				int tmp = levelNrs[j];
				levelNrs[j] = levelNrs[i];
				levelNrs[i] = tmp;
			}
		}
		for (int i = levelNrs.length - 1; i >= 0; i--) {
			shuffledLevels.put(first + i, levelNrs[i]);
		}
	}

	public int getLevelCount() {
		return getActiveLevelSet().getLevelCount();
	}

	public Level getLevelData(int levelNr) {
		// Numbers below 1 are treated as 1.
		levelNr = Math.max(1, levelNr);
		levelNr = getOriginalLevelNr(levelNr);
		return getActiveLevelSet().getLevel(levelNr);
	}

	public int getOriginalLevelNr(int levelNr) {
		// Numbers at or above the level count, and every number for a super user, are returned
		// unchanged; a number with no entry maps to itself.
		return levelNr >= getActiveLevelSet().getLevelCount() || Debug.isSuperUser()
				? levelNr : shuffledLevels.get(levelNr, levelNr);
	}

	@Override
	public void onLanguageChanged(Language language) {
		loadLevelSet(language);
	}

	public void reshuffleLevels() {
		// The table is cleared before the seed check, so a seed of 0 or below leaves no mapping at
		// all.
		shuffledLevels.clear();
		long randomSeed = AccountData.getInstance().getRandomSeed();
		if (randomSeed <= 0) {
			return;
		}
		Random random = new RandomXS128(randomSeed);

		// Levels only move within their own band, and the single-level band 100 never moves; the
		// same seed always reproduces the same order.
		shuffleLevels(1, 50, random);
		shuffleLevels(51, 99, random);
		shuffleLevels(100, 100, random);
		shuffleLevels(101, 120, random);
		shuffleLevels(121, 200, random);
		shuffleLevels(201, 3000, random);
	}

}
