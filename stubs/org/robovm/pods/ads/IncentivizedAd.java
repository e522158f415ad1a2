// Stand-in for the RoboPods ads plugin: a rewarded video. Every shown video reports as watched.
package org.robovm.pods.ads;

public class IncentivizedAd extends Ad {
	/** The reward the stand-in network reports for a watched video. */
	public static final double REWARD_AMOUNT = 1;

	public interface IncentivizedResultListener {
		void onResult(IncentivizedAd ad, boolean rewarded, double amount);
	}

	private IncentivizedResultListener resultListener;

	IncentivizedAd(AdsNetwork network, String unitId) {
		super(network, unitId);
	}

	public void setIncentivizedResultListener(IncentivizedResultListener listener) {
		resultListener = listener;
	}

	@Override
	protected void shown() {
		if (resultListener != null)
			resultListener.onResult(this, true, REWARD_AMOUNT);
	}
}
