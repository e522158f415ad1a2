/*
 * Holds a language's levels: regular levels numbered below FIRST_TIME_LEVEL come first, and time
 * levels numbered at or above it come after them. The counts and the last regular number are
 * transient caches filled lazily by countLevels, and updateLevelNrs renumbers regular levels by
 * their list position.
 */
package com.drarebex.wordtales.prisonbreak.level;

import com.jalbevio.commons.localization.Language;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class LevelSet implements Iterable<Level> {

	public static final int FIRST_TIME_LEVEL = 100000;

	public List<Level> levels = new ArrayList<>();

	private transient int levelCount;

	private transient int timeLevelCount;

	public Language language;

	private transient int lastLevelNr;

	protected LevelSet() {
	}

	public LevelSet(Language language) {
		this.language = language;
	}

	/**
	 * Scans from the end, so lastLevelNr becomes the number of the last non-null regular level in
	 * list order; null entries are not counted.
	 */
	public void countLevels() {
		timeLevelCount = 0;
		levelCount = 0;
		lastLevelNr = 0;
		for (int i = levels.size() - 1; i >= 0; i--) {
			Level level = levels.get(i);
			if (level == null) {
				continue;
			}
			if (level.getNr() >= FIRST_TIME_LEVEL) {
				timeLevelCount++;
			} else {
				levelCount++;
				if (lastLevelNr == 0) {
					lastLevelNr = level.getNr();
				}
			}
		}
	}

	public int getLastLevel() {
		// Zero means not yet counted, so a set with no regular levels recounts on every call.
		if (lastLevelNr == 0) {
			countLevels();
		}
		return lastLevelNr;
	}

	public Level getLevel(int levelNr) {
		if (levelNr > 0 && levelNr <= getLevelCount()) {
			// This relies on the regular levels filling the first getLevelCount() positions.
			return levels.get(levelNr - 1);
		} else if (levelNr >= FIRST_TIME_LEVEL) {
			// Scans time levels from the end and stops at the first regular one; with time levels
			// 100000 and 100005, a request for 100003 returns 100000.
			for (int i = levels.size() - 1; i >= 0; i--) {
				Level level = levels.get(i);
				if (level.getNr() < FIRST_TIME_LEVEL) {
					break;
				} else if (level.getNr() <= levelNr) {
					return level;
				}
			}
		}
		return null;
	}

	public int getLevelCount() {
		if (levelCount == 0) {
			countLevels();
		}
		return levelCount;
	}

	public int getTimeLevelCount() {
		if (timeLevelCount == 0) {
			countLevels();
		}
		return timeLevelCount;
	}

	@Override
	public Iterator<Level> iterator() {
		return levels.iterator();
	}

	@Override
	public String toString() {
		return "LevelSet: " + language;
	}

	public void updateLevelNrs() {
		int levelCount = getLevelCount();
		for (int i = 1; i <= levelCount; i++) {
			Level level = getLevel(i);
			// Time levels keep their stored numbers; each regular level gets its 1-based position.
			if (level == null || level.getNr() >= FIRST_TIME_LEVEL) {
				continue;
			}
			level.setNr(i);
		}
	}

}
