package com.jalbevio.commons.events;

import com.jalbevio.commons.account.AuthenticationData;

/**
 * The signed-in user, read when made; id is null before sign-in.
 */
public final class UserInfo
{
    public final String id = AuthenticationData.getInstance().getUserId();
}
