/*
 * Tracks which of 20 numbered books the player has read, plus four skill flags granted by books 0
 * to 3. The state is held and saved by PlayerStatus. getBooksToRead picks up to six unread books
 * to offer, and readBook updates the flags and achievements, then saves.
 */
package com.drarebex.wordtales.prisonbreak.status;

import com.drarebex.wordtales.prisonbreak.localization.L;
import com.drarebex.wordtales.prisonbreak.status.StoryPlayer.StorySection;

import java.util.HashSet;
import java.util.Set;

import com.badlogic.gdx.math.MathUtils;

public final class Books {

	public static final int BOOKS_PER_DIALOG = 6;

	private static final int BOOK_AMOUNT = 20;

	private boolean hasLockPickSkill;

	private boolean hasDiggingSkill;

	private boolean hasHackingSkill;

	private boolean hasTradingSkill;

	private final Set<Integer> readBooks = new HashSet<Integer>();

	public static Books getInstance() {
		return PlayerStatus.getInstance().getBooks();
	}

	private void store() {
		PlayerStatus.getInstance().store();
	}

	public int getAcquiredSkills() {
		int skills = 0;
		if (hasLockPickSkill) {
			++skills;
		}
		if (hasDiggingSkill) {
			++skills;
		}
		if (hasHackingSkill) {
			++skills;
		}
		if (hasTradingSkill) {
			++skills;
		}
		return skills;
	}

	public String getBookTitle(int index) {
		return L.locU("story.book" + (index + 1));
	}

	public Set<Integer> getBooksToRead() {
		// The result is empty once all 20 books have been read.
		Set<Integer> randomBooks = new HashSet<Integer>();
		if (hasReadAllBooks()) return randomBooks;

		// Sometimes offer the skill book that fits the current story section
		if (MathUtils.randomBoolean(0.33f)) {
			StorySection currentSection = StoryPlayer.getInstance().getCurrentSection();
			int sectionBook = -1;
			// The section check runs in order: Garage or later offers book 1, Cell offers book 0,
			// and sections up to Security offer book 2. Because Cell is checked first, it always
			// gets book 0. Sections past Security but before Garage get no book here.
			if (currentSection.ordinal() >= StorySection.Garage.ordinal()) {
				sectionBook = 1;
			} else if (currentSection == StorySection.Cell) {
				sectionBook = 0;
			} else if (currentSection.ordinal() <= StorySection.Security.ordinal()) {
				sectionBook = 2;
			}
			if (sectionBook >= 0 && !readBooks.contains(sectionBook)) {
				randomBooks.add(sectionBook);
			}
		}

		// Random picks cover books 3 to 19, so books 0 to 2 are offered only through the section
		// rule above. The set drops duplicates. When fewer than six unread books remain, the loop
		// stops after 1000 tries with a smaller set.
		for (int i = 0; randomBooks.size() < BOOKS_PER_DIALOG && i < 1000; ++i) {
			int number = MathUtils.random(3, BOOK_AMOUNT - 1);
			if (!readBooks.contains(number)) {
				randomBooks.add(number);
			}
		}
		return randomBooks;
	}

	public int getReadBooks() {
		return readBooks.size();
	}

	public boolean hasDiggingSkill() {
		return hasDiggingSkill;
	}

	public boolean hasHackingSkill() {
		return hasHackingSkill;
	}

	public boolean hasLockPickSkill() {
		return hasLockPickSkill;
	}

	public boolean hasReadAllBooks() {
		return readBooks.size() >= BOOK_AMOUNT;
	}

	public boolean hasTradingSkill() {
		return hasTradingSkill;
	}

	public void readBook(int book) {
		switch (book) {
		case 0:
			hasLockPickSkill = true;
			break;
		case 1:
			hasDiggingSkill = true;
			break;
		case 2:
			hasHackingSkill = true;
			break;
		case 3:
			hasTradingSkill = true;
			break;
		}
		// The set ignores a repeat, so reading a book again does not raise the count.
		readBooks.add(book);

		AchievementsManager achievementsManager = AchievementsManager.getInstance();
		// Brainiac is updated only for the skill books 0 to 3, while Bookworm is updated after
		// every read. Saving comes last.
		if (book <= 3) {
			achievementsManager.updateAchievement(Achievement.Brainiac, achievementsManager.getAchievedSkills());
		}
		achievementsManager.updateAchievement(Achievement.Bookworm, achievementsManager.getAchievedBooks());
		store();
	}

	protected void restartStory() {
		// Only the read books are cleared; the skill flags stay set.
		readBooks.clear();
	}
}
