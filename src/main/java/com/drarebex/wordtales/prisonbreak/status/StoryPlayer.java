/*
 * Drives the prison story as a list of events walked one at a time. The list is a seeded shuffle
 * of weighted random events, trimmed, with fixed events written over its first indices.
 * continueStory is the central step: completedCutscene and completedLevel set per-event flags and
 * call back into it, and it advances currentEventNr, shows the day completion screen and raises
 * currentDay. Progress and TimeLevel events hand their cutscene to the first incomplete of five
 * section objects, whose startNextCutscene must run before update applies the chosen step. In
 * debug mode every screen becomes a log line plus a posted callback, and store() writes nothing.
 */
package com.drarebex.wordtales.prisonbreak.status;

import com.jalbevio.commons.storage.StorageManager;
import com.google.gson.typeadapters.RuntimeTypeAdapterFactory;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.drarebex.wordtales.prisonbreak.RemoteConfig;
import com.drarebex.wordtales.prisonbreak.account.AccountData;
import com.drarebex.wordtales.prisonbreak.scene.Transitioner;
import com.drarebex.wordtales.prisonbreak.screens.game.LevelCompletionScreen;
import com.drarebex.wordtales.prisonbreak.screens.story.StoryEnvironment;
import com.drarebex.wordtales.prisonbreak.screens.story.StoryEnvironmentPlayer;
import com.drarebex.wordtales.prisonbreak.screens.story.actions.StoryCutscene;
import com.drarebex.wordtales.prisonbreak.screens.story.prison.PrisonCanteen;
import com.drarebex.wordtales.prisonbreak.screens.story.prison.PrisonCell;
import com.drarebex.wordtales.prisonbreak.screens.story.prison.PrisonFreedom;
import com.drarebex.wordtales.prisonbreak.screens.story.prison.PrisonGarage;
import com.drarebex.wordtales.prisonbreak.screens.story.prison.PrisonHallway;
import com.drarebex.wordtales.prisonbreak.screens.story.prison.PrisonIntro;
import com.drarebex.wordtales.prisonbreak.screens.story.prison.PrisonLibrary;
import com.drarebex.wordtales.prisonbreak.screens.story.prison.PrisonSecurity;
import com.drarebex.wordtales.prisonbreak.screens.story.prison.PrisonTunnel;
import com.drarebex.wordtales.prisonbreak.screens.story.prison.PrisonYard;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import org.robovm.pods.Callback1;
import org.robovm.pods.billing.AndroidTransaction;
import org.robovm.pods.billing.Transaction;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.RandomXS128;

import org.apache.commons.lang3.StringUtils;

public final class StoryPlayer {
    /**
     * Each named event constant is a position in storyEvents that createSpecialEvents overwrites
     * with a fixed event. Every other position keeps its shuffled random event.
     */
    public static final int BIRTHDAY_EVENT = 150;

    public static final int DIG_EVENT = 3;

    public static final int FIRST_DECORATE_EVENT = 15;

    public static final int FIRST_GUARD_TRADE_EVENT = 9;

    public static final int FIRST_LIBRARY_EVENT = 7;

    public static final int FIRST_PROGRESS_EVENT = 6;

    public static final int FIRST_TIME_EVENT = 30;

    public static final int FIRST_TRADE_EVENT = 10;

    public static final int FIRST_YARD_EVENT = 5;

    public static final int INTRO_EVENT = 0;

    public static final int LETTER_EVENT = 1;

    public static final int MAP_EVENT = 2;

    public static final int SECOND_PROGRESS_EVENT = 8;

    public static final int SPOON_EVENT = 4;

    /**
     * Size of the random pool before trimming. addRandomEvent turns a percentage into
     * (int)(percentage * 5000 / 100) copies, so 8 percent gives 400. The percentages in
     * createStoryEvents add up to 100, which fills exactly 5000.
     */
    private static final int TOTAL_EVENTS = 5000;

    public static final int WIFE_EVENT = 50;

    /**
     * Per-event flag for whether the current event's cutscene, section step or decoration is done.
     * It is cleared whenever continueStory moves to the next event.
     */
    private boolean currentCutsceneCompleted;

    /**
     * Marked transient, so the listeners are left out of stored data by default.
     * reportCurrentDayChanged calls each of them with the day.
     */
    private transient final Array<Callback1<Integer>> currentDayChangedListeners;

    /**
     * currentEventNr indexes storyEvents. currentDay starts at 1 and rises only at a day
     * completion in continueStory, apart from setCurrentDay and the resets.
     */
    private int currentDay, currentEventNr;

    /**
     * Set when the current event's level is done, or as soon as its cutscene ends for noLevel
     * events. An event advances only when this is set and either the cutscene flag is set or the
     * event is a Level.
     */
    private boolean currentLevelCompleted;

    /**
     * When set, screens are replaced by log lines and posted callbacks, and store() does nothing.
     */
    private boolean debugMode;

    /**
     * Section objects in the fixed order Cell, Hallway, Security, Garage, Tunnel.
     * getSectionProgress picks the first incomplete one, and the getters below cast by index, so
     * the order must match setupDefaults.
     */
    private final List<StorySectionProgress> progress;

    /**
     * Marked transient, so it is left out of stored data by default. setupDefaults rebuilds it
     * from the account's random seed, and the seeded RandomXS128 gives the same order for the same
     * seed on every rebuild.
     */
    private transient final List<StoryEvent> storyEvents;

    /**
     * True from the guard patrol cutscene of a TimeLevel event until completedLevel or
     * continueStory clears it. While it is set, a finished cutscene opens the time level, and
     * continueStory plays gameOver instead of going on.
     */
    private boolean timeLevelStarted;

    /**
     * setupDefaults fills storyEvents and progress in place, so both lists must be allocated
     * before it runs.
     */
    protected StoryPlayer() {
        currentDay = 1;
        progress = new ArrayList<StorySectionProgress>();
        storyEvents = new ArrayList<StoryEvent>();
        currentDayChangedListeners = new Array<Callback1<Integer>>();

        setupDefaults();
    }

    /**
     * Appends nrs separate clones of the template, one object per slot. The count truncates, so
     * 2.5 percent would give 125 copies and 0.01 percent would give none.
     */
    private void addRandomEvent(List<StoryEvent> events, StoryEvent event,
            float percentage) {
        // Example: 5 percent gives (int)(5 * 5000 / 100) = 250 copies.
        int nrs = (int) (percentage * TOTAL_EVENTS / 100);

        for (int n = 0; n < nrs; n++) {
            events.add(StoryEvent.clone(event));
        }
    }

    /**
     * Decides whether the event now at index i may be moved to index j. The shuffle loop fills the
     * list from the back, so only the positions after j are final, and every rule looks ahead of
     * j, never behind it. Positions are those of the full 5000-event list, before
     * createStoryEvents drops its first 499.
     */
    private boolean canSwapEvent(List<StoryEvent> events, int i, int j) {
        // The loop's first target is s - 1, so the first swap of the pass is always accepted.
        int s = events.size();

        if (j >= s - 1) {
            // nothing follows the last position, so any event fits there
            return true;
        }

        // check if the swapped event can be added to position j.

        StoryEvent startEvent = events.get(i);

        // i comes from rnd.nextInt within the list, so startEvent is a real event with a non-null
        // type.
        switch (startEvent.type) {
            case Cutscene:
            // do not show two cutscenes of the same environment in a row
                StoryEvent next1 = getEvent(events, j + 1);
                // An out-of-range lookup returns the NULL sentinel, whose type is null, so it
                // never blocks a move.
                if (next1.type == StoryEventType.Cutscene
                        && next1.environment == startEvent.environment) {
                    return false;
                }
                break;

            case Decorate:
            // do not do too many decorate modes too quickly
                if (j < 20) {
                    return false;
                }
                // Checks the 14 positions j+1 to j+14. Any Decorate there rejects the move, so
                // decorations end up at least 15 apart unless the 100-try limit forces a swap.
                for (int k = 1; k < 15; k++) {
                    StoryEvent prev = getEvent(events, j + k);
                    if (prev.type == StoryEventType.Decorate) {
                        return false;
                    }
                }
                break;

            case Level:
            // do not show two levels too quickly in a row
                StoryEvent next2 = getEvent(events, j + 3);
                if (next2.type == StoryEventType.Level) {
                    return false;
                }
                break;

            case Progress:
            // do not show two progress events too quickly in a row
                StoryEvent next3 = getEvent(events, j + 2);
                // As with Level, only a single position is checked, here j+2.
                if (next3.type == StoryEventType.Progress) {
                    return false;
                }
                break;

            case TimeLevel:
            // do not do time levels too quickly in the story
                if (j < 30) {
                    return false;
                }
                // Targets below 30 are refused above. This loop covers j+1 to j+9, leaving at
                // least ten positions between time levels unless a swap is forced.
                for (int k = 1; k < 10; k++) {
                    StoryEvent prev = getEvent(events, j + k);
                    if (prev.type == StoryEventType.TimeLevel) {
                        return false;
                    }
                }
                break;
        }

        return true;
    }

    /**
     * Uses set rather than add, so the index must already exist. createStoryEvents has to fill
     * storyEvents first, or this throws IndexOutOfBoundsException.
     */
    private void createSpecialEvent(int eventNr, StoryEvent event) {
        storyEvents.set(eventNr, event);
    }

    /**
     * Writes fixed events over indices 0 to 40, plus 50 and 150. They are a scripted mix of
     * cutscenes, Progress and Level events, with the first Decorate at 15 and the first TimeLevel
     * at 30.
     */
    private void createSpecialEvents() {
        // justCutscene sets showCutsceneBeforeLevel and noLevel, so the intro plays first and the
        // event ends without a level. The false argument skips the day completion screen.
        createSpecialEvent(INTRO_EVENT,
                StoryEvent.justCutscene(PrisonIntro.class, "intro", false));
        // Level first, then the letter cutscene, with no day completion, so the story runs
        // straight on into the map event's level.
        createSpecialEvent(LETTER_EVENT,
                StoryEvent.cutscene(PrisonCell.class, "getLetter", false, false));
        createSpecialEvent(MAP_EVENT,
                StoryEvent.cutscene(PrisonCell.class, "getMap"));
        createSpecialEvent(DIG_EVENT,
                StoryEvent.cutscene(PrisonCell.class, "digHands"));
        createSpecialEvent(SPOON_EVENT,
                StoryEvent.cutscene(PrisonCanteen.class, "getSpoon"));
        createSpecialEvent(FIRST_YARD_EVENT,
                StoryEvent.cutscene(PrisonYard.class, "train1"));
        createSpecialEvent(FIRST_PROGRESS_EVENT,
                StoryEvent.progress());
        createSpecialEvent(FIRST_LIBRARY_EVENT,
                StoryEvent.cutscene(PrisonLibrary.class, "read"));
        createSpecialEvent(SECOND_PROGRESS_EVENT,
                StoryEvent.progress());
        createSpecialEvent(FIRST_GUARD_TRADE_EVENT,
                StoryEvent.cutscene(PrisonCell.class, "trade"));
        createSpecialEvent(FIRST_TRADE_EVENT,
                StoryEvent.cutscene(PrisonLibrary.class, "trade1"));
        createSpecialEvent(11, StoryEvent.level());
        createSpecialEvent(12, StoryEvent.progress());
        createSpecialEvent(13, StoryEvent.level());
        createSpecialEvent(14,
                StoryEvent.cutscene(PrisonCanteen.class, "eat"));
        createSpecialEvent(FIRST_DECORATE_EVENT, StoryEvent.decorate());
        createSpecialEvent(16, StoryEvent.progress());
        createSpecialEvent(17, StoryEvent.level());
        createSpecialEvent(18, StoryEvent.level());
        createSpecialEvent(19, StoryEvent.progress());
        createSpecialEvent(20,
                StoryEvent.cutscene(PrisonLibrary.class, "trade1"));
        createSpecialEvent(21, StoryEvent.level());
        createSpecialEvent(22, StoryEvent.progress());
        createSpecialEvent(23,
                StoryEvent.cutscene(PrisonCell.class, "trade"));
        createSpecialEvent(24, StoryEvent.level());
        createSpecialEvent(25, StoryEvent.level());
        createSpecialEvent(26, StoryEvent.progress());
        createSpecialEvent(27,
                StoryEvent.cutscene(PrisonYard.class, "train2"));
        createSpecialEvent(28, StoryEvent.progress());
        createSpecialEvent(29, StoryEvent.level());
        createSpecialEvent(FIRST_TIME_EVENT,
                StoryEvent.timeLevel());
        createSpecialEvent(31, StoryEvent.level());
        createSpecialEvent(32, StoryEvent.progress());
        createSpecialEvent(33, StoryEvent.progress());
        createSpecialEvent(34, StoryEvent.level());
        createSpecialEvent(35,
                StoryEvent.cutscene(PrisonYard.class, "trade2"));
        createSpecialEvent(36, StoryEvent.progress());
        createSpecialEvent(37, StoryEvent.level());
        createSpecialEvent(38, StoryEvent.level());
        createSpecialEvent(39, StoryEvent.progress());
        createSpecialEvent(40,
                StoryEvent.cutscene(PrisonLibrary.class, "read"));

        createSpecialEvent(WIFE_EVENT,
                StoryEvent.cutscene(PrisonCell.class, "sad"));
        createSpecialEvent(BIRTHDAY_EVENT,
                StoryEvent.cutscene(PrisonCell.class, "birthday"));
    }

    /**
     * Builds the random part of the story in four steps: 5000 weighted copies, a seeded shuffle, a
     * rule-guided second pass, then a trim.
     */
    private void createStoryEvents() {
        List<StoryEvent> events = new ArrayList<StoryEvent>();
        // Seeded from the account, so the same seed yields the same list each time it is rebuilt.
        Random rnd = new RandomXS128(AccountData.getInstance().getRandomSeed());

        addRandomEvent(events,
                StoryEvent.cutscene(PrisonCanteen.class, "eat"), 8);
        addRandomEvent(events,
                StoryEvent.cutscene(PrisonCanteen.class, "trade1"), 2);
        addRandomEvent(events,
                StoryEvent.cutscene(PrisonCanteen.class, "trade2"), 1);
        addRandomEvent(events,
                StoryEvent.cutscene(PrisonLibrary.class, "read"), 4);
        addRandomEvent(events,
                StoryEvent.cutscene(PrisonLibrary.class, "trade1"), 2);
        addRandomEvent(events,
                StoryEvent.cutscene(PrisonLibrary.class, "trade2"), 1);
        addRandomEvent(events,
                StoryEvent.cutscene(PrisonYard.class, "train1"), 5);
        addRandomEvent(events,
                StoryEvent.cutscene(PrisonYard.class, "train2"), 4);
        addRandomEvent(events,
                StoryEvent.cutscene(PrisonYard.class, "trade1"), 1);
        addRandomEvent(events,
                StoryEvent.cutscene(PrisonYard.class, "trade2"), 2);
        addRandomEvent(events,
                StoryEvent.cutscene(PrisonCell.class, "trade"), 1);
        addRandomEvent(events, StoryEvent.decorate(), 3);
        addRandomEvent(events, StoryEvent.level(), 31);
        addRandomEvent(events, StoryEvent.progress(), 30);
        addRandomEvent(events, StoryEvent.timeLevel(), 5);

        // A plain shuffle comes first. The loop below then reorders the list again while trying to
        // satisfy canSwapEvent.
        Collections.shuffle(events, rnd);

        // swap around events while trying to match the rules

        int s = events.size();
        // Counts rejected picks for the current target and resets after each swap.
        int maxTries = 0;

        // Works like a backward Fisher–Yates pass: target k = i - 1 receives a random event from
        // indices 0 to i - 1. i only decreases after a swap, so a rejected pick draws a new j for
        // the same k. After 100 rejections in a row the next pick is swapped without checking,
        // which bounds the loop.
        for (int i = s; i > 1;) {
            int j = rnd.nextInt(i);
            int k = i - 1;
            boolean swap;

            if (maxTries >= 100) {
                swap = true;
            } else if (!canSwapEvent(events, j, k)) {
                maxTries++;
                swap = false;
            } else {
                swap = true;
            }

            if (swap) {
                Collections.swap(events, k, j);
                maxTries = 0;
                i--;
            }
        }

        // only a part of the shuffled events is used

        List<StoryEvent> filteredEvents = events.subList(499,
                events.size() - 1);

        // subList keeps indices 499 to 4998, since its end index is exclusive. From 5000 events,
        // 4500 are appended here, and pool index 499 becomes storyEvents index 0.
        storyEvents.addAll(filteredEvents);
    }

    /**
     * Starts the cutscene with a null effect type.
     */
    private StoryCutscene doCutscene(
            Class<? extends StoryEnvironment> environment, String cutscene) {
        return doCutscene(environment, cutscene, null);
    }

    /**
     * Returns the shared NULL sentinel instead of throwing for indices outside the list, for
     * example j + 3 past the end. Its type is null, so every type check on it is false.
     */
    private StoryEvent getEvent(List<StoryEvent> events, int i) {
        if (i >= 0 && i < events.size()) {
            return events.get(i);
        }
        return StoryEvent.NULL;
    }

    /**
     * The instance is the one held by PlayerStatus.
     */
    public static StoryPlayer getInstance() {
        return PlayerStatus.getInstance().getStoryPlayer();
    }

    /**
     * Returns the first section not yet completed, walking from Cell to Tunnel. Once all five are
     * complete it falls back to Cell, so getCurrentSection then reports Cell.
     */
    private StorySectionProgress getSectionProgress() {
        for (StorySectionProgress item : progress) {
            if (!item.completed) {
                return item;
            }
        }
        return progress.get(0);
    }

    private void log(String message) {
        System.out.println(message);
    }

    /**
     * Calls each listener with the current day on the calling thread, holding this object's lock.
     */
    private synchronized void reportCurrentDayChanged() {
        for (Callback1<Integer> listener : currentDayChangedListeners) {
            listener.invoke(currentDay);
        }
    }

    /**
     * The order matters: createStoryEvents must fill storyEvents before createSpecialEvents sets
     * indices in it. All five section objects are replaced, so each call resets every section to
     * its start.
     */
    private void setupDefaults() {
        storyEvents.clear();
        createStoryEvents();
        createSpecialEvents();

        progress.clear();
        progress.add(new CellProgress());
        progress.add(new HallwayProgress());
        progress.add(new SecurityProgress());
        progress.add(new GarageProgress());
        progress.add(new TunnelProgress());
    }

    /**
     * The progress list holds the abstract StorySectionProgress. The "section" field tells Gson
     * which subclass to rebuild, and its label is the StorySection name. Renaming a StorySection
     * constant breaks loading of stored progress. Stored transactions are rebuilt as the
     * platform's AndroidTransaction.
     */
    public static void setupGson() {
        // The true argument makes the factory use each object's own section field as the label
        // instead of adding one. The label is therefore written and read as the enum name, for
        // example "Cell".
        RuntimeTypeAdapterFactory<StorySectionProgress> progressAdapter =
                RuntimeTypeAdapterFactory.of(StorySectionProgress.class, "section", true)
                        .registerSubtype(CellProgress.class,
                                StorySection.Cell.name())
                        .registerSubtype(HallwayProgress.class,
                                StorySection.Hallway.name())
                        .registerSubtype(SecurityProgress.class,
                                StorySection.Security.name())
                        .registerSubtype(GarageProgress.class,
                                StorySection.Garage.name())
                        .registerSubtype(TunnelProgress.class,
                                StorySection.Tunnel.name());

        // The lambda hands the same JSON back to the context with the concrete class, so Gson
        // reads AndroidTransaction's fields by its normal rules.
        GsonBuilder gsonBuilder = new GsonBuilder()
                .registerTypeAdapterFactory(progressAdapter)
                .registerTypeAdapter(Transaction.class, (JsonDeserializer<Transaction>)
                        (json, type, context) -> context.deserialize(json, AndroidTransaction.class));

        StorageManager.getInstance().setGsonBuilder(gsonBuilder);
    }

    /**
     * Progress and TimeLevel events ask the current section for its next step. Its
     * startNextCutscene also sets any newProgress, which store() then saves with the section.
     * Other event types play their own cutscene.
     */
    private void startCutscene(StoryEvent event) {
        StoryEventType type = event.type;

        if (type == StoryEventType.Progress
                || type == StoryEventType.TimeLevel) {
            getSectionProgress().startNextCutscene();
            store();
        } else {
            doCutscene(event.environment, event.cutscene);
        }
    }

    /**
     * In debug mode the level is marked complete in PlayerStatus at once, and completedLevel is
     * posted for a later frame.
     */
    private void startLevel() {
        if (!debugMode) {
            GamePlayer.getInstance().showNextLevel();
        } else {
            log("Started level: "
                    + PlayerStatus.getInstance().getLevelProgress().level());
            PlayerStatus.getInstance().completeLevel();
            triggerDebugEvent(new Runnable() {
                @Override
                public void run() {
                    completedLevel();
                }
            });
        }
    }

    /**
     * Debug runs never write storage, so a simulation leaves the saved state as it was.
     */
    private void store() {
        if (!debugMode) {
            PlayerStatus.getInstance().store();
        }
    }

    /**
     * Gdx.app.postRunnable runs the task on the rendering thread at a later frame. Each simulated
     * step therefore starts after the current call chain has returned, instead of nesting inside
     * it.
     */
    private void triggerDebugEvent(Runnable task) {
        Gdx.app.postRunnable(task);
    }

    /**
     * Called when a cutscene ends. While a time level is flagged, the ended cutscene was the guard
     * patrol, so the time level opens.
     */
    public void completedCutscene() {
        if (timeLevelStarted) {
        // show the time level, or simulate it in debug mode
            if (!debugMode) {
                GamePlayer.getInstance().showTimeLevel();
            } else {
                log("Started time level");
                triggerDebugEvent(new Runnable() {
                    @Override
                    public void run() {
                        completedLevel();
                    }
                });
            }
        } else {
            StoryEvent event = storyEvents.get(currentEventNr);
            StoryEventType type = event.type;

            // Reached when a TimeLevel event's section cutscene already ran and no time level is
            // running, as after continueStory's gameOver cutscene. The section step is applied and
            // the story moves on.
            if (type == StoryEventType.TimeLevel && currentCutsceneCompleted) {
                getSectionProgress().update();
                continueStory();
                return;
            }

            // A Progress event's section step is applied here, after its cutscene has played.
            // TimeLevel events apply theirs only when the time level ends.
            if (type == StoryEventType.Progress) {
                getSectionProgress().update();
            }

            currentCutsceneCompleted = true;

            // noLevel events count their level as done, so continueStory advances without starting
            // one.
            if (event.noLevel) {
                currentLevelCompleted = true;
            }

            // A TimeLevel event's section cutscene is followed by the guard patrol cutscene. Its
            // completion comes back here with timeLevelStarted set and opens the time level.
            if (event.type == StoryEventType.TimeLevel) {
            // start the time level with the guard patrol cutscene
                timeLevelStarted = true;
                doCutscene(PrisonHallway.class, "guardPatrol");
            } else {
                continueStory();
            }
        }
        // In debug mode this stores nothing.
        store();
    }

    /**
     * A finished time level clears its flag and applies the section step its cutscene chose. The
     * normal level of that event was already marked complete.
     */
    public void completedLevel() {
        if (timeLevelStarted) {
            timeLevelStarted = false;
            getSectionProgress().update();
        } else {
            // This was the event's normal level. continueStory then chooses between the
            // after-level cutscene and advancing.
            currentLevelCompleted = true;
        }

        store();
        continueStory();
    }

    /**
     * Central step, re-entered after every level, cutscene and day screen. It checks, in order: a
     * running time level, a finished story, a pending before-level action, the level, and then
     * either advancing or the after-level cutscene.
     */
    public void continueStory() {
        // Reached with the flag still set when the time level did not end through completedLevel.
        // The flag is cleared and stored before gameOver plays, so that cutscene's completion
        // takes completedCutscene's TimeLevel branch rather than reopening the time level.
        if (timeLevelStarted) {
            timeLevelStarted = false;
            store();
            doCutscene(PrisonCell.class, "gameOver", Transitioner.EffectType.Circle);
            return;
        }

        // Only the Tunnel section, last in the list, decides whether the story is over.
        StorySectionProgress lastItem = progress
                .get(progress.size() - 1);

        // Once the last section is complete, every call ends here. The outro's own end comes here
        // too: its scene stays, and the outro overlay's Continue restarts the story.
        if (lastItem.completed) {
        // completed story, continue with outro

            if (!debugMode) {
                if (!(StoryEnvironmentPlayer.getInstance().getActiveEnvironment() instanceof PrisonFreedom)) {
                    doCutscene(PrisonFreedom.class, "outro");
                }
            } else {
                endSimulation();
            }
            return;
        }

        StoryEvent event = storyEvents.get(currentEventNr);

        // Only Decorate events and justCutscene events set showCutsceneBeforeLevel. Level events
        // leave it false, so the Level branch below is not taken by the events built here.
        if (event.showCutsceneBeforeLevel && !currentCutsceneCompleted) {
            StoryEventType type = event.type;

            if (type == StoryEventType.Level) {
                // get the level first
            } else if (type == StoryEventType.Decorate) {
                // get decorating first
                currentCutsceneCompleted = true;
                // The flag is set and stored before decoration starts, so the next continueStory
                // skips this block and starts the event's level.
                store();

                if (!debugMode) {
                    PrisonCell.startDecorationMode();
                } else {
                    log("Started prison cell decoration mode");
                    triggerDebugEvent(new Runnable() {
                        @Override
                        public void run() {
                            continueStory();
                        }
                    });
                }

                return;
            } else {
                // A before-level cutscene such as the intro. completedCutscene brings control back
                // here.
                startCutscene(event);
                return;
            }
        }

        // The level is not done yet, so start it. completedLevel then sets the flag and calls back
        // in.
        if (!currentLevelCompleted) {
            startLevel();
        } else if (currentCutsceneCompleted
                || event.type == StoryEventType.Level) {
            // level completed and cutscene completed, continue to next event
            currentEventNr++;
            // Moving to the next event clears both per-event flags.
            currentLevelCompleted = false;
            currentCutsceneCompleted = false;

            // check if the next event is a level
            StoryEvent nextEvent = storyEvents.get(currentEventNr);

            // Level events have no cutscene, so their cutscene flag is marked done in advance.
            if (nextEvent.type == StoryEventType.Level) {
                currentCutsceneCompleted = true;
            }

            // The day ends with the event just finished, not the next one. Only the intro and
            // letter events turn this off, so nearly every event counts as a day.
            if (event.showDayCompletion) {
            // day completed, show the completion screen
                boolean showFreeCoinsDialog = MathUtils.randomBoolean()
                        && RemoteConfig.getInstance().isRewardingSocial()
                        && (PlayerStatus.getInstance().hasCompletedAllLevels() || PlayerStatus
                                .getInstance().getLevelProgress().level() >= 6);

                // showFreeCoinsDialog needs a coin flip, the remote social flag, and either all
                // levels done or level 6 or higher. For example, at level 4 with levels left it is
                // false.
                if (!debugMode) {
                    LevelCompletionScreen.show(showFreeCoinsDialog, false);
                } else {
                    // Debug mode logs which reward the screen would offer: Share when the free
                    // coins dialog would show, otherwise Video.
                    String rewardType = showFreeCoinsDialog ? "Share" : "Video";
                    log(String.format("Day %d completed: %s",
                            currentDay, rewardType));
                    // game level screen not shown, so need to make sure to progress the game
                    triggerDebugEvent(new Runnable() {
                        @Override
                        public void run() {
                            continueStory();
                        }
                    });
                }
                // currentDay rises after the screen call, so the debug log shows the day just
                // finished while listeners receive the next one.
                currentDay++;
                reportCurrentDayChanged();
                store();
            } else {
            // no completed dialog, so continue story
                store();
                // With no day screen the next event starts at once, by recursion. After the intro
                // this runs straight into the letter event's level.
                continueStory();
            }
        } else {
        // show next cutscene for the event
            startCutscene(event);
        }
    }

    /**
     * Ends a simulation by logging the days and level, leaving debug mode, and rebuilding events
     * and sections. currentEventNr and currentDay keep their values until restartStory or
     * startSimulation.
     */
    public void endSimulation() {
        log(String.format("Completed the story in %d days on level %d!",
                currentDay, PlayerStatus.getInstance().getLevelProgress().level()));
        debugMode = false;
        setupDefaults();
    }

    /**
     * Index 0 holds CellProgress per setupDefaults, and the cast depends on that order.
     */
    public FloatProgress getCellProgress() {
        return (FloatProgress) progress.get(0);
    }

    public int getCurrentDay() {
        return currentDay;
    }

    /**
     * After all sections are done this reports Cell, because of getSectionProgress's fallback.
     */
    public StorySection getCurrentSection() {
        return getSectionProgress().section;
    }

    /**
     * Index 2 holds SecurityProgress per setupDefaults.
     */
    public FloatProgress getSecurityProgress() {
        return (FloatProgress) progress.get(2);
    }

    /**
     * Index 4 holds TunnelProgress per setupDefaults.
     */
    public FloatProgress getTunnelProgress() {
        return (FloatProgress) progress.get(4);
    }

    /**
     * Each registered callback is called by restartStory and at every day completion.
     */
    public void listenForCurrentDayChanged(
            Callback1<Integer> currentDayChanged) {
        currentDayChangedListeners.add(currentDayChanged);
    }

    /**
     * Resets flags and counters, rebuilds events and sections, and tells listeners the day is 1.
     * It does not call store().
     */
    protected void restartStory() {
        currentEventNr = 0;
        currentLevelCompleted = false;
        currentCutsceneCompleted = false;
        timeLevelStarted = false;
        currentDay = 1;
        setupDefaults();
        reportCurrentDayChanged();
    }

    /**
     * Sets the day without notifying listeners, unlike restartStory.
     */
    public void setCurrentDay(int currentDay) {
        this.currentDay = currentDay;
    }

    /**
     * Jumps to an index in storyEvents without touching the per-event flags. continueStory reads
     * the index as given.
     */
    public void setCurrentEvent(int currentEventNr) {
        this.currentEventNr = currentEventNr;
    }

    /**
     * debugMode is set before setupDefaults and continueStory, so no step stores. Level progress
     * restarts at 1, and continueStory begins a chain of posted callbacks that runs until
     * endSimulation.
     */
    public void startSimulation() {
        debugMode = true;
        setupDefaults();
        currentEventNr = 0;
        currentDay = 1;
        currentLevelCompleted = false;
        currentCutsceneCompleted = false;
        timeLevelStarted = false;
        PlayerStatus.getInstance().getLevelProgress().setLevel(1);
        continueStory();
    }

    /**
     * In debug mode the cutscene is only logged and completedCutscene is posted for a later frame.
     * A fresh StoryCutscene is returned so callers' setVariableReplacement calls still have a
     * target.
     */
    private StoryCutscene doCutscene(
            Class<? extends StoryEnvironment> environment, String cutscene,
            Transitioner.EffectType effect) {
        if (!debugMode) {
            return StoryEnvironmentPlayer.getInstance().startCutscene(
                    environment, cutscene, effect);
        } else {
            log(String.format("Started cutscene: %s in %s (tool: %s)", cutscene,
                    environment.getSimpleName(), PlayerInventory.getInstance()
                            .getUsedTool().getName()));
            triggerDebugEvent(new Runnable() {
                @Override
                public void run() {
                    completedCutscene();
                }
            });
            return new StoryCutscene();
        }
    }

    /**
     * Cell digging: each step adds tool-based progress, clamped at 1. One more step after reaching
     * 1 plays digFinished and marks the section done.
     */
    private static class CellProgress extends FloatProgress {
        public CellProgress() {
            super(StorySection.Cell);
        }

        private float getRandomProgress() {
            // Example: a tool strength of 0.2 gives 0.2 × 0.9..1.1 × 1.25, so 0.225 to 0.275 per
            // step, plus the remote dig boost with the digging skill.
            float usedToolStrength = getUsedTool().getToolStrength();
            float rndModifier = MathUtils.random(0.9f, 1.1f);
            float multiplier = 1.25f;
            float progress = usedToolStrength * rndModifier * multiplier;

            if (Books.getInstance().hasDiggingSkill()) {
                progress += RemoteConfig.getInstance().getDigBoost();
            }

            return progress;
        }

        @Override
        public void startNextCutscene() {
            // newProgress is drawn on every call, including the digFinished step, and update
            // applies it.
            newProgress = getRandomProgress();

            if (progress >= 1f && !completed) {
                player().doCutscene(PrisonCell.class, "digFinished");
            } else {
                player().doCutscene(PrisonCell.class, "dig");
            }
        }

        @Override
        public void update() {
            // Tested before adding, so the step that first reaches 1 does not complete the
            // section; the next one does. The clamp below sets exactly 1f, which lets this exact
            // float comparison hold. Example: 0.8 + 0.25 = 1.05, clamped to 1; the next update
            // sees 1 and completes.
            if (progress == 1f) {
                completed = true;
            }
            progress += newProgress;

            if (progress > 1) {
                progress = 1f;
            }
        }
    }

    /**
     * Hallway door: each owned tool fails once, in the order file, screwdriver, crowbar. After
     * that, one of two routes opens the door: the key route in three steps or the lock pick route
     * in two.
     */
    private static class HallwayProgress extends StorySectionProgress {
        private static final List<StoryItem> AVAILABLE_ITEMS = Arrays
                .asList(StoryItem.file,
                        StoryItem.screwdriver,
                        StoryItem.crowbar);

        private static final List<String> FAIL_CUTSCENES = Arrays.asList(
                "doorFail",
                "doorFailGuard", "doorFailGuardSleep");

        /**
         * Tool of the last failed attempt, read by update. It is transient, so after a reload it
         * is null and that update marks no tool.
         */
        private transient StoryItem currentTool;

        /**
         * Route chosen once, after all tools are used: null until then, true for the key, false
         * for lock picks. It is not transient, so the choice is kept in storage.
         */
        private Boolean findKey;

        /**
         * Step within the chosen route. It only advances once usedTools holds all three items.
         */
        private int progress;

        /**
         * Items already tried or not owned. Its size reaching three ends the tool phase.
         */
        private final Set<StoryItem> usedTools;

        public HallwayProgress() {
            super(StorySection.Hallway);
            usedTools = new HashSet<StoryItem>();
        }

        @Override
        public void startNextCutscene() {
            // Example: owning file and crowbar but not screwdriver, the first call marks
            // screwdriver as used and tries file. update adds file, the next call tries crowbar,
            // and after that update all three count as used.
            if (usedTools.size() < AVAILABLE_ITEMS.size()) {
            // items missing from the inventory count as used

                for (StoryItem item : AVAILABLE_ITEMS) {
                    if (!PlayerInventory.getInstance().hasItem(item)) {
                        usedTools.add(item);
                    }
                }

                StoryItem nextTool = null;
                for (StoryItem item : AVAILABLE_ITEMS) {
                    if (!usedTools.contains(item)) {
                        nextTool = item;
                        break;
                    }
                }

                if (nextTool != null) {
                    currentTool = nextTool;

                    String tool = null;
                    switch (nextTool) {
                        case crowbar:
                            tool = "doorCrowbar";
                            break;
                        case file:
                            tool = "doorFile";
                            break;
                        case screwdriver:
                            tool = "doorScrewdriver";
                            break;
                    }

                    // the attempt with this tool fails
                    String cutscene = FAIL_CUTSCENES.get(MathUtils.random(FAIL_CUTSCENES
                            .size() - 1));
                    // MathUtils.random(int) includes its upper bound, so size() - 1 can pick any
                    // of the three fail cutscenes.
                    player()
                            .doCutscene(PrisonHallway.class, cutscene)
                            .setVariableReplacement("tool", tool);
                    return;
                }
            }

            if (findKey == null) {
                // randomBoolean(chance) is true with that chance. With the lock pick skill the key
                // route is 20 percent likely; without it, 80 percent.
                findKey = MathUtils.randomBoolean(Books.getInstance()
                        .hasLockPickSkill() ? 0.2f : 0.8f);
            }

            if (findKey) {
            // trying the key approach
                switch (progress) {
                    case 0:
                    // get pills
                        player().doCutscene(PrisonCanteen.class,
                                "getSleepingPills");
                        break;

                    case 1:
                    // try sleeping pills
                        player().doCutscene(PrisonCell.class, "sleepGuard");
                        break;

                    case 2:
                    // open door with key
                        player().doCutscene(PrisonHallway.class, "doorSuccess")
                                .setVariableReplacement("tool", "doorKey");
                        break;
                }
            } else {
            // trying the lock picking approach
                switch (progress) {
                    case 0:
                    // get lock picks
                        player().doCutscene(PrisonYard.class, "getPickLock");
                        break;

                    case 1:
                    // open door with pick lock
                        player().doCutscene(PrisonHallway.class, "doorSuccess")
                                .setVariableReplacement("tool", "doorLockpick");
                        break;
                }
            }
        }

        @Override
        public void update() {
            // Mirrors startNextCutscene: while tools remain, the step just shown was a failed
            // tool.
            if (usedTools.size() < AVAILABLE_ITEMS.size()) {
            // mark the tried tool as used
                if (currentTool != null) {
                    usedTools.add(currentTool);
                }
            } else {
            // all tools tried, advance the chosen approach

                if (findKey != null && findKey) {
                    // Key route: progress 0 and 1 only advance. At 2 the door cutscene has played,
                    // so the section completes and progress becomes 3. The lock pick route
                    // completes at 1.
                    if (progress >= 2) {
                        completed = true;
                    }
                } else if (progress >= 1) {
                    completed = true;
                }

                progress++;
            }
        }
    }

    /**
     * Security room as a ladder of stages: hack until progress reaches 1, get a screwdriver,
     * remove screws, disable security, get a crowbar, remove the grate. startNextCutscene and
     * update both test the stages from last to first, so each call acts on the latest stage
     * reached.
     */
    private static class SecurityProgress extends FloatProgress {
        private boolean gotCrowbar, gotScrewdriver, screwsRemoved,
                securityDisabled;

        public SecurityProgress() {
            super(StorySection.Security);
        }

        private float getRandomProgress() {
            boolean hasHackingSkill = Books.getInstance().hasHackingSkill();
            // Gives 0.03 to 0.05 per hack, or 0.045 to 0.075 with the hacking skill. Reaching 1
            // takes about 20 to 34 hacks, or 14 to 23 with the skill.
            return MathUtils.random(0.03f, 0.05f)
                    * (hasHackingSkill ? 1.5f : 1.0f);
        }

        @Override
        public void startNextCutscene() {
            if (gotCrowbar && !completed) {
                player().doCutscene(PrisonSecurity.class, "removeGrate");
            } else if (securityDisabled) {
                player().doCutscene(PrisonYard.class, "getCrowbar");
            } else if (screwsRemoved) {
                player().doCutscene(PrisonSecurity.class, "disableSecurity");
            } else if (gotScrewdriver) {
                player().doCutscene(PrisonSecurity.class, "removeScrews");
            } else if (progress >= 1f) {
                player().doCutscene(PrisonLibrary.class, "getScrewdriver");
            } else if (progress < 1f) {
                newProgress = getRandomProgress();
                player().doCutscene(PrisonSecurity.class, "hack");
            }
        }

        @Override
        public void update() {
            if (gotCrowbar) {
                completed = true;
            } else if (securityDisabled) {
                gotCrowbar = true;
            } else if (screwsRemoved) {
                securityDisabled = true;
                // Owning a crowbar here skips the getCrowbar stage, so the next call plays
                // removeGrate.
                gotCrowbar = PlayerInventory.getInstance()
                        .hasItem(StoryItem.crowbar);
            } else if (gotScrewdriver) {
                screwsRemoved = true;
            } else if (progress >= 1f) {
                gotScrewdriver = true;
            } else if (progress < 1f) {
                progress += newProgress;
                // Checked after every hack. Owning a screwdriver moves straight to removeScrews on
                // the next call, even while progress is still below 1.
                gotScrewdriver = PlayerInventory.getInstance().hasItem(
                        StoryItem.screwdriver);
            }
        }
    }

    /**
     * Garage: two dig cutscenes, then jumpDown, whose update completes the section.
     */
    private static class GarageProgress extends StorySectionProgress {
        private static final int REQUIRED_DIG_AMOUNT = 2;

        private int digAmount;

        public GarageProgress() {
            super(StorySection.Garage);
        }

        @Override
        public void startNextCutscene() {
            // digAmount 0 and 1 play dig. At 2 a tool compatible with PrisonTunnel is picked
            // through PlayerInventory before jumpDown.
            if (digAmount >= REQUIRED_DIG_AMOUNT && !completed) {
                PlayerInventory.getInstance().useBestCompatibleTool(
                        PrisonTunnel.class);

                player().doCutscene(PrisonGarage.class, "jumpDown");
            } else {
                player().doCutscene(PrisonGarage.class, "dig");
            }
        }

        @Override
        public void update() {
            // Earlier updates count digs from 0 up to 2. The update after jumpDown completes the
            // section.
            if (digAmount >= REQUIRED_DIG_AMOUNT) {
                completed = true;
            } else {
                digAmount++;
            }
        }
    }

    /**
     * Same stepping as CellProgress, but with a 0.7 multiplier, so a tool gives 0.56 of the cell's
     * progress per step. The step after reaching 1 plays the outro.
     */
    private static class TunnelProgress extends FloatProgress {
        public TunnelProgress() {
            super(StorySection.Tunnel);
        }

        private float getRandomProgress() {
            float usedToolStrength = getUsedTool().getToolStrength();
            float rndModifier = MathUtils.random(0.9f, 1.1f);
            float multiplier = 0.7f;
            float progress = usedToolStrength * rndModifier * multiplier;

            if (Books.getInstance().hasDiggingSkill()) {
                progress += RemoteConfig.getInstance().getDigBoost();
            }

            return progress;
        }

        @Override
        public void startNextCutscene() {
            newProgress = getRandomProgress();

            if (progress >= 1f && !completed) {
                // continueStory later finds this outro active and does not start it again.
                player().doCutscene(PrisonFreedom.class, "outro");
            } else {
                player().doCutscene(PrisonTunnel.class, "dig");
            }
        }

        @Override
        public void update() {
            if (progress == 1f) {
                completed = true;
            }
            progress += newProgress;

            if (progress > 1) {
                progress = 1f;
            }
        }
    }

    /**
     * Shared base of all sections. completed and section are stored with each section, and section
     * doubles as the Gson type label. startNextCutscene picks and plays a step, and update applies
     * it afterwards.
     */
    private abstract static class StorySectionProgress {
        boolean completed;

        StorySection section;

        private StorySectionProgress() {
        }

        StoryItem getUsedTool() {
            return PlayerInventory.getInstance().getUsedTool();
        }

        public boolean isCompleted() {
            return completed;
        }

        /**
         * Goes through getInstance because these nested classes are static and have no outer
         * reference.
         */
        StoryPlayer player() {
            return StoryPlayer.getInstance();
        }

        public StorySectionProgress(StorySection section) {
            this.section = section;
        }

        public abstract void startNextCutscene();

        public abstract void update();
    }

    private static class StoryEvent {
        /**
         * Sentinel returned by getEvent for out-of-range indices. Its type is null.
         */
        private static final StoryEvent NULL = new StoryEvent(null);

        public String cutscene;

        public Class<? extends StoryEnvironment> environment;

        public StoryEventType type;

        /**
         * showCutsceneBeforeLevel plays the event's part before its level. noLevel marks the level
         * done when the cutscene ends.
         */
        public boolean showCutsceneBeforeLevel, noLevel;

        /**
         * Whether finishing this event shows the day completion screen and counts a day.
         */
        public boolean showDayCompletion;

        {
            // Defaults for every construction path: a day ends after each event unless a factory
            // turns it off.
            showDayCompletion = true;
            showCutsceneBeforeLevel = false;
            noLevel = false;
        }

        private StoryEvent(StoryEventType type) {
            this.type = type;
        }

        /**
         * Builds a new object from the template's fields, so each pool slot holds its own event.
         */
        public static StoryEvent clone(StoryEvent event) {
            StoryEvent newEvent = new StoryEvent(event.type);
            newEvent.environment = event.environment;
            newEvent.cutscene = event.cutscene;
            newEvent.showDayCompletion = event.showDayCompletion;
            newEvent.showCutsceneBeforeLevel = event.showCutsceneBeforeLevel;
            return newEvent;
        }

        public static StoryEvent cutscene(
                Class<? extends StoryEnvironment> environment, String cutscene) {
            // Plain cutscene event: level first, then the cutscene, with a day completion
            // afterwards.
            return cutscene(environment, cutscene, true, false);
        }

        public static StoryEvent cutscene(
                Class<? extends StoryEnvironment> environment,
                String cutscene, boolean showDayCompletion,
                boolean showCutsceneBeforeLevel) {
            StoryEvent event = new StoryEvent(StoryEventType.Cutscene);
            event.environment = environment;
            event.cutscene = cutscene;
            event.showDayCompletion = showDayCompletion;
            event.showCutsceneBeforeLevel = showCutsceneBeforeLevel;
            return event;
        }

        public static StoryEvent decorate() {
            StoryEvent event = new StoryEvent(StoryEventType.Decorate);
            // Decoration runs before the level, through continueStory's before-level branch.
            event.showCutsceneBeforeLevel = true;
            return event;
        }

        public static StoryEvent justCutscene(
                Class<? extends StoryEnvironment> environment, String cutscene,
                boolean showDayCompletion) {
            // Cutscene first and no level at all. The intro is built this way.
            StoryEvent event = cutscene(environment, cutscene,
                    showDayCompletion, true);
            event.noLevel = true;
            return event;
        }

        public static StoryEvent level() {
            return new StoryEvent(StoryEventType.Level);
        }

        public static StoryEvent progress() {
            return new StoryEvent(StoryEventType.Progress);
        }

        public static StoryEvent timeLevel() {
            return new StoryEvent(StoryEventType.TimeLevel);
        }

        /**
         * Two events match by type, environment class and cutscene name, and StringUtils.equals
         * treats two null names as equal. The display flags are ignored.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj instanceof StoryEvent) {
                StoryEvent event = (StoryEvent) obj;

                if (event.type == type && event.environment == environment
                        && StringUtils.equals(event.cutscene, cutscene)) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public String toString() {
            // Only Cutscene events carry an environment. Other types print their type name, and
            // NULL prints "null".
            if (type == StoryEventType.Cutscene) {
                return String.format("Cutscene %s in %s", cutscene,
                        environment.getSimpleName());
            }
            return String.valueOf(type);
        }
    }

    private enum StoryEventType {
        Level, TimeLevel, Progress, Cutscene, Decorate
    }

    public static enum StorySection {
        Cell, Hallway, Security, Garage, Tunnel
    }

    /**
     * Base for sections measured by a float. newProgress is the amount chosen in startNextCutscene
     * and added by update. Cell and Tunnel clamp progress at 1, while Security only adds until it
     * reaches 1.
     */
    public abstract static class FloatProgress extends StorySectionProgress {
        public float newProgress;

        public float progress;

        FloatProgress(StorySection section) {
            super(section);
        }
    }
}
