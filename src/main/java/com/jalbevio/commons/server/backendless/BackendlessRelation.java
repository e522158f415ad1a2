package com.jalbevio.commons.server.backendless;

import e.d.e.x.c_2;

/**
 * Immutable reference to another stored object by its class name and objectId.
 */
public class BackendlessRelation {

	@c_2("___class")
	public final String className;
	public final String objectId;

	public BackendlessRelation(String className, String objectId) {
		super();
		this.className = className;
		this.objectId = objectId;
	}
}
