/*
 * Tracks the player's progress through one word level: the letter pool for each word, which words
 * are solved, extra words found and letters removed by hints. startLevel builds that state from
 * the level data, and the complete and remove methods change it and persist it through
 * PlayerStatus.store. setLevel and reset clear the per-level state, and only setLevel also
 * notifies PlayerStatus listeners. The language field lets PlayerStatus detect a language switch
 * and discard progress that belongs to another language.
 */
package com.drarebex.wordtales.prisonbreak.status;

import com.jalbevio.commons.localization.Language;
import com.badlogic.gdx.utils.CharArray;
import com.drarebex.wordtales.prisonbreak.level.LetterManager;
import com.drarebex.wordtales.prisonbreak.level.Level;
import com.drarebex.wordtales.prisonbreak.level.LevelManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class LevelProgress {

	private final List<WordStatus> words = new ArrayList<WordStatus>();
	private final CharArray removedLetters = new CharArray();
	private final Set<String> extraWords = new HashSet<String>();
	private int currentWord;
	/**
	 * One entry per level word, holding that word's letters followed by its random wrong letters;
	 * null until startLevel runs or after reset.
	 */
	private String[] letters;
	protected int level = 1;
	public Language language;

	@SuppressWarnings("unused")
	private LevelProgress() {
	}

	public LevelProgress(Language language) {
		this.language = language;
	}

	private void reportLevelProgressChanged() {
		PlayerStatus.getInstance().reportLevelProgressChanged(this);
	}

	public void completeExtraWord(String word) {
		extraWords.add(word);

		store();
	}

	/**
	 * Only the first completion of a word counts: it clears the letters removed by hints and
	 * advances currentWord. A repeat call for an already completed word changes nothing and does
	 * not store.
	 */
	public void completeWord(WordStatus wordStatus) {
		if (!wordStatus.completed) {
			wordStatus.completed = true;

			removedLetters.clear();

			currentWord++;

			store();
		}
	}

	public WordStatus findWord(String word) {
		for (WordStatus wordStatus : words) {
			if (wordStatus.word.equalsIgnoreCase(word))
				return wordStatus;
		}

		return null;
	}

	public Set<String> getCompletedExtraWords() {
		return extraWords;
	}

	public int getCurrentWord() {
		return currentWord;
	}

	public String[] getLetters() {
		return letters;
	}

	public CharArray getRemovedLetters() {
		return removedLetters;
	}

	/**
	 * Indexes past the end return null, and negative indexes are clamped to the first word.
	 */
	public WordStatus getWordStatus(int index) {
		if (index >= words.size())
			return null;

		return words.get(Math.max(0, index));
	}

	public List<WordStatus> getWordStatuses() {
		return words;
	}

	public boolean isLevelCompleted() {
		for (WordStatus wordStatus : words) {
			if (!wordStatus.completed) {
				return false;
			}
		}

		return true;
	}

	/**
	 * True only when the stored words match the current level's words in count and each level word
	 * is found case-insensitively, meaning startLevel already ran for this level.
	 */
	public boolean isLevelStarted() {
		Level leveldata = LevelManager.getInstance().getLevelData(level);
		String[] levelWords = leveldata.getWords();

		if (words.size() != levelWords.length)
			return false;

		for (String levelWord : levelWords) {
			if (findWord(levelWord) == null)
				return false;
		}

		return true;
	}

	public int level() {
		return level;
	}

	public void removeLetter(char letter) {
		removedLetters.add(letter);

		store();
	}

	/**
	 * Leaves the level number unchanged and does not store; callers decide whether to persist or
	 * report.
	 */
	public void reset() {
		words.clear();
		removedLetters.clear();
		extraWords.clear();
		letters = null;
		currentWord = 0;
	}

	public void setLevel(int level) {
		this.level = level;
		reset();
		reportLevelProgressChanged();
	}

	public void startLevel(int level) {
		Level leveldata = LevelManager.getInstance().getLevelData(level);

		startLevel(level, leveldata);
	}

	public void store() {
		PlayerStatus.getInstance().store();
	}

	/**
	 * Unlike setLevel, this stores but does not notify level-progress listeners.
	 */
	public void startLevel(int level, Level leveldata) {
		this.level = level;

		int[] wrongLettersCount = leveldata.getWrongLetterCounts();

		letters = new String[wrongLettersCount.length];

		CharArray letterList = new CharArray();

		// The loop is driven by the wrong-letter counts, so the level must have at least that many
		// words. For example, the word "KEY" with a count of 2 gives "KEY" followed by two random
		// letters, five characters in all.
		for (int i = 0; i < wrongLettersCount.length; i++) {
			letterList.clear();

			letterList.addAll(leveldata.getWords()[i].toCharArray());
			letterList.addAll(LetterManager.getInstance().getRandomLetters(language, wrongLettersCount[i]));
			letters[i] = letterList.toString("");
		}

		// In level 1 the second and third letter of the first word are swapped.
		if (level == 1) {
			// Indexes 1 and 2 require the first word's pool to have at least three letters.
			char[] firstWordLetters = letters[0].toCharArray();
			char temp = firstWordLetters[2];
			firstWordLetters[2] = firstWordLetters[1];
			firstWordLetters[1] = temp;
			letters[0] = new String(firstWordLetters);
		}

		currentWord = 0;

		words.clear();

		removedLetters.clear();
		extraWords.clear();

		for (String levelWord : leveldata.getWords()) {
			words.add(new WordStatus(levelWord));
		}

		store();
	}

}
