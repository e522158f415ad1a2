/*
 * Holds the player's progress counters as account data and keeps them in step with the local game
 * state. init() seeds credits and free hints from PlayerStatus and subscribes to credit,
 * free-hint, level and day changes, and each change is written to the field and stored at once. On
 * registration, updateFromRegistration() reconciles credits between the device and the account.
 * Server pushes in updateFromServer() only ever advance level, day, used hints and earned credits,
 * while credits and premium are overwritten only when the server sets forceUpdate. Each field
 * carries a comparison type for the base class.
 */
package com.drarebex.wordtales.prisonbreak.account;

import com.jalbevio.commons.account.AbstractAccountData;
import com.jalbevio.commons.account.AccountDataComparison;
import com.jalbevio.commons.localization.Localization;
import com.drarebex.wordtales.prisonbreak.ads.AdManager;
import com.drarebex.wordtales.prisonbreak.level.LevelManager;
import com.drarebex.wordtales.prisonbreak.status.GamePlayer;
import com.drarebex.wordtales.prisonbreak.status.LevelProgress;
import com.drarebex.wordtales.prisonbreak.status.PlayerStatus;
import com.drarebex.wordtales.prisonbreak.status.RewardStatus;
import com.drarebex.wordtales.prisonbreak.status.StoryPlayer;

public final class AccountData extends AbstractAccountData<AccountData> {

    @AccountDataComparison(AccountDataComparison.ComparisonType.NOT_EQUAL)
    int credits;
    @AccountDataComparison(AccountDataComparison.ComparisonType.BIGGER)
    int level;
    @AccountDataComparison(AccountDataComparison.ComparisonType.BIGGER)
    int day;
    @AccountDataComparison(AccountDataComparison.ComparisonType.BIGGER)
    int usedHints;
    @AccountDataComparison(AccountDataComparison.ComparisonType.NOT_EQUAL)
    int freeHints;
    @AccountDataComparison(AccountDataComparison.ComparisonType.BIGGER)
    int earnedCredits;

    /**
     * Package-private, so instances come from the base class singleton, which getInstance() casts
     * to this type.
     */
    AccountData() {
    }

    public static AccountData getInstance() {
        return (AccountData) AbstractAccountData.getInstance();
    }

    private void updateCredits(final int value) {
        credits = value;
        store();
    }

    private void updateDay(final int day) {
        this.day = day;
        store();
    }

    private void updateFreeHints(final int hints) {
        this.freeHints = hints;
        store();
    }

    /**
     * A null progress is ignored and nothing is stored.
     */
    private void updateLevel(final LevelProgress levelProgress) {
        if (levelProgress != null) {
            this.level = levelProgress.level();

            store();
        }
    }

    /**
     * Adds to the running total rather than replacing it, and persists straight away.
     */
    public void earnedCredits(final int value) {
        this.earnedCredits += value;
        store();
    }

    public int getUsedHints() {
        return usedHints;
    }

    @Override
    protected void init() {
        super.init();

        // Starts from the current local values so the first store reflects the device state before
        // any change event arrives.
        credits = PlayerStatus.getInstance().getAvailableCredits();
        freeHints = PlayerStatus.getInstance().getFreeHints();
        PlayerStatus.getInstance().listenForCreditsAmountChanged(this::updateCredits);
        PlayerStatus.getInstance().listenForFreeHintsAmountChanged(this::updateFreeHints);
        PlayerStatus.getInstance().listenForLevelProgressChanged(this::updateLevel);
        StoryPlayer.getInstance().listenForCurrentDayChanged(this::updateDay);
    }

    public void usedHint() {
        usedHints++;
        store();
    }

    @Override
    public AccountData newDataForRegistration() {
        // A new account starts with the device's current credits and free hints.
        final AccountData data = super.newDataForRegistration();
        data.credits = PlayerStatus.getInstance().getAvailableCredits();
        data.freeHints = PlayerStatus.getInstance().getFreeHints();
        return data;
    }

    @Override
    public void updateFromRegistration(final AccountData data) {
        // With no hints used on the account, the higher credit count wins: local 50 against
        // account 30 keeps 50, and local 50 against account 80 takes 80. Once hints have been
        // used, the account's credits win and free-credit rewards are marked as earned.
        // PlayerStatus is only ever raised, so account 20 against local 40 sets this field to 20
        // but leaves the player with 40.
        if (data.usedHints == 0) {
            //no hints used on the account yet, keep the higher credit amount
            credits = PlayerStatus.getInstance().getAvailableCredits();
            if (data.credits > credits) {
                credits = data.credits;
            }
        } else {
            credits = data.credits;
            RewardStatus.getInstance().setAllFreeCreditsEarned();
        }
        if (credits > PlayerStatus.getInstance().getAvailableCredits()) {
            PlayerStatus.getInstance().setCredits(credits);
        }
        if (data.premium) {
            AdManager.getInstance().removeAds();
        }
        super.updateFromRegistration(data);
    }

    @Override
    public void updateFromServer(final AccountData data) {
        boolean needsStore = false;
        // forceUpdate is the only case where the server can lower credits or change premium.
        if (data.forceUpdate) {
            PlayerStatus.getInstance().setCredits(data.credits);
            premium = data.premium;
            if (data.premium) {
                AdManager.getInstance().removeAds();
            }
        }
        // A seed of zero or less is ignored. A different positive seed changes the level order, so
        // the levels are reshuffled.
        if (data.randomSeed > 0 && data.randomSeed != randomSeed) {
            randomSeed = data.randomSeed;
            LevelManager.getInstance().reshuffleLevels();
        }
        final LevelProgress levelProgress = PlayerStatus.getInstance().getLevelProgress();
        if (data.level > levelProgress.level()) {
            level = data.level;
            levelProgress.setLevel(level);
            // The level is reloaded only once localization is set up, since loading it earlier
            // would run before the text is ready.
            if (Localization.getInstance().isSetup()) {
                GamePlayer.getInstance().loadCurrentLevel();
            }
            needsStore = true;
        }
        if (data.day > StoryPlayer.getInstance().getCurrentDay()) {
            day = data.day;
            StoryPlayer.getInstance().setCurrentDay(day);
            needsStore = true;
        }
        // Local state is stored only when the level or day actually advanced.
        if (needsStore) {
            PlayerStatus.getInstance().store();
        }
        // Used hints and earned credits only grow, taking the larger of the local and server
        // values.
        if (data.usedHints > usedHints) {
            usedHints = data.usedHints;
        }
        if (data.earnedCredits > earnedCredits) {
            earnedCredits = data.earnedCredits;
        }
        super.updateFromServer(data);
    }
}
