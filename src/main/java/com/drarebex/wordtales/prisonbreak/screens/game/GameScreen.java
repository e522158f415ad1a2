/*
 * Builds and drives the main word-puzzle screen: it creates the hint, shuffle, extra-words,
 * ask-friends and achievements buttons, the progress bar, letter box and word list, and lays them
 * out from screen height, safe insets and the banner height. GamePlayer is the shared game state.
 * The screen calls its update() every frame and reacts to its LEVEL_SETUP, WORD_COMPLETED,
 * WORD_ALREADY_FOUND, EXTRA_WORD_COMPLETED and LEVEL_COMPLETED events. On level setup it picks the
 * progress-bar mode and the music. On completion it hands control to StoryPlayer. setupStage must
 * run before any other method, because every actor and music field is assigned there.
 */
package com.drarebex.wordtales.prisonbreak.screens.game;

import com.jalbevio.commons.audio.AudioManager;
import com.jalbevio.commons.audio.MusicTrack;
import com.jalbevio.commons.facebook.FacebookManager;
import com.jalbevio.commons.localization.Language;
import com.jalbevio.commons.localization.Localization;
import com.jalbevio.commons.notifications.NotificationUtils;
import com.jalbevio.commons.privacy.PrivacyManager;
import com.jalbevio.commons.scene.AppNotification;
import com.jalbevio.commons.screens.ScreenManager;
import com.jalbevio.commons.util.Debug;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.SnapshotArray;
import com.badlogic.gdx.utils.Align;
import com.drarebex.wordtales.prisonbreak.Graphics;
import com.drarebex.wordtales.prisonbreak.ads.AdManager;
import com.drarebex.wordtales.prisonbreak.events.Events;
import com.drarebex.wordtales.prisonbreak.localization.L;
import com.drarebex.wordtales.prisonbreak.scene.StatusBar;
import com.drarebex.wordtales.prisonbreak.scene.TutorialOverlay;
import com.drarebex.wordtales.prisonbreak.scene.dialogs.PrivacyConsentDialog;
import com.drarebex.wordtales.prisonbreak.screens.BackgroundScreen;
import com.drarebex.wordtales.prisonbreak.screens.story.StoryEnvironmentPlayer;
import com.drarebex.wordtales.prisonbreak.screens.story.prison.PrisonCell;
import com.drarebex.wordtales.prisonbreak.social.FacebookInviteHandler;
import com.drarebex.wordtales.prisonbreak.status.Achievement;
import com.drarebex.wordtales.prisonbreak.status.AchievementsManager;
import com.drarebex.wordtales.prisonbreak.status.ExtraWords;
import com.drarebex.wordtales.prisonbreak.status.GameLetter;
import com.drarebex.wordtales.prisonbreak.status.GamePlayer;
import com.drarebex.wordtales.prisonbreak.status.LevelProgress;
import com.drarebex.wordtales.prisonbreak.status.PlayerStatus;
import com.drarebex.wordtales.prisonbreak.status.SpecialEventManager;
import com.drarebex.wordtales.prisonbreak.status.StoryPlayer;

import org.robovm.pods.mobile.SocialNetwork;

public final class GameScreen extends BackgroundScreen {

  /* libGDX key codes used by the debug shortcuts */
  private static final int KEY_UP = 19;
  private static final int KEY_DOWN = 20;
  private static final int KEY_LEFT = 21;
  private static final int KEY_RIGHT = 22;
  private static final int KEY_D = 32;
  private static final int KEY_E = 33;
  private static final int KEY_L = 40;

  private HintButton hintButton;
  private ShuffleButton shuffleButton;
  private WordList wordList;
  private GameButton askFriendsButton;
  private GameButton extraWordsButton;
  private LetterBox letterBox;
  private GameProgressBar progressBar;
  private AchievementsButton achievementsButton;
  /**
   * backgroundMusic plays on normal levels, and timeLevelMusic replaces it during time levels;
   * willHide fades out whichever of the two is playing.
   */
  private MusicTrack backgroundMusic;
  private MusicTrack timeLevelMusic;

  /**
   * Called for EXTRA_WORD_COMPLETED; it only animates the extra-words button, and the word list
   * handles the same event on its own.
   */
  private void extraWordCompleted() {
    extraWordsButton.animateIcon();
  }

  /**
   * Input is disabled first so no more letters can be entered while the completion sequence runs.
   * Both paths fade the progress bar out over one second.
   */
  private void levelCompleted() {
    ScreenManager.getInstance().disableInput();
    if (player().isTimeLevel()) {
      progressBar.fadeOut(1f);
      if (player().getRemainingTime() > 0f) {
        // The achievement is unlocked only while getTimeLevelProgress() returns 0; CatchMeIfYouCan
        // is used when time remains and Gotcha when it has run out.
        if (PlayerStatus.getInstance().getTimeLevelProgress() == 0) {
          AchievementsManager.getInstance().unlockAchievement(Achievement.CatchMeIfYouCan);
        }
        // The one-second delay matches the progress-bar fade, so completedLevel runs after the bar
        // has gone.
        stage.addAction(Actions.delay(1f, Actions.run(StoryPlayer.getInstance()::completedLevel)));
      } else {
        if (PlayerStatus.getInstance().getTimeLevelProgress() == 0) {
          AchievementsManager.getInstance().unlockAchievement(Achievement.Gotcha);
        }
        // When time has run out, the story continues at once, without the delay and without
        // completedLevel.
        StoryPlayer.getInstance().continueStory();
      }
    } else {
      progressBar.fadeOut(1f);
      stage.addAction(Actions.delay(1f, Actions.run(StoryPlayer.getInstance()::completedLevel)));
    }
  }

  /**
   * Runs on each LEVEL_SETUP event. The hint and shuffle buttons appear from level 2. The
   * ask-friends and achievements buttons appear from level 3. The extra-words button also needs
   * ExtraWords.isAvailable().
   */
  private void levelSetup() {
    int level = player().getLevel();
    hintButton.setVisible(level >= 2);
    shuffleButton.setVisible(level >= 2);
    extraWordsButton.setVisible(level >= 3 && ExtraWords.isAvailable());
    askFriendsButton.setVisible(level >= 3);
    achievementsButton.setVisible(level >= 3);

    int wordCount = player().getWordCount();
    // The word count is checked before the time flag, so a level with more than one word always
    // gets the stage bar, even if isTimeLevel() is true. A single-word level that is not timed
    // hides the bar at once and shows only the default title.
    if (wordCount > 1) {
      progressBar.startStageLevel(L.loc("game.instruction.level.stage"), wordCount, player().getCurrentWord());
    } else if (player().isTimeLevel()) {
      progressBar.startTimeLevel(L.loc("game.instruction.level.time"), player().getTotalTime());
      backgroundMusic.stop();
      // The time track is positioned at the player's stored timestamp before play, so it picks up
      // from that point instead of restarting.
      timeLevelMusic.setPosition(player().getTimeLevelMusicTimestamp());
      timeLevelMusic.play();
    } else {
      progressBar.fadeOut(0f);
      progressBar.setTitle(L.loc("game.instruction.level.default"));
    }

    // The consent dialog is shown again at every level setup until consent is granted; its result
    // callback does nothing here.
    if (!PrivacyManager.getInstance().hasConsent()) {
      PrivacyConsentDialog.show(status -> {
      });
    }

    TutorialOverlay.hide();

    SpecialEventManager.levelStarted();
  }

  /**
   * Shorthand for the GamePlayer singleton, which holds all level state this screen reads.
   */
  private GamePlayer player() {
    return GamePlayer.getInstance();
  }

  private void wordAlreadyFound() {
    NotificationUtils.showNotification(AppNotification.NotificationType.Info, L.loc("notification.game.word"));
  }

  /**
   * Only stage levels update the bar. A currentWord of 0 is skipped, so updateStageLevel is only
   * called once at least one word is counted.
   */
  private void wordCompleted() {
    if (!player().isTimeLevel()) {
      int currentWord = player().getCurrentWord();
      if (currentWord > 0) {
        progressBar.updateStageLevel(currentWord);
      }
    }
  }

  @Override
  public void didHide() {
    super.didHide();
    TutorialOverlay.hide();
  }

  @Override
  public void didShow() {
    super.didShow();
    AdManager.getInstance().showBanner();
  }

  @Override
  public boolean keyDown(int keycode) {
    // Debug shortcuts work only for a super user on desktop. Any other key, or any other case,
    // goes to super.keyDown.
    if (Debug.isSuperUser() && Gdx.app.getType() == Application.ApplicationType.Desktop) {
      int level = player().getLevel();
      LevelProgress levelProgress = PlayerStatus.getInstance().getLevelProgress();
      // The level > 1 guard keeps the stored level from going below 1. The progress is stored
      // before the completion screen opens.
      if (keycode == KEY_LEFT && level > 1) {
        levelProgress.setLevel(level - 1);
        levelProgress.store();
        LevelCompletionScreen.show(false, false);
        return true;
      } else if (keycode == KEY_RIGHT) {
        levelProgress.setLevel(level + 1);
        levelProgress.store();
        StoryPlayer.getInstance().completedLevel();
        return true;
      } else if (keycode == KEY_UP) {
        Language[] languages = Language.values();
        // indexOf returns -1 for a language that is not found, so this becomes 0. For example,
        // with 3 languages and the current one at index 2, the index becomes 3 and wraps to 0.
        int index = org.apache.commons.lang3.ArrayUtils.indexOf(languages, Localization.getInstance().getLanguage()) + 1;
        Language language = languages[index < languages.length ? index : 0];
        Graphics.changeLanguage(language);
        Debug.log("Changed language to " + language);
        return true;
      } else if (keycode == KEY_DOWN) {
        Language[] languages = Language.values();
        int index = org.apache.commons.lang3.ArrayUtils.indexOf(languages, Localization.getInstance().getLanguage());
        // This steps backwards and wraps below 0 to the last entry. For example, index 0 with 3
        // languages gives 2. A language that is not found (-1) gives -2, which also wraps to the
        // last entry.
        index = index - 1 < 0 ? languages.length - 1 : index - 1;
        Language language = languages[index];
        Graphics.changeLanguage(language);
        Debug.log("Changed language to " + language);
        return true;
      } else if (keycode == KEY_E) {
        // Unlike the other shortcuts, this branch does not return, so execution continues to
        // super.keyDown.
        StoryEnvironmentPlayer.getInstance().showEnvironment(PrisonCell.class);
      } else if (keycode == KEY_L) {
        // This opens a text prompt. Text that is not a number is ignored; otherwise the level is
        // set in the progress and loaded, without calling store().
        Gdx.input.getTextInput(new Input.TextInputListener() {
          @Override
          public void input(String text) {
            try {
              int level = Integer.parseInt(text);
              PlayerStatus.getInstance().getLevelProgress().setLevel(level);
              GamePlayer.getInstance().loadLevel(level);
            } catch (NumberFormatException e) {
              /* Ignore */
            }
          }

          @Override
          public void canceled() {
            /* Ignore */
          }
        }, "Set Level", "", "");
        return true;
      } else if (keycode == KEY_D) {
        // This opens a text prompt for a story day number. Input that is not a number is ignored.
        Gdx.input.getTextInput(new Input.TextInputListener() {
          @Override
          public void input(String text) {
            try {
              int day = Integer.parseInt(text);
              StoryPlayer.getInstance().setCurrentDay(day);
            } catch (NumberFormatException e) {
              /* Ignore */
            }
          }

          @Override
          public void canceled() {
            /* Ignore */
          }
        }, "Set Day", "", "");
        return true;
      }
    }
    return super.keyDown(keycode);
  }

  /**
   * Sizes come from fractions of the screen height. For example, with a height of 2000, a status
   * bar of 100 and a top inset of 50: top = 100 + 34 = 134, so the progress bar and the word list
   * are each 440 - 134 = 306 tall, and bottomButtonsY = 1400 plus the bottom inset.
   */
  @Override
  public void layout(int width, int height) {
    super.layout(width, height);
    int insetTop = Gdx.graphics.getSafeInsetTop();
    int insetBottom = Gdx.graphics.getSafeInsetBottom();
    float top = StatusBar.getBarHeight() + insetTop * 0.68f;
    float bottom = insetBottom;
    if (hasBannerAd()) {
      bottom += AdManager.getInstance().getBannerHeight() * 1.5f;
    }
    // This fallback runs after the banner height is added, so it applies only when there is no
    // bottom inset and the banner height is 0. Then a 2000-high screen gets a 60-pixel margin.
    if (bottom == 0f) {
      bottom = Gdx.graphics.getHeight() * 0.03f;
    }

    float progressBarHeight = Gdx.graphics.getHeight() * 0.22f - top;
    float wordListHeight = Gdx.graphics.getHeight() * 0.22f - top;
    float letterBoxHeight = Gdx.graphics.getHeight() * 0.37f - bottom;
    float buttonHeight = Gdx.graphics.getHeight() * 0.125f;
    float bottomButtonsY = Gdx.graphics.getHeight() * 0.70f + insetBottom;

    progressBar.setSizeX(0.90f, progressBarHeight);
    // The progress bar is centred halfway between bottomButtonsY and the underside of the top area
    // (height - top).
    progressBar.setPositionX(0.5f, (bottomButtonsY + (Gdx.graphics.getHeight() - top - bottomButtonsY) / 2f),
        Align.center);

    wordList.setSizeX(1f, wordListHeight);
    wordList.setPositionX(0.5f, Gdx.graphics.getHeight() * 0.58f, Align.center);

    letterBox.setSizeX(0.90f, letterBoxHeight);
    // This uses wordList.getY(), so the word list must be positioned first. The letter box is
    // centred in the gap between the top of the bottom buttons (bottom + buttonHeight) and the
    // word list's bottom edge.
    letterBox.setPositionX(0.5f, bottom + buttonHeight + (wordList.getY() - bottom - buttonHeight) / 2f,
        Align.center);

    hintButton.setSizeX(-1f, buttonHeight);
    hintButton.setPositionX(0.02f, bottom, Align.bottomLeft);

    shuffleButton.setSizeX(-1f, buttonHeight);
    shuffleButton.setPositionX(0.98f, bottom, Align.bottomRight);

    extraWordsButton.setSizeX(0.35f, 0.07f);
    extraWordsButton.setPositionX(-0.05f, bottomButtonsY, Align.left);

    askFriendsButton.setSizeX(0.35f, 0.07f);
    askFriendsButton.setPositionX(1.05f, bottomButtonsY, Align.right);

    achievementsButton.setSizeX(-1f, 0.06f);
    achievementsButton.setPositionX(0.017f, Gdx.graphics.getHeight() - top * 1.07f, Align.topLeft);
  }

  @Override
  protected void onBannerHeightChanged(float newHeight) {
    super.onBannerHeightChanged(newHeight);
    // wordList is assigned in setupStage, so this check skips the relayout if the banner height
    // changes before the actors exist.
    if (wordList != null) {
      layout();
    }
  }

  /**
   * This hides the side buttons (both hidden and fully transparent), moves the progress bar to 70%
   * of the screen height, and shows the first word's letters with a fixed arrangement.
   */
  public void optimizeForMarketing() {
    askFriendsButton.setVisible(false);
    askFriendsButton.setAlpha(0f);
    extraWordsButton.setVisible(false);
    extraWordsButton.setAlpha(0f);
    achievementsButton.setVisible(false);
    achievementsButton.setAlpha(0f);
    progressBar.setY(Gdx.graphics.getHeight() * 0.7f);

    progressBar.setTitle(L.loc("game.instruction.level.default2"));
    SnapshotArray<GameLetter> letters = new SnapshotArray<>(true, 0, GameLetter.class);
    // The word needs at least 3 characters, or charAt(2) throws. The letters at positions 1 and 2
    // are swapped, so "CELL" becomes C, L, E, L, with position arguments 0, 1, 2, 3.
    String word = GamePlayer.getInstance().getAllWordStatuses().get(0).word;
    letters.add(new GameLetter(word.charAt(0), 0));
    letters.add(new GameLetter(word.charAt(2), 1));
    letters.add(new GameLetter(word.charAt(1), 2));
    for (int i = 3; i < word.length(); i++) {
      letters.add(new GameLetter(word.charAt(i), i));
    }
    letterBox.updateLetters(letters);
  }

  @Override
  public void render(float delta) {
    super.render(delta);

    // The player state is advanced after the stage has rendered, once per frame.
    player().update();
  }

  @Override
  public void resume() {
    super.resume();
    SpecialEventManager.gameScreenResumed();
  }

  /**
   * Creates every actor and both looping music tracks. The three button labels are also passed to
   * addLabel alongside the actors. After a Facebook connect, a sign-up is recorded as an event,
   * and pending invite requests are handled whenever the connection succeeds.
   */
  @Override
  public void setupStage() {
    super.setupStage();
    hintButton = new HintButton();
    shuffleButton = new ShuffleButton();
    extraWordsButton = new GameButton(true);
    askFriendsButton = new GameButton(false);
    achievementsButton = new AchievementsButton();
    progressBar = new GameProgressBar();
    letterBox = new GameLetterBox();
    wordList = new GameWordList();
    backgroundMusic = AudioManager.getInstance().getMusic("gamescreen");
    backgroundMusic.setLooping(true);
    timeLevelMusic = AudioManager.getInstance().getMusic("time-level");
    timeLevelMusic.setLooping(true);
    addActors(wordList, letterBox, progressBar, hintButton, shuffleButton, extraWordsButton, askFriendsButton,
              achievementsButton);
    addLabel(hintButton.getLabel());
    addLabel(askFriendsButton.getLabel());
    addLabel(extraWordsButton.getLabel());

    FacebookManager.getInstance().registerConnectListener((connected, signedUp) -> {
      if (connected) {
        if (signedUp) {
          Events.signUp(SocialNetwork.Facebook);
        }
        FacebookInviteHandler.handleRequests();
      }
    });

    // Only the five listed events are handled here; any other GamePlayer event is ignored by this
    // screen.
    player().registerCallback(event -> {
      switch (event) {
        case LEVEL_SETUP:
          levelSetup();
          break;
        case WORD_COMPLETED:
          wordCompleted();
          break;
        case WORD_ALREADY_FOUND:
          wordAlreadyFound();
          break;
        case EXTRA_WORD_COMPLETED:
          extraWordCompleted();
          break;
        case LEVEL_COMPLETED:
          levelCompleted();
          break;
      }
    });
  }

  /**
   * At most one track is faded. Time music takes priority, so background music fades only when the
   * time track is not playing.
   */
  @Override
  public void willHide() {
    super.willHide();
    AdManager.getInstance().hideBanner();
    if (timeLevelMusic.isPlaying()) {
      timeLevelMusic.fadeOut(0.3f);
    } else if (backgroundMusic.isPlaying()) {
      backgroundMusic.fadeOut(0.3f);
    }
  }

  @Override
  public void willShow() {
    super.willShow();
    StatusBar.getInstance().switchToDefaultMode();
    backgroundMusic.fadeIn(0.5f);
  }

  /**
   * Always true, so layout always reserves the banner height times 1.5 at the bottom.
   */
  @Override
  public boolean hasBannerAd() {
    return true;
  }

}
