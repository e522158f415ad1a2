/*
 * Shares text or a screenshot to a social network through one ItemSharer, optionally as an
 * incentivized share that is limited per network by a cooldown and pays credits. The public share
 * methods check the cooldown first, then log in to Facebook when sharing there without a session,
 * and then hand off to the private item-based paths. Those paths record the share time, grant
 * credits, log the event, warn on failure and pass the result to the caller's callback. The sharer
 * also gets a callback for its other-Facebook route, which logs in if needed and then sends either
 * a screenshot or a plain text share.
 */
package com.drarebex.wordtales.prisonbreak.social;

import com.jalbevio.commons.facebook.FacebookLoginListener;
import com.jalbevio.commons.facebook.FacebookManager;
import com.jalbevio.commons.facebook.FacebookUserProfile;
import com.jalbevio.commons.facebook.invite.FacebookInviteListener;
import com.jalbevio.commons.notifications.NotificationUtils;
import com.jalbevio.commons.scene.AppNotification.NotificationType;
import com.jalbevio.commons.util.Debug;
import com.jalbevio.commons.util.ScreenshotSharer;
import com.jalbevio.commons.util.ThreadUtils;
import com.jalbevio.commons.util.TimeFormatUtils;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.drarebex.wordtales.prisonbreak.billing.Earnable;
import com.drarebex.wordtales.prisonbreak.events.Events;
import com.drarebex.wordtales.prisonbreak.localization.L;
import com.drarebex.wordtales.prisonbreak.status.PlayerStatus;
import com.drarebex.wordtales.prisonbreak.status.RewardStatus;
import com.drarebex.wordtales.prisonbreak.util.AppUtils;

import java.lang.reflect.Method;
import java.util.Set;

import org.robovm.pods.Callback1;
import org.robovm.pods.mobile.ItemSharer;
import org.robovm.pods.mobile.ShareItem;
import org.robovm.pods.mobile.ShareResult;
import org.robovm.pods.mobile.SocialNetwork;

public final class SocialManager {

	private static final String TAG = SocialManager.class.getSimpleName();

	/**
	 * Created on the first getInstance call, with no locking.
	 */
	private static SocialManager instance;

	private final ItemSharer sharer = new ItemSharer();

	private final ScreenshotSharer screenshotSharer;

	private SocialManager() {
		// The callback is registered on the sharer before ScreenshotSharer wraps it, so the
		// wrapper gets a sharer that is already set up.
		setupOtherFacebookCallback(sharer);
		screenshotSharer = new ScreenshotSharer(sharer);
	}

	/**
	 * Asks the stored share times whether this network is off cooldown. If it is not, shows an
	 * info notice with the remaining wait, formatted by TimeFormatUtils, and returns false.
	 */
	private boolean canShareIncentivized(SocialNetwork socialNetwork) {
		boolean canShare = RewardStatus.getInstance().getShareTimes().canShare(socialNetwork);
		if (!canShare) {
			NotificationUtils.showNotification(NotificationType.Info,
					L.loc("notification.error.share", TimeFormatUtils.formatTime(RewardStatus.getInstance().getShareTimes()
							.getRemainingWaitTime(socialNetwork), 3)));
		}
		return canShare;
	}

	private void doShare(final SocialNetwork socialNetwork, String message, boolean incentivized, Callback1<ShareResult> completion) {
		// Builds the item with the localized app name as subject, the given message and the app
		// URL, then calls the item-based overload.
		doShare(socialNetwork, new ShareItem().setSubject(L.loc("app.name")).setMessage(message).setUrl(AppUtils.getAppUrl()), incentivized, completion);
	}

	private void doShareScreenshot(final SocialNetwork socialNetwork, String message, boolean incentivized, Callback1<ShareResult> completion) {
		doShareScreenshot(socialNetwork, new ShareItem().setSubject(L.loc("app.name")).setMessage(message).setUrl(AppUtils.getAppUrl()), incentivized, completion);
	}

	public static SocialManager getInstance() {
		if (instance == null) {
			instance = new SocialManager();
		}
		return instance;
	}

	private boolean isIOSFacebookAppInstalled() {
		if (Gdx.app.getType() == Application.ApplicationType.iOS) {
			// Resolved via reflection so the iOS bindings are only needed on iOS
			try {
				Class<?> uiApplicationClass = Class.forName("org.robovm.apple.uikit.UIApplication");
				Class<?> nsURLClass = Class.forName("org.robovm.apple.foundation.NSURL");
				Object sharedApplication = uiApplicationClass.getDeclaredMethod("getSharedApplication").invoke(null);
				Object facebookUrl = nsURLClass.getDeclaredConstructor(String.class).newInstance("fb://");
				Method canOpenUrlMethod = uiApplicationClass.getDeclaredMethod("canOpenURL", nsURLClass);
				Object canOpenFacebook = canOpenUrlMethod.invoke(sharedApplication, facebookUrl);
				return ((Boolean) canOpenFacebook).booleanValue();
			} catch (Throwable e) {
				// The error is only printed, so every failure falls through to the false return
				// below.
				e.printStackTrace();
			}
		}
		return false;
	}

	public void invite(boolean incentivized, final Runnable completion) {
		// On success it reports the requested and invited counts. When incentivized, credits are
		// the per-invite reward times the invited count: a reward of 10 with 3 friends invited
		// gives 30. The completion runs after success, cancel and error alike, and a null
		// completion is skipped.
		FacebookManager.getInstance().getInviteManager().invite(L.loc("invite.title"), L.loc("invite.message"), true, new FacebookInviteListener() {
			@Override
			public void onSuccess(int requested, int invited) {
				Events.invite(SocialNetwork.Facebook, requested, invited);
				if (incentivized) {
					int credits = Earnable.Invite.getReward() * invited;
					PlayerStatus.getInstance().addCredits(credits);
					NotificationUtils.showNotification(NotificationType.Credits, L.loc("notification.invite.success", invited, credits));
				}
				if (completion != null) {
					completion.run();
				}
			}

			@Override
			public void onCancel() {
				if (completion != null) {
					completion.run();
				}
			}

			@Override
			public void onError() {
				if (completion != null) {
					completion.run();
				}
			}
		});
	}

	public void share(final SocialNetwork socialNetwork, final String message, final boolean incentivized, final Callback1<ShareResult> completion) {
		// A share on cooldown is reported as Cancelled and nothing is shared. For Facebook without
		// a session, a login comes first: a cancelled login maps to Cancelled, an error maps to
		// Failed, and a successful login continues with the share.
		if (incentivized && !canShareIncentivized(socialNetwork)) {
			completion.invoke(ShareResult.Cancelled);
		} else if (socialNetwork == SocialNetwork.Facebook && !FacebookManager.getInstance().isLoggedIn()) {
			FacebookManager.getInstance().login(new FacebookLoginListener() {
				@Override
				public void onCancel() {
					completion.invoke(ShareResult.Cancelled);
				}

				@Override
				public void onError() {
					completion.invoke(ShareResult.Failed);
				}

				@Override
				public void onSuccess(FacebookUserProfile profile, Set<String> grantedPermissions) {
					doShare(socialNetwork, message, incentivized, completion);
				}
			});
		} else {
			doShare(socialNetwork, message, incentivized, completion);
		}
	}

	public void shareScreenshot(final SocialNetwork socialNetwork, final String message, final boolean incentivized, final Callback1<ShareResult> completion) {
		// Follows the same cooldown and login rules as share, but ends in the screenshot path.
		if (incentivized && !canShareIncentivized(socialNetwork)) {
			completion.invoke(ShareResult.Cancelled);
		} else if (socialNetwork == SocialNetwork.Facebook && !FacebookManager.getInstance().isLoggedIn()) {
			FacebookManager.getInstance().login(new FacebookLoginListener() {
				@Override
				public void onCancel() {
					completion.invoke(ShareResult.Cancelled);
				}

				@Override
				public void onError() {
					completion.invoke(ShareResult.Failed);
				}

				@Override
				public void onSuccess(FacebookUserProfile profile, Set<String> grantedPermissions) {
					doShareScreenshot(socialNetwork, message, incentivized, completion);
				}
			});
		} else {
			doShareScreenshot(socialNetwork, message, incentivized, completion);
		}
	}

	private void doShare(final SocialNetwork socialNetwork, final ShareItem item, final boolean incentivized, final Callback1<ShareResult> completion) {
		sharer.share(item, socialNetwork, result -> {
			// The result is handled through ThreadUtils.postRunnable before any status change,
			// notification or completion call.
			ThreadUtils.postRunnable(() -> {
				if (result == ShareResult.Done) {
					// Only a Done share starts the cooldown and pays credits, and only when
					// incentivized. The shared event is logged for every Done share, and a
					// Cancelled result just goes to the log and the completion.
					if (incentivized) {
						RewardStatus.getInstance().getShareTimes().share(socialNetwork);
						NotificationUtils.showCreditsNotification(Earnable.Share.earn());
					}
					Events.shared(socialNetwork);
				} else if (result == ShareResult.Failed) {
					NotificationUtils.showNotification(NotificationType.Warning, L.loc("notification.error"));
				}
				Debug.log(TAG, "Did share with result: " + result);
				if (completion != null) {
					completion.invoke(result);
				}
			});
		});
	}

	private void doShareScreenshot(final SocialNetwork socialNetwork, final ShareItem item, final boolean incentivized, final Callback1<ShareResult> completion) {
		// Screens under 1500 pixels high pass 1.0 and taller ones pass 0.5: a height of 1080 gives
		// 1.0, while 2048 gives 0.5.
		float shareFactor = (Gdx.graphics.getHeight() < 1500) ? 1.0f : 0.5f;
		// Unlike doShare, the result is handled directly in this callback, not through
		// ThreadUtils.postRunnable.
		screenshotSharer.share(socialNetwork, item, shareFactor, result -> {
			if (result == ShareResult.Done) {
				if (incentivized) {
					RewardStatus.getInstance().getShareTimes().share(socialNetwork);
					NotificationUtils.showCreditsNotification(Earnable.Share.earn());
				}
				Events.shared(socialNetwork);
			} else if (result == ShareResult.Failed) {
				NotificationUtils.showNotification(NotificationType.Warning, L.loc("notification.error"));
			}
			Debug.log(TAG, "Did share screenshot with result: " + result);
			if (completion != null) {
				completion.invoke(result);
			}
		});
	}

	private void setupOtherFacebookCallback(ItemSharer sharer) {
		// A cancelled or failed login is ignored, so nothing is shared. Once logged in, both
		// branches take the same route. If the iOS Facebook app is present, the given item goes to
		// the screenshot path. Otherwise only the item's message goes through share, which
		// rebuilds the item with the app subject and URL. Both routes are non-incentivized and
		// pass no completion.
		sharer.setOtherFacebookCallback(item -> {
			if (!FacebookManager.getInstance().isLoggedIn()) {
				FacebookManager.getInstance().login(new FacebookLoginListener() {
					@Override
					public void onCancel() {
					}

					@Override
					public void onError() {
					}

					@Override
					public void onSuccess(FacebookUserProfile profile, Set<String> grantedPermissions) {
						if (isIOSFacebookAppInstalled()) {
							doShareScreenshot(SocialNetwork.Facebook, item, false, null);
						} else {
							share(SocialNetwork.Facebook, item.getMessage(), false, null);
						}
					}
				});
			} else {
				if (isIOSFacebookAppInstalled()) {
					doShareScreenshot(SocialNetwork.Facebook, item, false, null);
				} else {
					share(SocialNetwork.Facebook, item.getMessage(), false, null);
				}
			}
		});
	}
}
