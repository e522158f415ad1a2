/*
 * Loads per-language letter weights from the encoded file "letters.dat" and draws random letters
 * with probability proportional to those weights. The single instance is created lazily by
 * getInstance, and its constructor fills the language-to-letter-to-weight map through readLetters.
 * getRandomLetter makes one weighted draw from that map, and getRandomLetters repeats it for a
 * whole array.
 */
package com.drarebex.wordtales.prisonbreak.level;

import com.jalbevio.commons.localization.Language;
import com.jalbevio.commons.storage.Coder;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;

import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

import org.apache.commons.lang3.StringUtils;

public final class LetterManager {

	private static final boolean PRINT_LETTERS = false;

	private static LetterManager instance;

	private final TreeMap<Language, TreeMap<Character, Double>> frequencies
		= new TreeMap<>();

	private LetterManager() {
		Files files = Gdx.files;
		// Gdx.files is null when no libGDX application is running; the file is then read from a
		// path relative to the working directory.
		FileHandle file = files != null ? files.internal("letters.dat") : new FileHandle("../assets/letters.dat");
		readLetters(file);
	}

	public static LetterManager getInstance() {
		if (instance == null) {
			instance = new LetterManager();
		}
		return instance;
	}

	private void readLetters(FileHandle file) {
		Coder coder = new Coder();
		String data = coder.decodeFile(file);
		// The first line is a header whose first column is skipped and whose other columns are
		// Language constant names; each later line is a letter followed by one weight per header
		// language.
		String[] lines = data.split("\\r?\\n");
		// The array holds one slot per Language constant, so the header needs that many names
		// after its first column; fewer throw ArrayIndexOutOfBoundsException, and an unknown name
		// makes Language.valueOf throw.
		Language[] langs = new Language[Language.values().length];
		String[] langCodes = lines[0].split(",");
		for (int i = 0; i < langs.length; i++) {
			langs[i] = Language.valueOf(langCodes[i + 1]);
			frequencies.put(langs[i], new TreeMap<>());
		}
		for (int i = 1; i < lines.length; i++) {
			String[] cols = lines[i].split(",");
			char letter = cols[0].charAt(0);
			for (int j = 1; j < cols.length; j++) {
				// Column j belongs to langs[j - 1]; a letter that appears on two rows keeps the
				// weights from the later row.
				frequencies.get(langs[j - 1]).put(letter, Double.valueOf(cols[j]));
			}
		}
	}

	public char getRandomLetter(Language language) {
		Random random = new Random();
		double max = Double.MAX_VALUE;
		char letter = '\0';
		TreeMap<Character, Double> freq = frequencies.get(language);
		// weighted pick: smallest exponential sample scaled by the letter's frequency wins
		for (Map.Entry<Character, Double> entry : freq.entrySet()) {
			// -ln(u) for a uniform u is an exponential sample, and dividing by the weight makes
			// its rate equal to the weight, so a letter wins with probability weight / total; for
			// example, weights 2 and 1 win 2/3 and 1/3 of the time, and a weight of 0 gives
			// infinity and never wins.
			double x = -Math.log(random.nextDouble()) / entry.getValue();
			if (x < max) {
				max = x;
				letter = entry.getKey();
			}
		}
		// A pick failing the StringUtils.contains check against the alphabet is drawn again by recursion.
		if (!StringUtils.contains(language.getAlphabet(), letter)) {
			return getRandomLetter(language);
		}
		return letter;
	}

	public char[] getRandomLetters(Language language, int length) {
		// A negative length is clamped to zero and yields an empty array.
		if (length < 0) {
			length = 0;
		}
		char[] letters = new char[length];
		for (int i = 0; i < letters.length; i++) {
			letters[i] = getRandomLetter(language);
		}
		return letters;
	}

}
