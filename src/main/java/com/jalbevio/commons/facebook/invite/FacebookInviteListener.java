package com.jalbevio.commons.facebook.invite;

/**
 * Told how an invite ended: how many friends were asked and how many of them are new invites.
 */
public interface FacebookInviteListener {
	void onSuccess(int requested, int invited);

	void onCancel();

	void onError();
}
