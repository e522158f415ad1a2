/*
 * Credit-earning actions: each constant reads its reward amount from RemoteConfig, and earn() adds
 * that amount to the player's credits and returns it.
 */
package com.drarebex.wordtales.prisonbreak.billing;

import com.drarebex.wordtales.prisonbreak.RemoteConfig;
import com.drarebex.wordtales.prisonbreak.status.PlayerStatus;

public enum Earnable {
    Level, TimeLevel, LevelShare, LevelVideo, Rate, Login, Share, Invite, OfferWall, Video;
    
    public int earn() {
        int reward = getReward();
        PlayerStatus.getInstance().addCredits(reward);
        return reward;
    }
    
    public int getReward() {
        return RemoteConfig.getInstance().getReward(this);
    }
}
