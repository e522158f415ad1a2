package com.jalbevio.commons.facebook;

/**
 * Game requests; Filter selects the friends a request or a friends list covers.
 */
public final class FacebookGameRequest {
	public enum Filter {
		AppUsers, AppNonUsers
	}

	private FacebookGameRequest() {
	}
}
