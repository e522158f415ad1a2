package com.drarebex.wordtales.prisonbreak.status;

import com.drarebex.wordtales.prisonbreak.RemoteConfig;

import java.util.ArrayList;
import java.util.List;

import org.robovm.pods.mobile.SocialNetwork;

/**
 * Rewards related status.
 */
public final class RewardStatus {
    /**
     * Final, so reset() and setAllFreeCreditsEarned() clear it in place and any reference from
     * getBonus() stays current.
     */
    private final RewardBonus bonus = new RewardBonus();
    private long lastVideoWatchDay;
    private boolean facebookSignUpRewarded;
    private List<String> rewardedFacebookInvites;
    /**
     * Replaced by reset(), so a reference obtained earlier from getShareTimes() no longer reflects
     * the stored status after a reset.
     */
    private IncentiveShareTimes shareTimes = new IncentiveShareTimes();
    private int todaysVideoWatches;
    
    /**
     * Gets rewards related status.
     * 
     * @return Rewards status
     */
    public static RewardStatus getInstance() {
        // This status lives inside PlayerStatus, so every store() here persists the whole player
        // status.
        return PlayerStatus.getInstance().getRewardStatus();
    }
    
    /**
     * Stores updated status data.
     */
    private void store() {
        PlayerStatus.getInstance().store();
    }
    
    /**
     * Adds Facebook invited friend id after it has been rewarded.
     * 
     * @param id Facebook friend id
     */
    public void addRewardedFacebookInvite(final String id) {
        // The list is null until the first rewarded invite, so every reader checks for null.
        if (rewardedFacebookInvites == null) {
            rewardedFacebookInvites = new ArrayList<>();
        }
        
        // Duplicate ids are ignored, and storage is written only when the list actually grows.
        if (!rewardedFacebookInvites.contains(id)) {
            rewardedFacebookInvites.add(id);
            store();
        }
    }
    
    /**
     * Gets bonus information for collecting rewards.
     * 
     * @return Collectable bonus
     */
    public RewardBonus getBonus() {
        return bonus;
    }
    
    /**
     * Gets the day when the last video was watched for collecting the reward.
     * 
     * @return Last day when ad was watched
     */
    public long getLastVideoWatchDay() {
        return lastVideoWatchDay;
    }
    
    /**
     * Gets number of Facebook invitations that have been rewarded.
     * 
     * @return Number of rewarded Facebook invites.
     */
    public int getRewardedFacebookInvites() {
        // Returns a count, not the ids; zero when no invite has been rewarded yet.
        return (rewardedFacebookInvites == null) ? 0 : rewardedFacebookInvites.size();
    }
    
    /**
     * Gets incentive share times information.
     * 
     * @return Incentive share times
     */
    public IncentiveShareTimes getShareTimes() {
        return shareTimes;
    }

    /**
     * Gets the number of videos the user has watched today.
     * 
     * @return Number of watched videos today.
     */
    public int getTodaysVideoWatches() {
        return todaysVideoWatches;
    }
    
    /**
     * Checks whether given Facebook invite was rewarded already or not.
     * 
     * @param id Facebook friend id
     * @return <code>true</code> if reward was given for that invite, otherwise
     * <code>false</code>
     */
    public boolean isFacebookInviteRewarded(final String id) {
        return rewardedFacebookInvites != null && rewardedFacebookInvites.contains(id);
    }
    
    /**
     * Checks whether sign up reward has been given from Facebook.
     * 
     * @return <code>true</code> if sign up reward was given, otherwise
     * <code>false</code>
     */
    public boolean isFacebookSignUpRewarded() {
        return facebookSignUpRewarded;
    }
    
    /**
     * Does not call store(); the caller persists. Rewarded invite ids are left unchanged.
     */
    protected void reset() {
        bonus.reset();
        shareTimes = new IncentiveShareTimes();
        todaysVideoWatches = 0;
        lastVideoWatchDay = 0;
        facebookSignUpRewarded = false;
    }

    /**
     * Sets all free credit rewards as if they all had been used.
     */
    public void setAllFreeCreditsEarned() {
        bonus.reset();        
        // Marks every social network as shared once.
        for (final SocialNetwork network : SocialNetwork.values()) {
            shareTimes.share(network);
        }
        todaysVideoWatches = RemoteConfig.getInstance().getMaxVideoWatchesPerDay() - 1;
        facebookSignUpRewarded = true;
        store();
    }

    /**
     * Sets that Facebook sign up has been rewarded.
     */
    public void setFacebookSignUpRewarded() {
        facebookSignUpRewarded = true;
        store();
    }

    /**
     * Sets the last day when video was watched for collecting reward.
     * 
     * @param day Day when ad was watched
     */
    public void setLastVideoWatchDay(final long day) {
        lastVideoWatchDay = day;
        store();
    }

    /**
     * Sets how many videos were watched today.
     * 
     * @param count Video watch count
     */
    public void setTodaysVideoWatches(final int count) {
        todaysVideoWatches = count;
        store();
    }
}
