package com.drarebex.wordtales.prisonbreak;

import static org.junit.Assert.*;

import com.badlogic.gdx.audio.Music;
import com.drarebex.wordtales.prisonbreak.localization.L;
import com.drarebex.wordtales.prisonbreak.status.PlayerStatus;
import com.drarebex.wordtales.prisonbreak.status.StoryPlayer;
import com.jalbevio.commons.audio.AudioManager;
import com.jalbevio.commons.audio.MusicTrack;
import com.jalbevio.commons.audio.SoundTrack;
import com.jalbevio.commons.localization.Language;
import com.jalbevio.commons.localization.Localization;
import java.util.Locale;
import java.util.Properties;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Rules of the commons frame the jobs rest on: texts, stored state, sound switches. */
@RunWith(RobolectricTestRunner.class)
public class CommonsRulesTest {

	/** Texts take their arguments, follow a language change, and the chosen language is kept for the next start. */
	@Test
	public void textsTakeArgumentsAndFollowTheChosenLanguage() {
		LaunchTest.start();
		Properties en = RulesSupport.texts("text.properties");
		Properties de = RulesSupport.texts("text_de.properties");
		assertEquals(en.getProperty("game.progress.stage").replace("{0}", "3").replace("{1}", "7"), L.loc("game.progress.stage", 3, 7));

		Graphics.changeLanguage(Language.DE);
		assertEquals(de.getProperty("game.progress.stage").replace("{0}", "3").replace("{1}", "7"), L.loc("game.progress.stage", 3, 7));

		GameHarness game = LaunchTest.start();
		assertEquals(Language.DE, Localization.getInstance().getLanguage());
		String newspaper = de.getProperty("story.intro.newspaper").toUpperCase(Locale.GERMAN);
		game.until(() -> GameHarness.texts().contains(newspaper), 15);
	}

	/** The player's status (credits, story section progress of its own subclass) is stored and read back at the next start. */
	@Test
	public void playerStatusComesBackAtTheNextStart() {
		LaunchTest.start();
		StoryPlayer.FloatProgress cell = StoryPlayer.getInstance().getCellProgress();
		cell.progress = 0.5f; // the wall half dug through
		PlayerStatus.getInstance().setCredits(1234);
		PlayerStatus.getInstance().storeNow();

		LaunchTest.start();
		assertNotSame(cell, StoryPlayer.getInstance().getCellProgress());
		assertEquals(1234, PlayerStatus.getInstance().getAvailableCredits());
		assertEquals(StoryPlayer.StorySection.Cell, StoryPlayer.getInstance().getCurrentSection());
		assertEquals(0.5f, StoryPlayer.getInstance().getCellProgress().progress, 0);
	}

	/** Switched off, sound and music stop at once and nothing starts again, not even when the app comes back from the background. */
	@Test
	public void soundAndMusicSwitchedOffStayOff() {
		GameHarness game = LaunchTest.start();
		AudioManager audio = AudioManager.getInstance();
		Music intro = (Music) RulesSupport.field(audio.getMusic("env/intro"), "data");
		assertTrue(intro.isPlaying());
		SoundTrack click = audio.getSound("click");
		click.play(true);
		assertTrue(playing(click));

		audio.setSoundOn(false);
		audio.setMusicOn(false);
		assertFalse(playing(click));
		assertFalse(intro.isPlaying());
		audio.playSound("click");
		game.pause();
		game.resume();
		game.frames(1);
		assertFalse(playing(click));
		assertFalse(intro.isPlaying());

		audio.setMusicOn(true);
		assertTrue(intro.isPlaying());
	}

	/** A fade-in starts from silence and rises to the track's volume. */
	@Test
	public void musicFadesInFromSilence() {
		GameHarness game = LaunchTest.start();
		MusicTrack track = AudioManager.getInstance().getMusic("env/intro");
		Music data = (Music) RulesSupport.field(track, "data");
		track.stop();
		track.fadeIn(1);
		assertEquals(0, data.getVolume(), 0.01f);
		game.frames(0.5f);
		assertEquals(track.getDefaultVolume() / 2, data.getVolume(), 0.1f);
	}

	private static boolean playing(SoundTrack track) {
		return (long) RulesSupport.field(track, "id") != -1;
	}
}
