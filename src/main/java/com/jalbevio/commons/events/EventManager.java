package com.jalbevio.commons.events;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

import org.robovm.pods.Platform;
import org.robovm.pods.analytics.EventParameterName;
import org.robovm.pods.analytics.EventTracking;

/**
 * Hands events to the analytics trackers, and keeps actions (e.g. from a tapped notification) that
 * run once the game has started.
 */
public final class EventManager
{
    private static EventManager instance;

    private final Array<EventTracking> trackers = new Array<EventTracking>();
    private final Array<Runnable> startActions = new Array<Runnable>();
    private boolean started;

    private EventManager()
    {
        try {
            EventTracking tracking = Platform.getPlatform().getInstance(EventTracking.class);
            if (tracking != null) {
                trackers.add(tracking);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        if (Gdx.app != null && Gdx.app.getType() == Application.ApplicationType.Android) {
            trackers.add(new AndroidAttributionEventTracker());
        }
    }

    public static EventManager getInstance()
    {
        if (instance == null) {
            instance = new EventManager();
        }
        return instance;
    }

    /**
     * The event's public fields are the parameters, named by @EventParameterName or else by the
     * field; its transient fields (e.g. "transaction") go along as extras.
     */
    public void logEvent(String name, Object event)
    {
        Map<String, Object> params = new HashMap<String, Object>();
        Map<String, Object> extras = new HashMap<String, Object>();
        if (event != null) {
            for (Field field : event.getClass().getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || field.isSynthetic()) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    Object value = field.get(event);
                    if (Modifier.isTransient(modifiers)) {
                        extras.put(field.getName(), value);
                    } else if (Modifier.isPublic(modifiers)) {
                        EventParameterName paramName = field.getAnnotation(EventParameterName.class);
                        params.put(paramName != null ? paramName.value() : field.getName(), value);
                    }
                } catch (ReflectiveOperationException | RuntimeException e) {
                    e.printStackTrace();
                }
            }
        }
        for (EventTracking tracking : trackers) {
            tracking.trackEvent(name, params, extras);
        }
    }

    /**
     * Runs the action with the start actions, or on the next frame if the game has started. Null
     * is ignored.
     */
    public void registerStartAction(Runnable action)
    {
        if (action == null) {
            return;
        }
        if (started) {
            Gdx.app.postRunnable(action);
        } else {
            startActions.add(action);
        }
    }

    /**
     * Called once the game has started.
     */
    public void runStartActions()
    {
        started = true;
        Array<Runnable> actions = new Array<Runnable>(startActions);
        startActions.clear();
        for (Runnable action : actions) {
            action.run();
        }
    }
}
