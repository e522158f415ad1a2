/*
 * Runs the letter puzzle of one level as a process-wide singleton. Each word has a slot array,
 * where null means empty, and a letter box whose GameLetter.position values index that box.
 * addLetter moves a box letter into the first empty slot, then checkWordCompletion matches the
 * filled word against LevelProgress and ExtraWords; removals return letters to their box position.
 * State changes go out as GameEvents to registered callbacks, and are queued while the UI is
 * blocked unless forced. A non-negative totalTime marks a timed level, which update() ends at
 * zero; a level must be loaded before any letter or hint call.
 */
package com.drarebex.wordtales.prisonbreak.status;

import com.jalbevio.commons.audio.AudioManager;
import com.jalbevio.commons.localization.Localization;
import com.jalbevio.commons.screens.ScreenManager;
import com.jalbevio.commons.util.Debug;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.CharArray;
import com.badlogic.gdx.utils.SnapshotArray;
import com.drarebex.wordtales.prisonbreak.RemoteConfig;
import com.drarebex.wordtales.prisonbreak.events.Events;
import com.drarebex.wordtales.prisonbreak.level.Level;
import com.drarebex.wordtales.prisonbreak.level.LevelManager;
import com.drarebex.wordtales.prisonbreak.level.LevelSet;
import com.drarebex.wordtales.prisonbreak.scene.StatusBar;
import com.drarebex.wordtales.prisonbreak.scene.Transitioner;
import com.drarebex.wordtales.prisonbreak.scene.dialogs.items.ShopDialog;
import com.drarebex.wordtales.prisonbreak.screens.game.GameScreen;

import java.util.ArrayList;
import java.util.List;

import org.robovm.pods.Callback1;

import com.badlogic.gdx.math.MathUtils;

public final class GamePlayer
{
    /**
     * Upper bound on the letters that a bomb hint, or a newly found extra word, removes from the
     * level.
     */
    private static final int               BOMB_HINT_MAX_LETTERS = 2;
    /**
     * Music start offsets in seconds, ascending; a timed level started at entry i lasts
     * TIME_LEVEL_MAX minus that entry, so later entries give shorter levels.
     */
    private static final float[]           TIME_LEVEL_MUSIC_TIMESTAMPS =
    {
        0.0f, 6.85f, 27.42f, 41.14f, 48.0f, 61.71f, 68.57f, 75.42f
    };
    /**
     * Time-level progress is capped here, so from this progress on every timed level aims at
     * TIME_LEVEL_MIN seconds.
     */
    private static final int               LAST_TIME_LEVEL = 15;
    /**
     * Target lengths run from this minimum at capped progress up to TIME_LEVEL_MAX at progress
     * zero.
     */
    private static final float             TIME_LEVEL_MIN = 20.0f;
    private static final float             TIME_LEVEL_MAX = 90.0f;

    private static GamePlayer             instance;

    /**
     * One slot array per word of the level, sized to the word's length; a null entry is an
     * unfilled slot.
     */
    private final List<SnapshotArray<GameLetter>> wordLetters = new ArrayList<>();
    /**
     * One letter box per word, indexed like wordLetters; a letter moved into a slot leaves null at
     * its box index, so it can be put back at that same index.
     */
    private final List<SnapshotArray<GameLetter>> letterBoxLetters = new ArrayList<>();

    private LevelProgress                 levelProgress;
    private LevelTracker                  levelTracker;
    private int                           levelNr;

    /**
     * While true, events that are not forced go to blockedEvents instead of the callbacks.
     */
    private boolean                       uiBlocked;
    /**
     * Listeners for every dispatched GameEvent; a SnapshotArray, so a callback may register
     * another one during dispatch.
     */
    private final SnapshotArray<Callback1<GameEvent>> callbacks =
        new SnapshotArray<>(false, 16, Callback1.class);
    /**
     * First-in, first-out queue of events held back while uiBlocked, replayed by
     * setUIBlocked(false).
     */
    private final Array<GameEvent>           blockedEvents = new Array<>();
    /**
     * Wall-clock millisecond start of a timed level; -1 together with totalTime -1 means no timed
     * level runs.
     */
    private long                           startTime = -1;
    private long                           totalTime = -1;
    /**
     * Index into TIME_LEVEL_MUSIC_TIMESTAMPS, chosen by startTimeLevel().
     */
    private int                            timestamp;

    private GamePlayer()
    {
    }

    /**
     * LEVEL_COMPLETED is forced, so it reaches the callbacks even while the UI is blocked. A timed
     * level only stops its clock, while a normal level is marked complete and its tracker is
     * closed with the credits left.
     */
    private void checkLevelCompletion()
    {
        if (levelProgress.isLevelCompleted())
        {
            triggerEvent(GameEvent.LEVEL_COMPLETED, true);
            if (isTimeLevel())
            {
                endTimeLevel();
            }
            else
            {
                PlayerStatus.getInstance().completeLevel();
                if (levelTracker != null)
                {
                    levelTracker.endCredits = PlayerStatus.getInstance()
                            .getAvailableCredits();
                    Events.levelEnded(levelTracker);
                }
            }
        }
    }

    /**
     * Acts only once every slot of the current word is filled. An already found word, a new level
     * word, an extra word and an unknown word each get their own sound and event. Every branch
     * except a new level word returns all placed letters to the box.
     */
    private void checkWordCompletion()
    {
        final StringBuilder sb = new StringBuilder();
        final SnapshotArray<GameLetter> wordLetters =
            getWordLetters(getCurrentWord());

        for (final GameLetter letter : wordLetters.begin())
        {
            // An empty slot means the word is unfinished. Every exit calls end() after begin(), so
            // an added return must keep that pairing.
            if (letter == null)
            {
                wordLetters.end();
                return;
            }
            sb.append(letter.character);
        }
        wordLetters.end();

        // Lower-cased with the UI locale before lookup, so that locale's case rules apply.
        final String word = sb.toString()
                .toLowerCase(Localization.getInstance().getLocale());
        final WordStatus ws = levelProgress.findWord(word);

        if (ws != null)
        {
            if (ws.completed)
            {
                AudioManager.getInstance().playSound("word-found");
                triggerEvent(GameEvent.WORD_ALREADY_FOUND);
                removeLettersStartingAt(0);
            }
            else
            {
                AudioManager.getInstance().playSound("word-complete");
                levelProgress.completeWord(ws);
                triggerEvent(GameEvent.WORD_COMPLETED);
                checkLevelCompletion();
            }
        }
        else if (ExtraWords.get().isExtraWord(word))
        {
            AudioManager.getInstance().playSound("word-found");
            levelProgress.completeExtraWord(word);
            // Only a first find works as a bomb: up to BOMB_HINT_MAX_LETTERS placed letters that
            // occur in no level word are dropped from the level.
            if (!ExtraWords.get().isExtraWordFound(word))
            {
                ExtraWords.get().setNewExtraWord(word);

                final CharArray neededLetters = getNeededLetters();
                final GameLetter[] wl = wordLetters.begin();
                int removedLetters = 0;

                for (int i = 0, num = wordLetters.size; i < num; ++i)
                {
                    final GameLetter letter = wl[i];

                    if ((letter != null) && !neededLetters.contains(letter.character))
                    {
                        ++removedLetters;
                        levelProgress.removeLetter(letter.character);
                        // Nulling the slot keeps this letter out of the box when
                        // removeLettersStartingAt(0) returns the rest. For example, slots spelling
                        // "ox" where no level word has o or x lose both letters, and none return.
                        wl[i] = null;
                        if (removedLetters >= BOMB_HINT_MAX_LETTERS)
                        {
                            break;
                        }
                    }
                }

                wordLetters.end();
                triggerEvent(GameEvent.EXTRA_WORD_COMPLETED);
                removeLettersStartingAt(0);
                if (removedLetters > 0)
                {
                    triggerEvent(GameEvent.BOMB_HINT_USED);
                }
            }
            else
            {
                triggerEvent(GameEvent.WORD_ALREADY_FOUND);
                removeLettersStartingAt(0);
            }
        }
        else
        {
            AudioManager.getInstance().playSound("word-wrong");
            triggerEvent(GameEvent.WORD_WRONG);
            removeLettersStartingAt(0);
        }
    }

    /**
     * Shuffles one word's letter box in place, Fisher–Yates style; MathUtils.random(i) yields 0..i
     * inclusive, so a letter may stay where it is. Each box letter gets its new index as position.
     * An empty box entry belongs to a letter sitting in a word slot, so when a gap moves, the slot
     * letter whose position named the other index is repointed to follow it.
     */
    private void doShuffleLetters(final int wordIndex)
    {
        final SnapshotArray<GameLetter> wordLetters = getWordLetters(wordIndex);
        final GameLetter[] wlarr = wordLetters.begin();
        final SnapshotArray<GameLetter> letterBoxLetters =
            getLetterBoxLetters(wordIndex);
        final GameLetter[] lbarr = letterBoxLetters.begin();

        for (int i = letterBoxLetters.size - 1; i >= 0; i--)
        {
            final int j = MathUtils.random(i);
            final GameLetter t = lbarr[i];

            lbarr[i] = lbarr[j];
            lbarr[j] = t;
            if (lbarr[i] == null)
            {
                for (final GameLetter lw : wlarr)
                {
                    if ((lw != null) && (lw.position == j))
                    {
                        lw.position = i;
                        break;
                    }
                }
            }
            else
            {
                lbarr[i].position = i;
            }
            if (lbarr[j] == null)
            {
                for (final GameLetter lw : wlarr)
                {
                    if ((lw != null) && (lw.position == i))
                    {
                        lw.position = j;
                        break;
                    }
                }
            }
            else
            {
                lbarr[j].position = j;
            }
        }

        wordLetters.end();
        letterBoxLetters.end();
    }

    /**
     * Setting both times to -1 makes isTimeLevel() false, so update() stops checking the clock,
     * and the pause button is shown again.
     */
    private void endTimeLevel()
    {
        // time levels are numbered with an offset of 100000
        PlayerStatus.getInstance()
                .completeTimeLevel(levelProgress.level() - LevelSet.FIRST_TIME_LEVEL);
        StatusBar.getInstance().setPauseShown(true);
        totalTime = -1;
        startTime = -1;
    }

    public static GamePlayer getInstance()
    {
        if (instance == null)
        {
            instance = new GamePlayer();
        }
        return instance;
    }

    /**
     * Collects every letter of every word in the level with duplicates kept. useBombHint treats
     * the result as a multiset and removes one copy per match, while checkWordCompletion only asks
     * whether a letter occurs at all.
     */
    private CharArray getNeededLetters()
    {
        final CharArray neededLetters = new CharArray();
        final List<WordStatus> wordStatuses = getAllWordStatuses();

        for (final WordStatus ws : wordStatuses)
        {
            final String w = ws.word;

            for (int i = 0; i < w.length(); ++i)
            {
                neededLetters.add(w.charAt(i));
            }
        }
        return neededLetters;
    }

    /**
     * Compares by identity, not equals(), so it finds that exact GameLetter or, given null, the
     * first empty slot; a null array or no match gives -1.
     */
    private static int indexOf(final Object[] arr, final Object element)
    {
        if (arr == null)
        {
            return -1;
        }

        for (int i = 0; i < arr.length; ++i)
        {
            if (arr[i] == element)
            {
                return i;
            }
        }
        return -1;
    }

    /**
     * Persists the tracker through Settings after each change, so that a later loadLevel of the
     * same started level can resume it.
     */
    private void saveLevelTracker()
    {
        Settings.getInstance().setLevelTracker(levelTracker);
    }

    /**
     * Rebuilds both per-word structures from levelProgress: empty slots sized to each word, and
     * box letters in the order getLetters() gives. Letters removed by bombs are taken out of the
     * current word's box only, one copy per removed entry, so a repeated letter loses a single
     * copy each time.
     */
    private void setupLevel()
    {
        final List<WordStatus> statuses = levelProgress.getWordStatuses();

        wordLetters.clear();
        for (final WordStatus status : statuses)
        {
            final SnapshotArray<GameLetter> slots =
                new SnapshotArray<>(true, status.word.length(), GameLetter.class);

            slots.setSize(status.word.length());
            wordLetters.add(slots);
        }

        final String[] letters = levelProgress.getLetters();
        int i = 0;

        letterBoxLetters.clear();
        final CharArray removedLetters = new CharArray(levelProgress.getRemovedLetters());
        final int currentWord = getCurrentWord();

        for (final String lbstr : letters)
        {
            final SnapshotArray<GameLetter> lb =
                new SnapshotArray<>(true, 0, GameLetter.class);
            final int len = lbstr.length();

            for (int j = 0; j < len; ++j)
            {
                final char letter = lbstr.charAt(j);

                if (i == currentWord)
                {
                    if (!removedLetters.removeValue(letter))
                    {
                        lb.add(new GameLetter(letter, j));
                    }
                }
                else
                {
                    lb.add(new GameLetter(letter, j));
                }
            }
            letterBoxLetters.add(lb);
            ++i;
        }
        // Level 1 keeps the letters in their stored order; every other level shuffles each word's
        // box.
        if (levelNr != 1)
        {
            for (i = 0; i < wordLetters.size(); ++i)
            {
                doShuffleLetters(i);
            }
        }
        // LEVEL_SETUP is not forced, so it waits in the queue if the UI is blocked.
        triggerEvent(GameEvent.LEVEL_SETUP);
    }

    private void triggerEvent(final GameEvent e)
    {
        triggerEvent(e, false);
    }

    /**
     * Fills the first empty slot of the current word with the given box letter and clears its box
     * index; with no empty slot nothing moves. Completion is checked either way, so a full word is
     * evaluated again.
     */
    public void addLetter(final GameLetter letter)
    {
        final SnapshotArray<GameLetter> wordLetters =
            getWordLetters(getCurrentWord());
        final GameLetter[] wordLettersArr = wordLetters.begin();
        final SnapshotArray<GameLetter> letterBoxLetters =
            getLetterBoxLetters(getCurrentWord());
        final GameLetter[] letterBoxLettersArr = letterBoxLetters.begin();
        final int index = indexOf(wordLettersArr, null);

        if (index >= 0)
        {
            letterBoxLettersArr[letter.position] = null;
            wordLettersArr[index] = letter;
            wordLetters.end();
            letterBoxLetters.end();
            triggerEvent(GameEvent.LETTERS_UPDATED);
        }
        else
        {
            wordLetters.end();
            letterBoxLetters.end();
        }
        checkWordCompletion();
    }

    /**
     * A free hint costs 0; otherwise the hint costs the remote hint price. With neither free hints
     * nor enough credits, a special invite is tried before the shop opens.
     */
    public void buyHint()
    {
        final boolean freeHint = PlayerStatus.getInstance().getFreeHints() > 0;
        final int price = freeHint ? 0
                : RemoteConfig.getInstance().getHintPrice();
        final boolean canBuy =
            freeHint || (PlayerStatus.getInstance()
                    .getAvailableCredits() >= price);

        if (canBuy)
        {
            // The UI check comes first, so nothing is charged while the UI is blocked, when
            // useHint() would report true without doing anything.
            if (!isUIBlocked() && useHint())
            {
                AudioManager.getInstance().playSound("hint");
                PlayerStatus.getInstance().useHint();
                if (levelTracker != null)
                {
                    ++levelTracker.hintsUsed;
                    // Grows by 0 for a free hint.
                    levelTracker.creditsUsed += price;
                    saveLevelTracker();
                }
            }
        }
        else
        {
            if (!SpecialEventManager.rareInvite())
            {
                ShopDialog.show(false);
            }
        }
    }

    public List<WordStatus> getAllWordStatuses()
    {
        return levelProgress.getWordStatuses();
    }

    /**
     * Returns 0 before any level progress exists.
     */
    public int getCurrentWord()
    {
        if (levelProgress != null)
        {
            return levelProgress.getCurrentWord();
        }

        return 0;
    }

    public SnapshotArray<GameLetter> getLetterBoxLetters(final int word)
    {
        return letterBoxLetters.get(word);
    }

    public int getLevel()
    {
        return levelNr;
    }

    /**
     * Milliseconds left until startTime + totalTime, floored at 0 and given in seconds. For
     * example, start 1,000, total 41,000 and now 11,000 give 31.0. The value only has meaning
     * while isTimeLevel() is true.
     */
    public float getRemainingTime()
    {
        return Math.max(0, (startTime + totalTime)
                - System.currentTimeMillis()) / 1000.0f;
    }

    public float getTimeLevelMusicTimestamp()
    {
        return TIME_LEVEL_MUSIC_TIMESTAMPS[timestamp];
    }

    public float getTotalTime()
    {
        return totalTime / 1000.0f;
    }

    public int getWordCount()
    {
        return wordLetters.size();
    }

    public SnapshotArray<GameLetter> getWordLetters(final int word)
    {
        return wordLetters.get(word);
    }

    /**
     * totalTime is -1 at first and after endTimeLevel, and a whole number of seconds times 1000
     * after startTimeLevel, so this is true only between those calls.
     */
    public boolean isTimeLevel()
    {
        return totalTime >= 0;
    }

    public boolean isUIBlocked()
    {
        return uiBlocked;
    }

    public void loadCurrentLevel()
    {
        loadLevel(PlayerStatus.getInstance().getLevelProgress().level());
    }

    /**
     * Starts the given Level on a progress object from createCustomLevelProgress; levelTracker is
     * left as it was.
     */
    public void loadCustomLevel(final Level level)
    {
        levelNr = level.getNr();
        levelProgress = PlayerStatus.getInstance().createCustomLevelProgress();
        levelProgress.startLevel(level.getNr(), level);

        StatusBar.getInstance().updateDay();
        setupLevel();
    }

    /**
     * A request beyond the last level replays a random earlier level. A level stored as started
     * and completed is finished instead of loaded. Resuming the same started level reuses the
     * saved tracker; any other case starts the level afresh with a new tracker holding the current
     * credits.
     */
    public void loadLevel(final int levelNr)
    {
        final int lastLevel = LevelManager.getInstance().getLevelCount();

        levelProgress = PlayerStatus.getInstance().getLevelProgress();

        if (levelNr > lastLevel)
        {
            // MathUtils.random(start, end) includes both ends; with 50 levels, a request for 51
            // picks from 1 to 49.
            final int newLevelNr =
                MathUtils.random(1, lastLevel - 1);

            levelProgress.setLevel(newLevelNr);
            this.levelNr = newLevelNr;
        }
        else
        {
            this.levelNr = levelNr;
        }
        // Returns without setupLevel, so the arrays still hold the previous level; only the forced
        // LEVEL_COMPLETED from checkLevelCompletion reaches the callbacks.
        if (levelProgress.isLevelStarted() && levelProgress.isLevelCompleted())
        {
            Debug.err("Level already completed! Loading next level...");
            checkLevelCompletion();
            return;
        }
        if ((levelProgress.level() == this.levelNr)
                && levelProgress.isLevelStarted())
        {
            levelTracker = Settings.getInstance().getLevelTracker();
            if (levelTracker == null)
            {
                levelTracker = new LevelTracker(this.levelNr,
                        Localization.getInstance().getLanguage(),
                        PlayerStatus.getInstance().getAvailableCredits());
                saveLevelTracker();
            }
        }
        else
        {
            levelProgress.startLevel(this.levelNr);
            Events.levelStarted(this.levelNr);
            levelTracker = new LevelTracker(this.levelNr,
                    Localization.getInstance().getLanguage(),
                    PlayerStatus.getInstance().getAvailableCredits());
            saveLevelTracker();
        }
        StatusBar.getInstance().updateDay();
        setupLevel();
    }

    public void registerCallback(final Callback1<GameEvent> theCallback)
    {
        callbacks.add(theCallback);
    }

    /**
     * Counts the filled prefix of the slots and removes letters from its last index on. For
     * example, slots [a, b, null, d] give lastLetter 1, so b and d both go back. With the first
     * slot empty, nothing happens and no sound plays.
     */
    public void removeLastLetter()
    {
        final SnapshotArray<GameLetter> wordLetters =
            getWordLetters(getCurrentWord());
        final GameLetter[] wordLettersArr = wordLetters.begin();
        final int currentWordsCount = wordLetters.size;
        int lastLetter = -1;

        for (int i = 0; (i < currentWordsCount)
                && (wordLettersArr[i] != null); ++i)
        {
            ++lastLetter;
        }
        wordLetters.end();
        if (lastLetter >= 0)
        {
            removeLettersStartingAt(lastLetter);
        }
    }

    /**
     * Returns every placed letter from slot i onward to the box index held in its position,
     * leaving the slots before i filled. The sound and LETTERS_UPDATED fire even if no slot held a
     * letter.
     */
    public void removeLettersStartingAt(final int i)
    {
        AudioManager.getInstance().playSound("letter-remove");

        final SnapshotArray<GameLetter> wordLetters =
            getWordLetters(getCurrentWord());
        final GameLetter[] wordLettersArr = wordLetters.begin();
        final SnapshotArray<GameLetter> letterBoxLetters =
            getLetterBoxLetters(getCurrentWord());
        final GameLetter[] letterBoxLettersArr = letterBoxLetters.begin();
        final int currentWordsCount = wordLetters.size;

        for (int j = i; j < currentWordsCount; ++j)
        {
            final GameLetter letter = wordLettersArr[j];

            if (letter != null)
            {
                wordLettersArr[j] = null;
                letterBoxLettersArr[letter.position] = letter;
            }
        }

        wordLetters.end();
        letterBoxLetters.end();
        triggerEvent(GameEvent.LETTERS_UPDATED);
    }

    /**
     * Unblocking replays the queued events in arrival order before returning.
     */
    public void setUIBlocked(final boolean uiBlocked)
    {
        this.uiBlocked = uiBlocked;
        if (!uiBlocked)
        {
            while (blockedEvents.size > 0)
            {
                triggerEvent(blockedEvents.removeIndex(0));
            }
        }
    }

    /**
     * Inside a screen transition, this stops all sounds, makes GameScreen active unless it already
     * is, and loads the level that PlayerStatus holds.
     */
    public void showNextLevel()
    {
        Transitioner.startTransition(() -> {
            final ScreenManager sm = ScreenManager.getInstance();
            final AudioManager am = AudioManager.getInstance();

            am.stopAllSounds();
            if (sm.getActiveScreen() == null)
            {
                ScreenManager.getInstance()
                        .setActiveScreen(GameScreen.class);
            }
            else if (sm.getActiveScreen().getClass() != GameScreen.class)
            {
                ScreenManager.getInstance()
                        .setActiveScreen(GameScreen.class);
            }
            GamePlayer.this.loadCurrentLevel();
        });
    }

    /**
     * Runs the same transition as showNextLevel without stopping sounds, then starts a timed
     * level.
     */
    public void showTimeLevel()
    {
        Transitioner.startTransition(() -> {
            final ScreenManager sm = ScreenManager.getInstance();

            if (sm.getActiveScreen() == null)
            {
                ScreenManager.getInstance().setActiveScreen(GameScreen.class);
            }
            else
            {
                if (sm.getActiveScreen().getClass() != GameScreen.class)
                {
                    ScreenManager.getInstance()
                            .setActiveScreen(GameScreen.class);
                }
            }

            GamePlayer.this.startTimeLevel();
        });
    }

    /**
     * Ignored while the UI is blocked; otherwise shuffles the current word's box and counts the
     * shuffle in the tracker.
     */
    public void shuffleLetters()
    {
        if (isUIBlocked())
        {
            return;
        }
        AudioManager.getInstance().playSound("shuffle");
        final int currentWord = getCurrentWord();

        doShuffleLetters(currentWord);
        triggerEvent(GameEvent.LETTERS_SHUFFLED);
        if (levelTracker != null)
        {
            ++levelTracker.shuffles;
            saveLevelTracker();
        }
    }

    /**
     * Picks the music offset whose remaining length is closest to a target that shrinks from 90 to
     * 20 seconds as progress reaches LAST_TIME_LEVEL. Lengths fall as offsets rise, so the
     * difference falls and then rises, and the loop stops at the first step that is not an
     * improvement. For example, progress 6 gives a target of 20 + 0.6 × 70 = 62. Lengths 90,
     * 83.15, 62.58 and 48.86 then give differences 28, 21.15, 0.58 and 13.14, so index 2 wins.
     */
    public void startTimeLevel()
    {
        final int timeLevelProgress =
            PlayerStatus.getInstance().getTimeLevelProgress();
        final float scaledProgress = (float)Math.min(timeLevelProgress, LAST_TIME_LEVEL)
                / (float)LAST_TIME_LEVEL;

        float bestDiff = Float.MAX_VALUE;
        final float targetLength = TIME_LEVEL_MIN
                + (1.0f - scaledProgress) * (TIME_LEVEL_MAX - TIME_LEVEL_MIN);

        timestamp = 0;
        // pick the music start point whose remaining length best fits the target
        for (int i = 0
                ; i < TIME_LEVEL_MUSIC_TIMESTAMPS.length
                ; ++i)
        {
            final float levelLength = TIME_LEVEL_MAX
                    - TIME_LEVEL_MUSIC_TIMESTAMPS[i];
            final float diff = Math.abs(levelLength - targetLength);

            if (diff < bestDiff)
            {
                bestDiff = diff;
                this.timestamp = i;
            }
            else
            {
                break;
            }
        }
        startTimeLevel(timeLevelProgress,
                TIME_LEVEL_MAX - TIME_LEVEL_MUSIC_TIMESTAMPS[timestamp]);
    }

    /**
     * When a timed level's clock reaches zero, this fires LEVEL_COMPLETED and ends the level, so
     * the event fires once. Unlike the forced event from a solved level, this one is queued if the
     * UI is blocked.
     */
    public void update()
    {
        if (isTimeLevel() && (getRemainingTime() <= 0.0f))
        {
            triggerEvent(GameEvent.LEVEL_COMPLETED);
            endTimeLevel();
        }
    }

    /**
     * Matches slot letters, then box letters, against the level's needed letters one copy at a
     * time, and any letter left over is spare. For example, needed c, a, t against box c, a, t, x
     * makes x spare. Up to BOMB_HINT_MAX_LETTERS shuffled spares are dropped from the level. Each
     * spare is looked up by identity in the box, then in the slots, and removing a slot letter
     * ends the loop. The method returns false with no spare and changes nothing.
     */
    public boolean useBombHint()
    {
        final CharArray neededLetters = getNeededLetters();
        final SnapshotArray<GameLetter> wordLetters =
            getWordLetters(getCurrentWord());
        final GameLetter[] wordLettersArr = wordLetters.begin();
        final SnapshotArray<GameLetter> letterBoxLetters =
            getLetterBoxLetters(getCurrentWord());
        final GameLetter[] letterBoxLettersArr = letterBoxLetters.begin();
        final Array<GameLetter> spareLetters =
            new Array<>();

        for (final GameLetter gl : wordLettersArr)
        {
            if (gl != null)
            {
                final char letter = gl.character;

                if (neededLetters.contains(letter))
                {
                    neededLetters.removeValue(letter);
                }
                else
                {
                    spareLetters.add(gl);
                }
            }
        }

        for (final GameLetter gl : letterBoxLettersArr)
        {
            if (gl != null)
            {
                final char letter = gl.character;

                if (neededLetters.contains(letter))
                {
                    neededLetters.removeValue(letter);
                }
                else
                {
                    spareLetters.add(gl);
                }
            }
        }
        if (spareLetters.size == 0)
        {
            wordLetters.end();
            letterBoxLetters.end();
            return false;
        }
        spareLetters.shuffle();
        for (int i = 0
               , l = Math.min(BOMB_HINT_MAX_LETTERS, spareLetters.size)
               ; i < l
               ; ++i)
        {
            final GameLetter spare = spareLetters.get(i);
            int index;

            levelProgress.removeLetter(spare.character);
            index = indexOf(letterBoxLettersArr, spare);
            if (index != -1)
            {
                letterBoxLettersArr[index] = null;
            }
            else
            {
                index = indexOf(wordLettersArr, spare);
                if (index != -1)
                {
                    wordLettersArr[index] = null;
                    break;
                }
            }
        }
        wordLetters.end();
        letterBoxLetters.end();
        // BOMB_HINT_USED goes out before the UI is blocked, so LETTERS_UPDATED waits in the queue
        // until setUIBlocked(false).
        triggerEvent(GameEvent.BOMB_HINT_USED);
        setUIBlocked(true);
        triggerEvent(GameEvent.LETTERS_UPDATED);
        return true;
    }

    /**
     * Returns true while the UI is blocked, without doing anything. Otherwise a bomb hint is tried
     * first, and a letter hint only when no spare letter exists.
     */
    public boolean useHint()
    {
        if (isUIBlocked())
        {
            return true;
        }
        if (useBombHint())
        {
            return true;
        }
        return useLetterHint();
    }

    /**
     * Raises the current word's hint count by one and stores the progress, until the count equals
     * the word length. A completed word or a missing status gives false.
     */
    public boolean useLetterHint()
    {
        boolean hasNoMoreHints = false;
        final int currentWord = getCurrentWord();
        final WordStatus ws = levelProgress.getWordStatus(currentWord);

        if (ws != null)
        {
            if (ws.completed || (ws.hints >= ws.word.length()))
            {
                hasNoMoreHints = true;
            }
        }
        if (!hasNoMoreHints)
        {
            final WordStatus wordStatus =
                levelProgress.getWordStatus(currentWord);

            if (wordStatus == null)
            {
                return false;
            }
            ++wordStatus.hints;
            levelProgress.store();
            triggerEvent(GameEvent.LETTER_HINT_USED);
            return true;
        }
        return false;
    }

    /**
     * Events that are not forced are queued while the UI is blocked. Dispatch iterates a
     * begin()/end() snapshot, so callbacks may register listeners during it. begin() returns the
     * backing array, whose entries past size are null, hence the null check.
     */
    private void triggerEvent(final GameEvent e, final boolean force)
    {
        if (uiBlocked && !force)
        {
            blockedEvents.add(e);
        }
        else
        {
            for (final Callback1<GameEvent> callback : callbacks.begin())
            {
                if (callback != null)
                {
                    callback.invoke(e);
                }
            }
            callbacks.end();
        }
    }

    /**
     * The length is floored to whole seconds before conversion, so 62.58 becomes 62,000 ms. The
     * level data is looked up from the time-level progress plus LevelSet.FIRST_TIME_LEVEL.
     */
    private void startTimeLevel(final int timeLevelProgress,
                                final float length)
    {
        totalTime = MathUtils.floor(length) * 1000L;
        startTime = System.currentTimeMillis();
        StatusBar.getInstance().setPauseShown(false);
        final Level level = LevelManager.getInstance()
                .getLevelData(timeLevelProgress + LevelSet.FIRST_TIME_LEVEL);
        levelProgress = PlayerStatus.getInstance().createCustomLevelProgress();
        levelProgress.startLevel(level.getNr(), level);
        // The tracker of the last normal level counts none of this level's hints or shuffles.
        levelTracker = null;
        setupLevel();
    }
}
