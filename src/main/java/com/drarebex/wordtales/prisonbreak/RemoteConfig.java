/*
 * Holds tuning values for prices, coin rewards, ad pacing, social and rating flags, and tool
 * digging strengths, behind the shared ServerConfig singleton. The field initialisers are the
 * defaults. Inside this class, the fields are only read through getters and are never assigned
 * after construction.
 */
package com.drarebex.wordtales.prisonbreak;

import com.jalbevio.commons.ServerConfig;
import com.drarebex.wordtales.prisonbreak.billing.Earnable;
import com.drarebex.wordtales.prisonbreak.status.StoryItem;

import java.util.HashMap;
import java.util.Map;

public final class RemoteConfig extends ServerConfig {

	/**
	 * Default strength for each tool, keyed by the StoryItem constant's name. Each instance copies
	 * these defaults into its own toolStrengths map.
	 */
	private static final Map<String, Double> DEFAULT_TOOL_STRENGTHS;
	
	static {
		DEFAULT_TOOL_STRENGTHS = new HashMap<String,Double>();
		DEFAULT_TOOL_STRENGTHS.put(StoryItem.spoon.name(), 0.003);
		DEFAULT_TOOL_STRENGTHS.put(StoryItem.file.name(), 0.0032);
		DEFAULT_TOOL_STRENGTHS.put(StoryItem.screwdriver.name(), 0.0036);
		DEFAULT_TOOL_STRENGTHS.put(StoryItem.crowbar.name(), 0.0038);
		DEFAULT_TOOL_STRENGTHS.put(StoryItem.hammer.name(), 0.0055);
		DEFAULT_TOOL_STRENGTHS.put(StoryItem.powerdrill.name(), 0.006);
		DEFAULT_TOOL_STRENGTHS.put(StoryItem.pickaxe.name(), 0.007);
		DEFAULT_TOOL_STRENGTHS.put(StoryItem.sledgehammer.name(), 0.009);
		DEFAULT_TOOL_STRENGTHS.put(StoryItem.shovel.name(), 0.012);
		DEFAULT_TOOL_STRENGTHS.put(StoryItem.jackhammer.name(), 0.015);
		DEFAULT_TOOL_STRENGTHS.put(StoryItem.drill.name(), 0.03);
	}
	
	private int hintPrice = 70;
	private int levelReward = 10;
	private int timeLevelReward = 10;
	private int levelShareReward = 30;
	private int levelVideoReward = 20;
	private int rateReward = 160;
	private int loginReward = 150;
	private int shareReward = 30;
	private int inviteReward = 20;	
	private int videoReward = 10;
	private boolean rewardRate = true;
	private boolean rewardSocial = true;
	private boolean maxInviteMode = true;
	private float shareWaitTime = 43200f;
	private int maxVideoWatchesPerDay = 3;	
	/**
	 * getInterstitialAdFrequencies returns this same array, so a caller that writes into it
	 * changes what every later caller sees.
	 */
	private int[] interstitialAdFrequencies = {7, 3, 15, 2};
	private float minInterstitialDelay = 50;
	private float resumeAdPauseTime = 600;	
	private int freeHintLevels = 3;
	/**
	 * Copied, so that changes to the instance map leave the static defaults untouched.
	 */
	private Map<String, Double> toolStrengths = new HashMap<String,Double>(DEFAULT_TOOL_STRENGTHS);
	private float digBoost = 0.009f;
	private boolean bonusWheel = false;	
	private boolean verifyTransactions = true;
	
	private RemoteConfig() {
	}
	
	public static RemoteConfig getInstance() {
		// Works only when the object held by ServerConfig is a RemoteConfig; otherwise the cast
		// throws ClassCastException.
		return (RemoteConfig)ServerConfig.getInstance();
	}

	public float getDigBoost() {
		return digBoost;
	}

	public int getFreeHintLevels() {
		return freeHintLevels;
	}

	public int getHintPrice() {
		return hintPrice;
	}
	
	public int[] getInterstitialAdFrequencies() {
		return interstitialAdFrequencies;
	}

	public int getMaxVideoWatchesPerDay() {
		return maxVideoWatchesPerDay;
	}

	public float getMinInterstitialDelay() {
		return minInterstitialDelay;
	}

	public double getResumeAdPauseTime() {
		return resumeAdPauseTime;
	}

	public int getReward(Earnable source) {
		
		// A null source earns 0, and any Earnable value that has no case in the switch also falls
		// through to 0.
		if (source == null)
			return 0;
		
		switch (source) {
			case Level: return levelReward;
			case TimeLevel: return timeLevelReward;
			case Video: return videoReward;
			case LevelShare: return levelShareReward;
			case LevelVideo: return levelVideoReward;
			case Rate: return rateReward;
			case Login: return loginReward;
			case Share: return shareReward;			
			case Invite: return inviteReward;
		}
		return 0;
	}

	public float getShareWaitTime() {
		return shareWaitTime;
	}

	public float getToolStrength(StoryItem tool) {
		// Looks the tool up by its constant name, so tool must not be null. A tool with no entry
		// gets 0.0028, just below the spoon's 0.003.
		if (toolStrengths.containsKey(tool.name())) {
			return toolStrengths.get(tool.name()).floatValue();
		} else {
			return 0.0028f;
		}
	}

	public boolean isBonusWheel() {
		return bonusWheel;
	}

	public boolean isMaxInviteMode() {
		return maxInviteMode;
	}

	public boolean isRewardingRate() {
		return rewardRate;
	}

	public boolean isRewardingSocial() {
		return rewardSocial;
	}

	public boolean shouldVerifyTransactions() {
		return verifyTransactions;
	}

}
