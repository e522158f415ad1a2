/*
 * Holds one level's words, its wrong-letter counts and its number; create orders the words by
 * length and then alphabetically.
 */
package com.drarebex.wordtales.prisonbreak.level;

import java.util.Arrays;
import java.util.Comparator;

public final class Level {

	/**
	 * Shorter strings come first and equal lengths fall back to String.compareTo, so "cat", "be",
	 * "ant" sort to "be", "ant", "cat".
	 */
	public static class WordLengthComparator implements Comparator<String> {

		@Override
		public int compare(String a, String b) {
			int len1 = a.length();
			int len2 = b.length();
			if (len1 > len2) {
				return 1;
			} else if (len1 < len2) {
				return -1;
			} else {
				return a.compareTo(b);
			}
		}

	}

	private int level;

	private int[] letters;

	private String[] words;

	public static Level create(int[] letters, String[] words) {
		Level level = new Level();
		level.letters = letters;
		level.words = words;
		// The caller's array is sorted in place, and that same array is the one the level stores.
		Arrays.sort(words, new WordLengthComparator());
		return level;
	}

	public int getNr() {
		return level;
	}

	public String[] getWords() {
		return words;
	}

	public int[] getWrongLetterCounts() {
		return letters;
	}

	public void setNr(int level) {
		this.level = level;
	}

	@Override
	public String toString() {
		// A number of 0 or below is left out of the text.
		if (level > 0) {
			return String.format("Level %d: %s", level, Arrays.toString(words));
		} else {
			return String.format("Level: %s", Arrays.toString(words));
		}
	}

}
