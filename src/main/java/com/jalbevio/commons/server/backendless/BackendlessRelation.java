/*
 * Immutable reference to a stored object by class name and object id, shaped for Gson
 * serialization.
 */
package com.jalbevio.commons.server.backendless;

import com.google.gson.annotations.SerializedName;

public class BackendlessRelation {

	/**
	 * Gson writes and reads this field under the key "___class".
	 */
	@SerializedName("___class")
	public final String className;
	public final String objectId;

	public BackendlessRelation(String className, String objectId) {
		super();
		this.className = className;
		this.objectId = objectId;
	}
}
