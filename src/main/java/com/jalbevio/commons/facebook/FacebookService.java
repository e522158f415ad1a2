package com.jalbevio.commons.facebook;

import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.jalbevio.commons.facebook.friends.FacebookFriend;

import java.util.List;

import org.robovm.pods.Callback2;

/**
 * The Facebook SDK of one platform; FacebookManager finds it through Platform.
 */
public interface FacebookService {
	void login(FacebookLoginListener listener);

	void logout();

	void request(FacebookRequest request);

	/**
	 * The callback gets the friends, or null and the error (both null when cancelled).
	 */
	void requestFriends(FacebookGameRequest.Filter filter, Callback2<List<FacebookFriend>, Throwable> callback);

	/**
	 * The callback gets the ids of the friends invited, or null and the error (both null when
	 * cancelled).
	 */
	void invite(String title, String message, Callback2<List<String>, Throwable> callback);

	void requestUserPic(String facebookId, Callback2<Drawable, Throwable> callback);
}
