// Stand-in for the Facebook SDK behind FacebookService (not served by a registry): login gives a
// local user (the same one for the whole process) whose friends, none yet playing the game, are
// held here: none, unless test code adds some. An invite sends an app request to each friend and
// answers with their ids (cancelled when there is nobody to invite). Graph reads return no data; a
// delete removes an app request held here and fails for any other id. There are no user pictures.
package com.jalbevio.commons.facebook;

import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.JsonReader;
import com.jalbevio.commons.facebook.friends.FacebookFriend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import org.robovm.pods.Callback2;

class AndroidFacebookService implements FacebookService {
	private static final String LOCAL_ID = String.valueOf(100000000000000L + new Random().nextInt(Integer.MAX_VALUE));
	private static final List<FacebookFriend> friends = new ArrayList<>();
	private static final Set<String> appRequests = new HashSet<>();

	AndroidFacebookService() {
	}

	@Override
	public void login(FacebookLoginListener listener) {
		FacebookUserProfile profile = new FacebookUserProfile(LOCAL_ID, "Player", null, UUID.randomUUID().toString());
		listener.onSuccess(profile, new HashSet<>(Arrays.asList("public_profile", "user_friends")));
	}

	@Override
	public void logout() {
	}

	@Override
	public void request(FacebookRequest request) {
		FacebookRequestListener listener = request.getListener();
		if (listener == null) {
			return;
		}
		if (!"DELETE".equalsIgnoreCase(request.getHttpMethod())) {
			listener.onSuccess(new JsonReader().parse("{\"data\":[]}"));
		} else if (appRequests.remove(request.getPath())) {
			listener.onSuccess(new JsonReader().parse("{\"success\":true}"));
		} else {
			listener.onError();
		}
	}

	@Override
	public void requestFriends(FacebookGameRequest.Filter filter, Callback2<List<FacebookFriend>, Throwable> callback) {
		callback.invoke(filter == FacebookGameRequest.Filter.AppNonUsers ? new ArrayList<>(friends) : new ArrayList<>(), null);
	}

	@Override
	public void invite(String title, String message, Callback2<List<String>, Throwable> callback) {
		if (friends.isEmpty()) {
			callback.invoke(null, null);
			return;
		}
		List<String> ids = new ArrayList<>();
		for (FacebookFriend friend : friends) {
			appRequests.add(UUID.randomUUID() + "_" + friend.getId());
			ids.add(friend.getId());
		}
		callback.invoke(ids, null);
	}

	@Override
	public void requestUserPic(String facebookId, Callback2<Drawable, Throwable> callback) {
		callback.invoke(null, new IllegalStateException("No user pictures"));
	}
}
