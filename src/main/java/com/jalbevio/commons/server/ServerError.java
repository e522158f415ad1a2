package com.jalbevio.commons.server;

/**
 * An error a server answered with. The code is the server's error code, or 0 if it gave none.
 */
public class ServerError extends Exception {
	private final int code;

	public ServerError(String message) {
		this(0, message);
	}

	public ServerError(int code, String message) {
		super(message);
		this.code = code;
	}

	public int getCode() {
		return code;
	}

	@Override
	public String toString() {
		return code != 0 ? "ServerError " + code + ": " + getMessage() : "ServerError: " + getMessage();
	}
}
