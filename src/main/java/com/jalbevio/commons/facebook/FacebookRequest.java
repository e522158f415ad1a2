/*
 * A Graph request assembled through its Builder, which fills one request instance and hands it out
 * from build(); the method defaults to "GET" and the parameters to an empty map.
 */
package com.jalbevio.commons.facebook;

import java.util.HashMap;
import java.util.Map;

/**
 * A Graph API request, sent with FacebookManager.request.
 */
public final class FacebookRequest {
	/**
	 * build() returns the same instance each time, so setters called after build still change a
	 * request already built.
	 */
	public static final class Builder {
		private final FacebookRequest request = new FacebookRequest();

		public Builder path(String path) {
			request.path = path;
			return this;
		}

		public Builder httpMethod(String httpMethod) {
			request.httpMethod = httpMethod;
			return this;
		}

		public Builder parameters(Map<String, String> parameters) {
			// The map is copied, so later changes to the caller's map do not reach the request.
			request.parameters = new HashMap<>(parameters);
			return this;
		}

		public Builder listener(FacebookRequestListener listener) {
			request.listener = listener;
			return this;
		}

		public FacebookRequest build() {
			return request;
		}
	}

	private String path;
	private String httpMethod = "GET";
	private Map<String, String> parameters = new HashMap<>();
	private FacebookRequestListener listener;

	private FacebookRequest() {
	}

	public String getPath() {
		return path;
	}

	public String getHttpMethod() {
		return httpMethod;
	}

	public FacebookRequestListener getListener() {
		return listener;
	}
}
