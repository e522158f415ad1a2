// Stand-in for the Facebook SDK behind FacebookService (not served by a registry): login gives a
// local user (the same one for the whole process) with no friends; Graph reads return no data,
// deletes succeed; invites are cancelled (there is nobody to invite); there are no user pictures.
package com.jalbevio.commons.facebook;

import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.JsonReader;
import com.jalbevio.commons.facebook.friends.FacebookFriend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import org.robovm.pods.Callback2;

class AndroidFacebookService implements FacebookService {
	private static final String LOCAL_ID = String.valueOf(100000000000000L + new Random().nextInt(Integer.MAX_VALUE));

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
		String body = "DELETE".equalsIgnoreCase(request.getHttpMethod()) ? "{\"success\":true}" : "{\"data\":[]}";
		listener.onSuccess(new JsonReader().parse(body));
	}

	@Override
	public void requestFriends(FacebookGameRequest.Filter filter, Callback2<List<FacebookFriend>, Throwable> callback) {
		callback.invoke(new ArrayList<>(), null);
	}

	@Override
	public void invite(String title, String message, Callback2<List<String>, Throwable> callback) {
		callback.invoke(null, null);
	}

	@Override
	public void requestUserPic(String facebookId, Callback2<Drawable, Throwable> callback) {
		callback.invoke(null, new IllegalStateException("No user pictures"));
	}
}
