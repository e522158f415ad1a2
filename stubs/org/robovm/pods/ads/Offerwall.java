// Stand-in for the RoboPods ads plugin: an offer wall. It opens and closes, and no offer ever pays.
package org.robovm.pods.ads;

public class Offerwall extends Ad {
	public interface RewardListener {
		void onReward(Offerwall offerwall, double amount);
	}

	private RewardListener rewardListener;

	Offerwall(AdsNetwork network, String unitId) {
		super(network, unitId);
	}

	public void setRewardListener(RewardListener listener) {
		rewardListener = listener;
	}

	/** Asks the network for earned rewards: there are none, so the reward listener is not called. */
	public void requestRewards() {
	}
}
