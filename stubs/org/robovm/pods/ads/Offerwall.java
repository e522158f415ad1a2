// Stand-in for the RoboPods ads plugin: an offer wall. It opens and closes; the currency the network
// has earned for the player (none until test code adds some) is paid once on the next requestRewards.
package org.robovm.pods.ads;

public class Offerwall extends Ad {
	public interface RewardListener {
		void onReward(Offerwall offerwall, double amount);
	}

	/** Currency the network has earned for the player and not yet paid out. */
	public static double earned;

	private RewardListener rewardListener;

	Offerwall(AdsNetwork network, String unitId) {
		super(network, unitId);
	}

	public void setRewardListener(RewardListener listener) {
		rewardListener = listener;
	}

	/** Asks the network for earned rewards: what it holds is paid to the reward listener, once. */
	public void requestRewards() {
		post(() -> {
			double amount = earned;
			earned = 0;
			if (amount > 0 && rewardListener != null)
				rewardListener.onReward(this, amount);
		});
	}
}
