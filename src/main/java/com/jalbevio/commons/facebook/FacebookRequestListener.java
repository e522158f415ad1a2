package com.jalbevio.commons.facebook;

import com.badlogic.gdx.utils.JsonValue;

/**
 * Told how a Graph request ended; on success with the response body.
 */
public interface FacebookRequestListener {
	void onSuccess(JsonValue response);

	void onCancel();

	void onError();
}
