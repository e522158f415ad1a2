package com.jalbevio.commons.events;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * What a crash report stores: the user, the app and the error with its stack trace.
 */
public final class CrashInfo
{
    public final UserInfo user = new UserInfo();
    public final AppInfo app = new AppInfo();
    public final String exception;
    public final String message;
    public final String stackTrace;

    public CrashInfo(Throwable throwable)
    {
        exception = throwable.getClass().getName();
        message = throwable.getMessage();
        StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer));
        stackTrace = writer.toString();
    }
}
