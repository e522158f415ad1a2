// Part of the in-memory stand-in for the Firestore SDK (not served by a registry): the documents of
// one FirebaseApp, kept as deep copies under slash paths, with the write rules of Firestore (update
// needs the document, writes of one batch apply together) and snapshot listeners that run again
// after every committed write.
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps one app's documents in a sorted map of slash paths and runs every registered listener
 * after each committed write.
 */
final class MemoryDatabase {
	/** One write of a set, an update or a delete. */
	static final class Write {
		final String path;
		final Map<String, Object> data;
		final SetOptions options;
		final boolean update, delete;

		Write(String path, Map<String, Object> data, SetOptions options, boolean update, boolean delete) {
			this.path = path;
			this.data = data;
			this.options = options;
			this.update = update;
			this.delete = delete;
		}
	}

	private final TreeMap<String, Map<String, Object>> documents = new TreeMap<>();
	final List<Runnable> listeners = new CopyOnWriteArrayList<>();

	synchronized Map<String, Object> read(String path) {
		Map<String, Object> doc = documents.get(path);
		return doc == null ? null : copyMap(doc);
	}

	/** The documents directly under a collection path, or in every collection with that id. */
	synchronized Map<String, Map<String, Object>> readCollection(String collection, boolean group) {
		Map<String, Map<String, Object>> result = new TreeMap<>();
		for (Map.Entry<String, Map<String, Object>> e : documents.entrySet()) {
			String path = e.getKey();
			int slash = path.lastIndexOf('/');
			String parent = path.substring(0, slash);
			boolean match = group ? parent.substring(parent.lastIndexOf('/') + 1).equals(collection) : parent.equals(collection);
			if (match)
				result.put(path, copyMap(e.getValue()));
		}
		return result;
	}

	/** Applies all writes or, when one fails, none. */
	void commit(List<Write> writes) throws FirebaseFirestoreException {
		synchronized (this) {
			for (Write w : writes) {
				if (w.update && !documents.containsKey(w.path))
					throw new FirebaseFirestoreException("NOT_FOUND: No document to update: " + w.path,
							FirebaseFirestoreException.Code.NOT_FOUND);
			}
			for (Write w : writes)
				apply(w);
		}
		// Listeners run right away on the committing thread, after the lock is released; Firestore
		// delivers snapshot events later through its own executor.
		for (Runnable listener : listeners)
			listener.run();
	}

	private void apply(Write w) {
		if (w.delete) {
			documents.remove(w.path);
			return;
		}
		Map<String, Object> data = resolve(w.data);
		Map<String, Object> doc = documents.get(w.path);
		if (w.update) {
			for (Map.Entry<String, Object> e : data.entrySet())
				setField(doc, e.getKey(), e.getValue());
		} else if (w.options == null || doc == null && w.options.fields == null) {
			documents.put(w.path, data);
		} else {
			if (doc == null) {
				doc = new LinkedHashMap<>();
				documents.put(w.path, doc);
			}
			if (w.options.fields == null) {
				merge(doc, data);
			} else {
				for (String field : w.options.fields)
					setField(doc, field, getField(data, field));
			}
		}
	}

	@SuppressWarnings("unchecked")
	private static void merge(Map<String, Object> target, Map<String, Object> source) {
		for (Map.Entry<String, Object> e : source.entrySet()) {
			Object old = target.get(e.getKey());
			if (old instanceof Map && e.getValue() instanceof Map)
				merge((Map<String, Object>) old, (Map<String, Object>) e.getValue());
			else
				target.put(e.getKey(), e.getValue());
		}
	}

	@SuppressWarnings("unchecked")
	static Object getField(Map<String, Object> data, String path) {
		Object value = data;
		for (String part : path.split("\\.")) {
			if (!(value instanceof Map))
				return null;
			value = ((Map<String, Object>) value).get(part);
		}
		return value;
	}

	static boolean hasField(Map<String, Object> data, String path) {
		int dot = path.lastIndexOf('.');
		Object parent = dot < 0 ? data : getField(data, path.substring(0, dot));
		return parent instanceof Map && ((Map<?, ?>) parent).containsKey(path.substring(dot + 1));
	}

	@SuppressWarnings("unchecked")
	private static void setField(Map<String, Object> doc, String path, Object value) {
		String[] parts = path.split("\\.");
		Map<String, Object> map = doc;
		for (int i = 0; i < parts.length - 1; i++) {
			Object next = map.get(parts[i]);
			if (!(next instanceof Map)) {
				next = new LinkedHashMap<String, Object>();
				map.put(parts[i], next);
			}
			map = (Map<String, Object>) next;
		}
		map.put(parts[parts.length - 1], copy(value));
	}

	/** A deep copy in which every server-timestamp placeholder ({".sv": "timestamp"}) is now. */
	@SuppressWarnings("unchecked")
	private static Map<String, Object> resolve(Map<String, Object> data) {
		Map<String, Object> copy = copyMap(data);
		for (Map.Entry<String, Object> e : copy.entrySet()) {
			Object v = e.getValue();
			if (v instanceof Map) {
				Map<String, Object> m = (Map<String, Object>) v;
				// The placeholder becomes a Date from the local clock in this stub, whereas
				// Firestore stores the server's time and get returns it as a Timestamp.
				if (m.size() == 1 && "timestamp".equals(m.get(".sv")))
					e.setValue(new Date());
				else
					e.setValue(resolve(m));
			}
		}
		return copy;
	}

	@SuppressWarnings("unchecked")
	static Map<String, Object> copyMap(Map<String, Object> map) {
		Map<String, Object> copy = new LinkedHashMap<>();
		for (Map.Entry<String, Object> e : map.entrySet())
			copy.put(String.valueOf(e.getKey()), copy(e.getValue()));
		return copy;
	}

	@SuppressWarnings("unchecked")
	static Object copy(Object value) {
		if (value instanceof Map)
			return copyMap((Map<String, Object>) value);
		if (value instanceof List) {
			List<Object> list = new ArrayList<>();
			for (Object o : (List<Object>) value)
				list.add(copy(o));
			return list;
		}
		if (value instanceof Date)
			return new Date(((Date) value).getTime());
		return value;
	}

	/** Firestore's order of values: by type (null, boolean, number, timestamp, string, array, map), then by value. */
	@SuppressWarnings("unchecked")
	static int compare(Object a, Object b) {
		int ra = rank(a), rb = rank(b);
		if (ra != rb)
			return Integer.compare(ra, rb);
		switch (ra) {
			case 1:
				return Boolean.compare((Boolean) a, (Boolean) b);
			case 2:
				// Double.compare puts NaN after every other number, while Firestore orders NaN
				// before all numbers.
				return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
			case 3:
				return ((Date) a).compareTo((Date) b);
			case 4:
				return a.toString().compareTo(b.toString());
			case 5: {
				List<Object> la = (List<Object>) a, lb = (List<Object>) b;
				for (int i = 0; i < Math.min(la.size(), lb.size()); i++) {
					int c = compare(la.get(i), lb.get(i));
					if (c != 0)
						return c;
				}
				return Integer.compare(la.size(), lb.size());
			}
			case 6:
				// Maps order by hash code in this stub, not by their sorted keys and then values
				// as in Firestore.
				return a.equals(b) ? 0 : Integer.compare(a.hashCode(), b.hashCode());
			default:
				return 0;
		}
	}

	static int rank(Object v) {
		if (v == null)
			return 0;
		if (v instanceof Boolean)
			return 1;
		if (v instanceof Number)
			return 2;
		if (v instanceof Date)
			return 3;
		if (v instanceof CharSequence)
			return 4;
		if (v instanceof List)
			return 5;
		return 6;
	}
}
