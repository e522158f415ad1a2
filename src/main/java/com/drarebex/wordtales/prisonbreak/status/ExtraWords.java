/*
 * Tracks the player's extra-word progress separately for each game language: which bonus words
 * from a per-language list have been found, and which reward stage has been reached. Stage
 * thresholds and credit rewards load from a JSON asset on the first get(), and word lists load on
 * the first lookup for a language. Found words keep adding up across stages, and collecting a
 * reward moves to the next stage, adds credits and saves the player status.
 */
package com.drarebex.wordtales.prisonbreak.status;

import com.jalbevio.commons.localization.Language;
import com.jalbevio.commons.localization.Localization;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.ArrayUtils;

public final class ExtraWords {

	/**
	 * Extra words work only for these languages; in any other language, isExtraWord and
	 * isExtraWordFound return false.
	 */
	private static final Language[] AVAILABLE_LANGUAGES = new Language[] {//
			Language.BG, // Bulgarian
			Language.BS, // Bosnian
			Language.CS, // Czech
			Language.DA, // Danish
			Language.DE, // German
			Language.EL, // Greek
			Language.EN, // English
			Language.ES, // Spanish
			Language.ET, // Estonian
			Language.FI, // Finnish
			Language.FR, // French
			Language.HR, // Croatian
			Language.HU, // Hungarian
			Language.IN, // Indonesian
			Language.IS, // Icelandic
			Language.IT, // Italian
			Language.LT, // Lithuanian
			Language.LV, // Latvian
			Language.NL, // Dutch
			Language.NO, // Norwegian
			Language.PL, // Polish
			Language.PT, // Portuguese
			Language.RO, // Romanian
			Language.RU, // Russian
			Language.SK, // Slovak
			Language.SL, // Slovenian
			Language.SR, // Serbian
			Language.SV, // Swedish
			Language.TR, // Turkish
			Language.UK, // Ukrainian
	};

	/**
	 * One reward stage: how many extra words it needs and how many credits it pays.
	 */
	public static class Stage {
		public final int words;
		public final int reward;

		public Stage(int words, int reward) {
			this.words = words;
			this.reward = reward;
		}
	}

	/**
	 * The stage table is filled on first use, so every caller should come through here before
	 * reading stages.
	 */
	public static ExtraWords get() {
		ExtraWords extraWords = PlayerStatus.getInstance().getExtraWords();
		if (extraWords.stages.size == 0) {
			extraWords.readStages();
		}
		return extraWords;
	}

	/**
	 * These two fields are transient, so serializers that honor the keyword skip them; both are
	 * refilled lazily from assets.
	 */
	private transient final IntMap<Stage> stages = new IntMap<ExtraWords.Stage>();
	private transient final Map<Language, List<String>> availableExtraWords = new HashMap<Language, List<String>>();

	/**
	 * These two maps are keyed by language, so switching language keeps separate progress for
	 * each.
	 */
	private final Map<Language, Set<String>> foundExtraWords = new HashMap<Language, Set<String>>();
	private final Map<Language, Integer> currentStage = new HashMap<Language, Integer>();

	public int collectReward() {
		// The reward is read before the stage moves on; otherwise the next stage's reward would be
		// paid.
		int reward = getReward();
		currentStage.put(Localization.getInstance().getLanguage(), getCurrentStage() + 1);
		PlayerStatus.getInstance().addCredits(reward);
		store();
		return reward;
	}

	/**
	 * Returns progress within the current stage: the total found, minus the words needed by each
	 * earlier stage.
	 */
	public int getCurrentlyCollectedWords() {
		int currentStage = getCurrentStage();
		int collected = getTotalFoundExtraWords();

		for (int i = 1; i < currentStage; i++) {
			// Stages beyond the table reuse the last entry; with stages {1:5, 2:10}, stage 4 and
			// 30 words found give 30-5-10-10 = 5.
			collected -= (i > stages.size ? stages.get(stages.size) : stages.get(i)).words;
		}

		return collected;
	}

	public int getCurrentlyRequiredWords() {
		int currentStage = getCurrentStage();
		// A stage missing from the table, or one past its size, falls back to the entry at its size.
		int stage = (!stages.containsKey(currentStage) || currentStage > stages.size) ? stages.size : currentStage;
		return stages.get(stage).words;
	}

	private int getCurrentStage() {
		Language language = Localization.getInstance().getLanguage();
		// Stages are 1-based, and a language with no entry starts at stage 1.
		return currentStage.containsKey(language) ? currentStage.get(language) : 1;
	}

	public int getReward() {
		int currentStage = getCurrentStage();
		int stage = (!stages.containsKey(currentStage) || currentStage > stages.size) ? stages.size : currentStage;
		return stages.get(stage).reward;
	}

	public int getTotalFoundExtraWords() {
		Language language = Localization.getInstance().getLanguage();
		if (foundExtraWords.containsKey(language)) {
			return foundExtraWords.get(language).size();
		} else {
			return 0;
		}
	}

	public boolean isExtraWord(String word) {
		Language language = Localization.getInstance().getLanguage();
		if (isAvailable(language)) {
			// The word list is read once for each language, on the first query.
			if (!availableExtraWords.containsKey(language)) {
				readExtraWords(language);
			}

			return availableExtraWords.get(language).contains(word);
		}
		return false;
	}

	public boolean isExtraWordFound(String word) {
		Language language = Localization.getInstance().getLanguage();
		// Even a lookup puts an empty set in place for the language.
		if (!foundExtraWords.containsKey(language)) {
			foundExtraWords.put(language, new HashSet<String>());
		}
		return isAvailable(language) && foundExtraWords.get(language).contains(word);
	}

	private void readExtraWords(Language language) {
		String words = Gdx.files.internal(String.format("levels/%s.extra", language.getCode())).readString();
		// Splits on both LF and CRLF line endings.
		String[] wordsArr = words.split("\\r?\\n");
		List<String> wordsList = new ArrayList<String>();
		for (String w : wordsArr) {
			if (w != null && !w.isEmpty()) {
				wordsList.add(w.trim());
			}
		}
		availableExtraWords.put(language, wordsList);
	}

	private void readStages() {
		JsonReader reader = new JsonReader();
		JsonValue json = reader.parse(Gdx.files.internal("extra_words.json"));

		for (JsonValue entry = json.child; entry != null; entry = entry.next) {
			// Keys of the top-level JSON object are stage numbers; a key that is not a number
			// throws NumberFormatException.
			int index = Integer.parseInt(entry.name);
			int words = entry.get("words").asInt();
			int reward = entry.get("reward").asInt();
			stages.put(index, new Stage(words, reward));
		}
	}

	public void setNewExtraWord(String word) {
		Language language = Localization.getInstance().getLanguage();
		if (!foundExtraWords.containsKey(language)) {
			foundExtraWords.put(language, new HashSet<String>());
		}
		// A set, so a duplicate word leaves the total unchanged.
		foundExtraWords.get(language).add(word);
		store();
	}

	private void store() {
		PlayerStatus.getInstance().store();
	}

	public boolean shouldReward() {
		return getCurrentlyCollectedWords() >= getCurrentlyRequiredWords();
	}

	public static boolean isAvailable() {
		return isAvailable(Localization.getInstance().getLanguage());
	}

	public static boolean isAvailable(Language language) {
		return ArrayUtils.contains(AVAILABLE_LANGUAGES, language);
	}

}
