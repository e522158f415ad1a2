/*
 * A lazily created, single overlay that plays the end-of-story sequence. It shows scrolling outro
 * text, then the day count and a grade, then five explanation texts, and finally a continue button
 * that restarts the story. show() creates the instance on first use by adding it to the status
 * bar's stage. doShow() then resets each child's actions and alpha and queues timed scene2d
 * actions, reusing label1 for the outro, result and explanation text in turn. The button fades the
 * overlay out and hands control back to PlayerStatus and StoryPlayer.
 */
package com.drarebex.wordtales.prisonbreak.scene;

import static com.jalbevio.commons.scene.actions.Actions.relative;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveToAligned;

import com.jalbevio.commons.localization.Language;
import com.jalbevio.commons.localization.Localization;
import com.jalbevio.commons.scene.Label;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;
import com.drarebex.wordtales.prisonbreak.localization.L;
import com.drarebex.wordtales.prisonbreak.status.Achievement;
import com.drarebex.wordtales.prisonbreak.status.AchievementsManager;
import com.drarebex.wordtales.prisonbreak.status.PlayerStatus;
import com.drarebex.wordtales.prisonbreak.status.StoryPlayer;

public final class OutroOverlay extends Overlay {
  private static OutroOverlay instance;

  private final AnimatedTextButton button;

  private final Label label1;

  private final Label label2;

  private OutroOverlay() {
    setTouchable(Touchable.childrenOnly);
    setVisible(false);

    // Carries the long scrolling outro, then the day and grade results, then each explanation,
    // swapping text and alignment on a timer.
    label1 = new Label(Align.top);
    label1.setWrap(true);

    label1.setShadowStyle(new Label.LabelShadowStyle(Color.BLACK, 0.1F, -0.1F));

    // Carries the single closing message that rises to mid-screen while label1 is still scrolling.
    label2 = new Label(Align.top);
    label2.setWrap(true);
    label2.setShadowStyle(new Label.LabelShadowStyle(Color.BLACK, 0.1F, -0.1F));

    button = new AnimatedTextButton(null, "green");

    addActors(label1, label2, button);

    button.addListener(new ChangeListener() {

      @Override
      public void changed(ChangeListener.ChangeEvent event, Actor actor) {
        restartStory();
      }
    });
  }

  /**
   * Only the overlay's own actions are cleared, so a running fade-out is replaced rather than
   * stacked; children keep their queued actions until the next doShow resets them.
   */
  private void doHide() {
    clearActions();
    addAction(Actions.sequence(
        Actions.fadeOut(2), Actions.visible(false)));
  }

  private void doShow() {
    // Refreshes the button caption from the current language before anything becomes visible.
    onLanguageChanged(Localization.getInstance().getLanguage());
    layout();
    setVisible(true);
    // An earlier restart faded the overlay out.
    setAlpha(1);

    // Finishing on day 365 or earlier earns the Quickie achievement.
    if (StoryPlayer.getInstance().getCurrentDay() <= 365) {
      AchievementsManager.getInstance().unlockAchievement(Achievement.Quickie);
    }

    label1.clearActions();
    // Reset because updateExplainText leaves label1 center-aligned from the previous showing.
    label1.setAlignment(Align.top);
    label1.setAlpha(1);
    label1.setText(this.getOutroMessage());
    label1.setPositionX(0.5f, 0, Align.top);
    // The outro starts at the top, waits 3 s, then scrolls upward over 30 s. The fade below runs
    // in parallel with the scroll: it starts at 28.5 s and ends at 29.5 s, while the scroll is
    // still moving.
    label1.addAction(Actions.delay(3, relative(moveToAligned(0.5f, 1f, Align.bottom, 30f), this)));
    label1.addAction(Actions.delay(31.5f - 3, Actions.fadeOut(1)));

    label2.clearActions();
    label2.setAlpha(1);
    label2.setText(L.loc("story.outro.message8"));
    label2.setPositionX(0.5f, 0, Align.top);
    // label2 waits 20 s, rises to mid-screen over 7 s (ending at 27 s), holds 3 s, then fades out
    // by 31 s.
    label2.addAction(Actions.sequence(
        Actions.delay(20),
        relative(moveToAligned(0.5f, 0.5f, Align.top, 7f), this),
        Actions.delay(3), Actions.fadeOut(1)));

    // Runs in parallel with label1's first two actions and starts at 33.1 s, after the scroll has
    // ended. The instant alpha(1) undoes the earlier fade so the result text is visible. Then the
    // grade is added, and each explanation fades in and out in turn.
    label1.addAction(Actions.sequence(
        Actions.delay(33.1f),
        relative(moveToAligned(0.5f, 0.53f, Align.top), this),
        Actions.run(new Runnable() {

          @Override
          public void run() {
            updateResultText(1);
          }
        }), Actions.alpha(1),
        Actions.delay(2),
        Actions.run(new Runnable() {

          @Override
          public void run() {
            updateResultText(2);
          }
        }), Actions.delay(3), Actions.fadeOut(1),
        relative(moveToAligned(0.5f, 0.5f, Align.center), this),
        Actions.run(new Runnable() {

          @Override
          public void run() {
            updateExplainText(1);
          }
        }), Actions.fadeIn(1),
        Actions.delay(3), Actions.fadeOut(1),
        Actions.run(new Runnable() {

          @Override
          public void run() {
            updateExplainText(2);
          }
        }), Actions.fadeIn(1),
        Actions.delay(3), Actions.fadeOut(1),
        Actions.run(new Runnable() {

          @Override
          public void run() {
            updateExplainText(3);
          }
        }), Actions.fadeIn(1),
        Actions.delay(3), Actions.fadeOut(1),
        Actions.run(new Runnable() {

          @Override
          public void run() {
            updateExplainText(4);
          }
        }), Actions.fadeIn(1),
        Actions.delay(3), Actions.fadeOut(1),
        Actions.run(new Runnable() {

          @Override
          public void run() {
            updateExplainText(5);
          }
        }), Actions.fadeIn(1)));

    // The button stays hidden and transparent until 43 s, roughly while the first explanation is
    // on screen, so the story cannot be restarted mid-sequence.
    button.clearActions();
    button.setVisible(false);
    button.setAlpha(0);
    button.addAction(Actions.sequence(Actions.delay(43), Actions.visible(true), Actions.fadeIn(1)));
  }

  protected static OutroOverlay getInstance() {
    if (instance == null) {
      // The first call also attaches the overlay to the status bar's stage, so it is drawn and
      // receives input there.
      StatusBar.getInstance().getStage().addActor(instance = new OutroOverlay());
    }
    return instance;
  }

  /**
   * Joins outro messages 1–7 with varying blank-line gaps that space the paragraphs along the
   * scrolling text.
   */
  private String getOutroMessage() {
    return L.loc("story.outro.message1") + "\n\n" + L.loc("story.outro.message2") + "\n\n" + L.loc("story.outro.message3") +
        "\n\n\n" + L.loc("story.outro.message4") + "\n\n\n\n" + L.loc("story.outro.message5") + "\n\n\n" +
        L.loc("story.outro.message6") + "\n\n" + L.loc("story.outro.message7");
  }

  private void restartStory() {
    // The 2 s fade-out runs on the overlay while the story state is reset and play continues
    // underneath.
    doHide();
    PlayerStatus.getInstance().restartStory();
    StoryPlayer.getInstance().continueStory();
  }

  public static void show() {
    getInstance().doShow();
  }

  private void updateExplainText(int index) {
    label1.setAlignment(Align.center);
    label1.setText(L.loc("story.outro.explain" + index));
  }

  /**
   * Levels are cumulative: level 1 gives the day line, level 2 adds the grade, and level 3 adds
   * the rank. For example, day 500 at level 2 yields the day line, a blank line, then grade "A".
   * Day 250 gives "A++", and day 1001 gives "C".
   */
  private void updateResultText(int level) {
    StringBuilder sb = new StringBuilder();

    int day = StoryPlayer.getInstance().getCurrentDay();

    if (level >= 1) {
      sb.append(L.loc("story.outro.days", day));
    }
    if (level >= 2) {
      String grade;
      if (day <= 250) {
        grade = "A++";
      } else if (day <= 400) {
        grade = "A+";
      } else if (day <= 600) {
        grade = "A";
      } else if (day <= 1000) {
        grade = "B";
      } else {
        grade = "C";
      }
      sb.append('\n').append('\n').append(L.loc("story.outro.grade", grade));
    }
    if (level >= 3) {
      int rank = 1;

      sb.append('\n').append('\n').append(L.loc("story.outro.rank", rank));
    }

    label1.setText(sb.toString());
  }

  /**
   * Recomputed on every layout so label widths and the button's size and position follow screen
   * changes.
   */
  @Override
  public void layout() {
    super.layout();

    label1.setSizeX(0.88f, 1);
    label1.setLineHeight(0.038f);

    label2.setSizeX(0.88f, 1);
    label2.setLineHeight(0.038f);

    button.setSizeX(0.4f, -1);
    button.setPositionX(0.5f, 0.15f, Align.center);
  }

  @Override
  public void onLanguageChanged(Language language) {
    super.onLanguageChanged(language);
    button.setText(L.loc("dialog.continue"));
  }
}
