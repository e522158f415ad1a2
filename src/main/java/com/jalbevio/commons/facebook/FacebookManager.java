/*
 * Sends login, logout, Graph requests, friend lists, invites and profile pictures to a
 * FacebookService looked up from Platform on first use, and mirrors the results into
 * FacebookSettings. A successful login stores the profile, then tells the connect listeners, then
 * the caller's listener. Logout acts only while a profile with an id is stored. Friends, invites
 * and pictures go through three inner helpers that share the same service, and the friends and
 * invite callbacks tell success (non-null result), error (non-null error) and cancel (both null)
 * apart in that order.
 */
package com.jalbevio.commons.facebook;

import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.jalbevio.commons.facebook.friends.FacebookFriendsRequestListener;
import com.jalbevio.commons.facebook.invite.FacebookInviteListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.robovm.pods.Callback2;
import org.robovm.pods.Platform;

/**
 * Facebook login, Graph requests, friends, invites and user pictures through the platform's
 * FacebookService. The user and friends are kept in FacebookSettings.
 */
public final class FacebookManager {

	/**
	 * Lists the player's friends.
	 */
	public final class FriendsManager {
		public void requestFriends(FacebookGameRequest.Filter filter, FacebookFriendsRequestListener listener) {
			service().requestFriends(filter, (friends, error) -> {
				// A non-null list wins even if an error came with it; the list is stored in the
				// settings before the listener sees it.
				if (friends != null) {
					FacebookSettings.getInstance().setFriends(friends);
					listener.onSuccess(friends);
				} else if (error != null) {
					listener.onError();
				} else {
					listener.onCancel();
				}
			});
		}
	}

	/**
	 * Invites friends to the game.
	 */
	public final class InviteManager {
		/**
		 * incentivized: the invite earns a reward, so it is counted per friend.
		 */
		public void invite(String title, String message, boolean incentivized, FacebookInviteListener listener) {
			service().invite(title, message, (ids, error) -> {
				if (ids != null) {
					List<String> invited = FacebookSettings.getInstance().getInvitedFriends();
					int added = 0;
					// Ids already stored are not counted again: if the dialog returns [a, b] and a
					// was invited before, the listener gets requested 2 and invited 1.
					for (String id : ids) {
						if (!invited.contains(id)) {
							invited.add(id);
							added++;
						}
					}
					// The list from getInvitedFriends is changed in place, so this store()
					// persists the new ids.
					FacebookSettings.getInstance().store();
					listener.onSuccess(ids.size(), added);
				} else if (error != null) {
					listener.onError();
				} else {
					listener.onCancel();
				}
			});
		}
	}

	/**
	 * Fetches profile pictures.
	 */
	public final class UserPicsManager {
		public void requestUserPic(String facebookId, Callback2<Drawable, Throwable> callback) {
			service().requestUserPic(facebookId, callback);
		}
	}

	private static FacebookManager instance;

	/**
	 * Listeners are kept for the manager's lifetime and get (connected, signedUp) on every login
	 * and logout.
	 */
	private final List<Callback2<Boolean, Boolean>> connectListeners = new ArrayList<>();
	private final FriendsManager friendsManager = new FriendsManager();
	private final InviteManager inviteManager = new InviteManager();
	private final UserPicsManager userPicsManager = new UserPicsManager();
	private FacebookService service;

	private FacebookManager() {
	}

	public static FacebookManager getInstance() {
		if (instance == null) {
			instance = new FacebookManager();
		}
		return instance;
	}

	/**
	 * getUserProfile returns an empty profile when none is stored, so this reads false rather than
	 * failing before the first login.
	 */
	public boolean isLoggedIn() {
		return FacebookSettings.getInstance().getUserProfile().getId() != null;
	}

	/**
	 * Whether a Facebook user ever signed in on this install.
	 */
	public boolean isRegistered() {
		return FacebookSettings.getInstance().isRegistered();
	}

	public FacebookUserProfile getUserProfile() {
		return FacebookSettings.getInstance().getUserProfile();
	}

	/**
	 * The listener gets (connected, signedUp): signedUp is true on the first login of this install.
	 */
	public void registerConnectListener(Callback2<Boolean, Boolean> listener) {
		connectListeners.add(listener);
	}

	public void login(FacebookLoginListener listener) {
		service().login(new FacebookLoginListener() {
			@Override
			public void onSuccess(FacebookUserProfile profile, Set<String> grantedPermissions) {
				// Read before setUserProfile, which marks the install registered; reading it
				// afterwards would always give false.
				boolean signedUp = !isRegistered();
				FacebookSettings.getInstance().setUserProfile(profile);
				notifyConnectListeners(true, signedUp);
				listener.onSuccess(profile, grantedPermissions);
			}

			@Override
			public void onCancel() {
				listener.onCancel();
			}

			@Override
			public void onError() {
				listener.onError();
			}
		});
	}

	public void logout() {
		// Without a stored id, the service is not called and no listener is told.
		if (!isLoggedIn()) {
			return;
		}
		service().logout();
		FacebookSettings.getInstance().setUserProfile(null);
		notifyConnectListeners(false, false);
	}

	public void request(FacebookRequest request) {
		service().request(request);
	}

	public FriendsManager getFriendsManager() {
		return friendsManager;
	}

	public InviteManager getInviteManager() {
		return inviteManager;
	}

	public UserPicsManager getUserPicsManager() {
		return userPicsManager;
	}

	private void notifyConnectListeners(boolean connected, boolean signedUp) {
		// Iterates over a copy so that a listener may register another listener during the call
		// without disturbing the loop.
		for (Callback2<Boolean, Boolean> listener : new ArrayList<>(connectListeners)) {
			listener.invoke(connected, signedUp);
		}
	}

	private FacebookService service() {
		if (service == null) {
			service = Platform.getPlatform().getInstance(FacebookService.class);
		}
		return service;
	}
}
