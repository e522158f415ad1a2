package com.jalbevio.commons.server.firebase.firestore;

import com.google.firebase.firestore.b0_2;
import com.google.firebase.firestore.d_2;
import com.google.firebase.firestore.g0_2;
import com.google.firebase.firestore.j_2;
import com.google.firebase.firestore.k0_2;
import com.google.firebase.firestore.l0_2;
import com.google.firebase.firestore.m0_2;
import com.google.firebase.firestore.m_2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Static translations between the app's Firestore* model types and the platform types imported
 * above.
 */
final class AndroidFirestoreConverters {
    /**
     * Every change type other than ADDED or REMOVED becomes MODIFIED.
     */
    public static FirestoreDocumentChange.Type _changeType(d_2.b_2 type) {
        switch (type) {
            case ADDED:
                return FirestoreDocumentChange.Type.ADDED;
            case REMOVED:
                return FirestoreDocumentChange.Type.REMOVED;
            default:
                return FirestoreDocumentChange.Type.MODIFIED;
        }
    }

    public static b0_2 _changes(FirestoreMetadata.Changes changes) {
        // Only EXCLUDE maps to EXCLUDE; any other value, null included, yields INCLUDE.
        if (changes == FirestoreMetadata.Changes.EXCLUDE) {
            return b0_2.EXCLUDE;
        }
        return b0_2.INCLUDE;
    }

    public static g0_2.b_2 _dir(FirestoreQuery.Direction direction) {
        // Any value other than ASCENDING, null included, yields DESCENDING.
        if (direction == FirestoreQuery.Direction.ASCENDING) {
            return g0_2.b_2.ASCENDING;
        }
        return g0_2.b_2.DESCENDING;
    }

    public static FirestoreDocumentChange _docChange(AndroidFirestoreDatabase database, d_2 snapshot) {
        j_2 docSnapshot = snapshot.b();
        return new FirestoreDocumentChange(new AndroidFirestoreDocumentSnapshot(new AndroidFirestoreDocument(database, docSnapshot.s()), docSnapshot), _changeType(snapshot.e()), snapshot.d(), snapshot.c());
    }

    public static Map<String, Object> _map(AndroidFirestoreDatabase database, Map<String, Object> map) {
        // A null map is returned as null without touching gson.
        if (map != null) {
            map = (Map<String, Object>) database.gson.h(database.gson.A(map), Object.class);
        }
        return map;
    }

    public static FirestoreMetadata _metadata(l0_2 snapshot) {
        return new FirestoreMetadata(snapshot.a(), snapshot.b());
    }

    public static k0_2 _opts(FirestoreSetOptions options) {
        k0_2 opts;
        // merge takes precedence over fields, and fields over fieldPaths. If merge is off and
        // fields is null, fieldPaths must be non-null or the loop throws.
        if (options.merge) {
            opts = k0_2.c();
        } else if (options.fields != null) {
            opts = k0_2.e(options.fields);
        } else {
            List<m_2> fieldPaths = new ArrayList<>();
            for (FirestoreFieldPath path : options.fieldPaths) {
                fieldPaths.add(_path(path));
            }
            opts = k0_2.d(fieldPaths);
        }
        return opts;
    }

    public static m_2 _path(FirestoreFieldPath path) {
        // When documentId is set, fieldNames is ignored.
        if (path.documentId) {
            return m_2.a();
        }
        return m_2.d(path.fieldNames);
    }

    public static m0_2 _source(FirestoreSource source) {
        // Switching on a null source throws NullPointerException. CACHE and SERVER map directly,
        // and anything else falls to DEFAULT.
        switch (source) {
            case CACHE:
                return m0_2.CACHE;
            case SERVER:
                return m0_2.SERVER;
            default:
                return m0_2.DEFAULT;
        }
    }

    public static <T> T _type(AndroidFirestoreDatabase database, Object obj, Class<T> type) {
        if (obj != null) {
            return database.gson.h(database.gson.A(obj), type);
        }
        return null;
    }

    public static Object _value(AndroidFirestoreDatabase database, Object val) {
        if (val != null) {
            Class<?> type = val.getClass();
            // getClass never returns a primitive class, so only String skips the conversion. Boxed
            // numbers and booleans go through it as well.
            if (!type.isPrimitive() && type != String.class) {
                val = database.gson.h(database.gson.A(val), Object.class);
            }
        }
        return val;
    }

    public static <T> List<T> _values(AndroidFirestoreDatabase database, List<T> values) {
        if (values != null && !values.isEmpty()) {
            // Elements are replaced in place and the same list is returned, so a non-empty list
            // must allow set. A null or empty list comes back untouched.
            for (int i = 0; i < values.size(); ++i) {
                T val = values.get(i);
                values.set(i, (T) _value(database, val));
            }
        }
        return values;
    }
}
