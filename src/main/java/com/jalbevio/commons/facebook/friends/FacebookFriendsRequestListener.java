package com.jalbevio.commons.facebook.friends;

import java.util.List;

/**
 * Told how a friends request ended.
 */
public interface FacebookFriendsRequestListener {
	void onSuccess(List<FacebookFriend> friends);

	void onCancel();

	void onError();
}
