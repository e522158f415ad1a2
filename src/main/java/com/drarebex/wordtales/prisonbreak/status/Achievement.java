/*
 * Lists the game's achievements and loads each one's iOS id, Android id and step total from an
 * encoded asset file. Until readAchievements runs, or for any achievement the file omits, the ids
 * stay null and the total stays zero.
 */
package com.drarebex.wordtales.prisonbreak.status;

import com.jalbevio.commons.storage.Coder;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.Gdx;

public enum Achievement {
	FirstDay,
	TheJourneyBegins,
	Breakthrough,
	Hacker,
	Freedom,
	Bookworm,
	Brainiac,
	NiceDecoration,
	ToolMaster,
	DiscoFever,
	CatchMeIfYouCan,
	Gotcha,
	Quickie;

	private String androidId;

	private String iosId;

	private int totalSteps;

	/**
	 * Each decoded line is trimmed and cut at "//", then split on runs of whitespace, colons and
	 * commas. Only lines with exactly four parts are used. For example, "Name: a, b, 20" gives the
	 * iOS id a, the Android id b and 20 steps. Lines with any other part count are skipped. An
	 * unknown name or a non-numeric step count throws, with a line number counted from 1.
	 */
	protected static void readAchievements() {
		FileHandle file = Gdx.files.internal("story/achievements.dat");
		String content = new Coder().decodeFile(file);
		String[] lines = content.split("\\r?\\n");
		for (int i = 0; i < lines.length; i++) {
			String line = lines[i].trim();
			int index = line.indexOf("//");
			if (index >= 0) {
				line = line.substring(0, index);
			}
			if (line.length() > 0) {
				String[] parts = line.split("[\\s:,]+");
				if (parts.length == 4) {
					String name = parts[0];
					Achievement achievement;
					try {
						achievement = Achievement.valueOf(name);
					} catch (IllegalArgumentException e) {
						throw new RuntimeException("Syntax error in achievements.dat line " + (i + 1) + ": Unknown achievement name " + name);
					}

					achievement.iosId = parts[1];
					achievement.androidId = parts[2];

					try {
						achievement.totalSteps = Integer.parseInt(parts[3]);
					} catch (NumberFormatException e) {
						throw new RuntimeException("Syntax error in achievements.dat line " + (i + 1) + ": Parameter needs to be number");
					}
				}
			}
		}
	}

	public String getAndroidId() {
		return androidId;
	}

	public String getIOSId() {
		return iosId;
	}

	public int getTotalSteps() {
		return totalSteps;
	}
}
