/*
 * Static helpers: a cache of FirestoreDatabase instances keyed by name and created through the
 * platform on first use, Gson-based conversion of objects to maps, and local timestamp strings.
 */
package com.jalbevio.commons.server.firebase.firestore;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.robovm.pods.Platform;

public final class Firestore {
    private static final String TIMESTAMP_FORMAT = "yyyy-MM-dd HH:mm:ss";
    /**
     * Filled lazily by getDatabase(name); clearDatabases empties it, so the next lookup asks the
     * platform for a new instance.
     */
    private static final Map<String, FirestoreDatabase> databases = new HashMap<>();
    private static final Gson gson = new Gson();

    public static void clearDatabases() {
        databases.clear();
    }

    /**
     * Round-trips data through JSON. For example, an object with fields name "a" and count 2
     * becomes {name=a, count=2.0}, because Gson reads numbers into Object as Double. Strings, and
     * anything whose JSON is not an object, such as a list, give an empty map. Null data throws
     * NullPointerException.
     */
    public static Map<String, Object> convertDataToMap(Object data) {
        Class<?> type = data.getClass();
        Object dataMap;
        if (type.isPrimitive() || type == String.class)
            dataMap = null;
        else {
            String json = gson.toJson(data);
            dataMap = gson.fromJson(json, Object.class);
        }

        if (dataMap instanceof Map)
            return (Map<String, Object>) dataMap;

        return new HashMap<>();
    }

    public static String getCurrentTimeStamp() {
        SimpleDateFormat sdf = new SimpleDateFormat(TIMESTAMP_FORMAT);
        return sdf.format(new Date());
    }

    public static FirestoreDatabase getDatabase() {
        return getDatabase("default");
    }

    public static String getTimestampKey(String prefix) {
        // With a prefix the key is the timestamp followed by the prefix in parentheses; without
        // one it is the bare timestamp.
        if (prefix != null)
            return String.format("%s (%s)", getCurrentTimeStamp(), prefix);
        return getCurrentTimeStamp();
    }

    public static FirestoreDatabase getDatabase(String name) {
        FirestoreDatabase db = databases.get(name);
        if (db == null) {
            // Only reached on a cache miss, so each name asks the platform once until
            // clearDatabases runs.
            db = Platform.getPlatform().getInstance(FirestoreDatabase.class, name);
            databases.put(name, db);
        }
        return db;
    }

}
