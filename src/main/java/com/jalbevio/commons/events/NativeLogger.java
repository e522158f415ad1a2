package com.jalbevio.commons.events;

/**
 * The platform's own log, which Debug also writes to.
 */
public interface NativeLogger
{
    void err(String message);

    void log(String message);
}
