package com.jalbevio.commons.facebook;

import java.util.Set;

/**
 * Told how a Facebook login ended; on success with the permissions granted.
 */
public interface FacebookLoginListener {
	void onSuccess(FacebookUserProfile profile, Set<String> grantedPermissions);

	void onCancel();

	void onError();
}
