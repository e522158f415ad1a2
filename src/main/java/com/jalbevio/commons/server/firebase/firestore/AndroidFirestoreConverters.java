/*
 * Translates between the library's own Firestore types and the Android Firestore SDK. It maps
 * enums and options, wraps document changes, and normalizes user values with a JSON round trip
 * through the owning database's gson field. The round trip turns arbitrary objects into plain
 * maps, lists, strings, numbers and booleans; _map, _type, _value and _values return null for null
 * input.
 */
package com.jalbevio.commons.server.firebase.firestore;

import com.google.firebase.firestore.MetadataChanges;
import com.google.firebase.firestore.DocumentChange;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.SetOptions;
import com.google.firebase.firestore.SnapshotMetadata;
import com.google.firebase.firestore.Source;
import com.google.firebase.firestore.FieldPath;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class AndroidFirestoreConverters {
    /**
     * Anything that is not ADDED or REMOVED, MODIFIED included, maps to MODIFIED.
     */
    public static FirestoreDocumentChange.Type _changeType(DocumentChange.Type type) {
        switch (type) {
            case ADDED:
                return FirestoreDocumentChange.Type.ADDED;
            case REMOVED:
                return FirestoreDocumentChange.Type.REMOVED;
            default:
                return FirestoreDocumentChange.Type.MODIFIED;
        }
    }

    /**
     * Only EXCLUDE maps to EXCLUDE; every other value, null included, yields INCLUDE.
     */
    public static MetadataChanges _changes(FirestoreMetadata.Changes changes) {
        if (changes == FirestoreMetadata.Changes.EXCLUDE) {
            return MetadataChanges.EXCLUDE;
        }
        return MetadataChanges.INCLUDE;
    }

    /**
     * Anything other than ASCENDING, null included, becomes DESCENDING.
     */
    public static Query.Direction _dir(FirestoreQuery.Direction direction) {
        if (direction == FirestoreQuery.Direction.ASCENDING) {
            return Query.Direction.ASCENDING;
        }
        return Query.Direction.DESCENDING;
    }

    /**
     * The change's document is wrapped twice: first as a document reference bound to database,
     * then as a snapshot around that reference. The old and new indexes pass through unchanged.
     */
    public static FirestoreDocumentChange _docChange(AndroidFirestoreDatabase database, DocumentChange change) {
        DocumentSnapshot docSnapshot = change.getDocument();
        return new FirestoreDocumentChange(new AndroidFirestoreDocumentSnapshot(new AndroidFirestoreDocument(database, docSnapshot.getReference()), docSnapshot), _changeType(change.getType()), change.getOldIndex(), change.getNewIndex());
    }

    public static Map<String, Object> _map(AndroidFirestoreDatabase database, Map<String, Object> map) {
        if (map != null) {
            // Gson rebuilds the JSON as maps, lists, strings, booleans and Doubles, so a Long 5
            // comes back as 5.0.
            map = (Map<String, Object>) database.gson.fromJson(database.gson.toJson(map), Object.class);
        }
        return map;
    }

    public static FirestoreMetadata _metadata(SnapshotMetadata snapshot) {
        return new FirestoreMetadata(snapshot.hasPendingWrites(), snapshot.isFromCache());
    }

    /**
     * Precedence is merge, then fields, then fieldPaths. options must be non-null, and fieldPaths
     * must be non-null when neither of the other two applies.
     */
    public static SetOptions _opts(FirestoreSetOptions options) {
        SetOptions opts;
        if (options.merge) {
            opts = SetOptions.merge();
        } else if (options.fields != null) {
            opts = SetOptions.mergeFields(options.fields);
        } else {
            List<FieldPath> fieldPaths = new ArrayList<>();
            for (FirestoreFieldPath path : options.fieldPaths) {
                fieldPaths.add(_path(path));
            }
            opts = SetOptions.mergeFieldPaths(fieldPaths);
        }
        return opts;
    }

    public static FieldPath _path(FirestoreFieldPath path) {
        // The documentId flag takes priority, and fieldNames is then ignored.
        if (path.documentId) {
            return FieldPath.documentId();
        }
        return FieldPath.of(path.fieldNames);
    }

    /**
     * CACHE and SERVER map directly and any other constant maps to DEFAULT. A null source throws
     * from the switch.
     */
    public static Source _source(FirestoreSource source) {
        switch (source) {
            case CACHE:
                return Source.CACHE;
            case SERVER:
                return Source.SERVER;
            default:
                return Source.DEFAULT;
        }
    }

    public static <T> T _type(AndroidFirestoreDatabase database, Object obj, Class<T> type) {
        if (obj != null) {
            return database.gson.fromJson(database.gson.toJson(obj), type);
        }
        return null;
    }

    /**
     * Strings pass through unchanged. Other objects go through JSON, so an Integer 3 becomes
     * Double 3.0 and a plain object becomes a map of its fields.
     */
    public static Object _value(AndroidFirestoreDatabase database, Object val) {
        if (val != null) {
            Class<?> type = val.getClass();
            if (!type.isPrimitive() && type != String.class) {
                val = database.gson.fromJson(database.gson.toJson(val), Object.class);
            }
        }
        return val;
    }

    /**
     * Converts each element in place with _value, so the list must support set. The same list is
     * returned.
     */
    public static <T> List<T> _values(AndroidFirestoreDatabase database, List<T> values) {
        if (values != null && !values.isEmpty()) {
            for (int i = 0; i < values.size(); ++i) {
                T val = values.get(i);
                values.set(i, (T) _value(database, val));
            }
        }
        return values;
    }
}
