/*
 * Plain holder for one level's language, credit balances, hint and shuffle counts; the
 * three-argument constructor sets level, language and starting credits.
 */
package com.drarebex.wordtales.prisonbreak.status;

import com.jalbevio.commons.localization.Language;

public final class LevelTracker {

	public int level;
	public Language language;
	public int startCredits;
	public int endCredits;
	public int hintsUsed;
	public int shuffles;
	public int creditsUsed;

	public LevelTracker() {
	}

	public LevelTracker(int level, Language language, int credits) {
		this.level = level;
		this.language = language;
		this.startCredits = credits;
	}
}
