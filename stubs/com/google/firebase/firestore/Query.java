// Stand-in for Firestore's Query (not served by a registry): filters, order, cursors and limits run
// over the in-memory database. Values compare as in Firestore: numbers by value, strings
// lexicographically, values of different types never match a filter; documents lacking an ordered
// field are left out.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Each builder method returns a changed copy, and run reads the collection, filters, sorts,
 * applies cursors and then the limit.
 */
public class Query {
	public enum Direction {
		ASCENDING, DESCENDING
	}

	private enum Op {
		EQ, NE, LT, LE, GT, GE, ARRAY_CONTAINS, ARRAY_CONTAINS_ANY, IN, NOT_IN
	}

	private static final class Filter {
		final String field;
		final Op op;
		final Object value;

		Filter(String field, Op op, Object value) {
			this.field = field;
			this.op = op;
			this.value = value;
		}
	}

	private static final class Cursor {
		final List<Object> values;
		final String path;
		final boolean inclusive;

		Cursor(List<Object> values, String path, boolean inclusive) {
			this.values = values;
			this.path = path;
			this.inclusive = inclusive;
		}
	}

	final FirebaseFirestore firestore;
	/** The collection path, or the collection id of a collection group. */
	final String collection;
	private final boolean group;
	private List<Filter> filters = new ArrayList<>();
	private List<String> orderFields = new ArrayList<>();
	private List<Direction> orderDirections = new ArrayList<>();
	private long limit = -1;
	private boolean limitToLast;
	private Cursor start, end;

	Query(FirebaseFirestore firestore, String collection, boolean group) {
		this.firestore = firestore;
		this.collection = collection;
		this.group = group;
	}

	private Query copy() {
		Query q = new Query(firestore, collection, group);
		q.filters = new ArrayList<>(filters);
		q.orderFields = new ArrayList<>(orderFields);
		q.orderDirections = new ArrayList<>(orderDirections);
		q.limit = limit;
		q.limitToLast = limitToLast;
		q.start = start;
		q.end = end;
		return q;
	}

	private Query where(String field, Op op, Object value) {
		Query q = copy();
		q.filters.add(new Filter(field, op, value));
		return q;
	}

	public Query whereEqualTo(String field, Object value) {
		return where(field, Op.EQ, value);
	}

	public Query whereEqualTo(FieldPath field, Object value) {
		return where(field.path, Op.EQ, value);
	}

	public Query whereNotEqualTo(String field, Object value) {
		return where(field, Op.NE, value);
	}

	public Query whereNotEqualTo(FieldPath field, Object value) {
		return where(field.path, Op.NE, value);
	}

	public Query whereLessThan(String field, Object value) {
		return where(field, Op.LT, value);
	}

	public Query whereLessThan(FieldPath field, Object value) {
		return where(field.path, Op.LT, value);
	}

	public Query whereLessThanOrEqualTo(String field, Object value) {
		return where(field, Op.LE, value);
	}

	public Query whereLessThanOrEqualTo(FieldPath field, Object value) {
		return where(field.path, Op.LE, value);
	}

	public Query whereGreaterThan(String field, Object value) {
		return where(field, Op.GT, value);
	}

	public Query whereGreaterThan(FieldPath field, Object value) {
		return where(field.path, Op.GT, value);
	}

	public Query whereGreaterThanOrEqualTo(String field, Object value) {
		return where(field, Op.GE, value);
	}

	public Query whereGreaterThanOrEqualTo(FieldPath field, Object value) {
		return where(field.path, Op.GE, value);
	}

	public Query whereArrayContains(String field, Object value) {
		return where(field, Op.ARRAY_CONTAINS, value);
	}

	public Query whereArrayContains(FieldPath field, Object value) {
		return where(field.path, Op.ARRAY_CONTAINS, value);
	}

	public Query whereArrayContainsAny(String field, List<?> values) {
		return where(field, Op.ARRAY_CONTAINS_ANY, values);
	}

	public Query whereArrayContainsAny(FieldPath field, List<?> values) {
		return where(field.path, Op.ARRAY_CONTAINS_ANY, values);
	}

	/**
	 * An empty list is accepted here and matches nothing, whereas Firestore throws
	 * IllegalArgumentException for an empty in filter.
	 */
	public Query whereIn(String field, List<?> values) {
		return where(field, Op.IN, values);
	}

	public Query whereIn(FieldPath field, List<?> values) {
		return where(field.path, Op.IN, values);
	}

	public Query whereNotIn(String field, List<?> values) {
		return where(field, Op.NOT_IN, values);
	}

	public Query whereNotIn(FieldPath field, List<?> values) {
		return where(field.path, Op.NOT_IN, values);
	}

	public Query orderBy(String field) {
		return orderBy(field, Direction.ASCENDING);
	}

	public Query orderBy(FieldPath field) {
		return orderBy(field.path, Direction.ASCENDING);
	}

	public Query orderBy(FieldPath field, Direction direction) {
		return orderBy(field.path, direction);
	}

	public Query orderBy(String field, Direction direction) {
		Query q = copy();
		q.orderFields.add(field);
		q.orderDirections.add(direction);
		return q;
	}

	public Query limit(long count) {
		Query q = copy();
		q.limit = count;
		q.limitToLast = false;
		return q;
	}

	/**
	 * This stub accepts limitToLast without any orderBy and keeps the last documents in id order;
	 * Firestore throws IllegalStateException when such a query is run or listened to.
	 */
	public Query limitToLast(long count) {
		Query q = copy();
		q.limit = count;
		q.limitToLast = true;
		return q;
	}

	public Query startAt(DocumentSnapshot snapshot) {
		return cursor(snapshot, true, true);
	}

	public Query startAfter(DocumentSnapshot snapshot) {
		return cursor(snapshot, true, false);
	}

	public Query endAt(DocumentSnapshot snapshot) {
		return cursor(snapshot, false, true);
	}

	public Query endBefore(DocumentSnapshot snapshot) {
		return cursor(snapshot, false, false);
	}

	public Query startAt(Object... values) {
		return cursor(values, true, true);
	}

	public Query startAfter(Object... values) {
		return cursor(values, true, false);
	}

	public Query endAt(Object... values) {
		return cursor(values, false, true);
	}

	public Query endBefore(Object... values) {
		return cursor(values, false, false);
	}

	private Query cursor(DocumentSnapshot snapshot, boolean isStart, boolean inclusive) {
		List<Object> values = new ArrayList<>();
		// A snapshot of a document that does not exist gives null cursor values here instead of
		// the IllegalArgumentException Firestore throws.
		Map<String, Object> data = snapshot.getData();
		for (String field : orderFields)
			values.add(value(snapshot.getReference().path, data, field));
		return setCursor(new Cursor(values, snapshot.getReference().path, inclusive), isStart);
	}

	/** A single list argument (the app's wrapper passes its varargs so) counts as the values. */
	@SuppressWarnings("unchecked")
	private Query cursor(Object[] values, boolean isStart, boolean inclusive) {
		List<Object> list = values.length == 1 && values[0] instanceof List ? (List<Object>) values[0] : Arrays.asList(values);
		return setCursor(new Cursor(new ArrayList<>(list), null, inclusive), isStart);
	}

	private Query setCursor(Cursor cursor, boolean isStart) {
		Query q = copy();
		if (isStart)
			q.start = cursor;
		else
			q.end = cursor;
		return q;
	}

	public Task<QuerySnapshot> get() {
		return get(Source.DEFAULT);
	}

	/**
	 * The source is ignored, so Source.CACHE reads the same data as the server would, unlike
	 * Firestore, where a cache read can fail or be stale.
	 */
	public Task<QuerySnapshot> get(Source source) {
		try {
			List<DocumentSnapshot> docs = run();
			return Tasks.forResult(new QuerySnapshot(this, docs, changes(Collections.emptyList(), docs)));
		} catch (Exception e) {
			return Tasks.forException(e);
		}
	}

	/** The listener gets the result now and again whenever it changes. */
	public ListenerRegistration addSnapshotListener(MetadataChanges changes, EventListener<QuerySnapshot> listener) {
		// The MetadataChanges argument is ignored and metadata is always from the server, so no
		// metadata-only events come; the first event is delivered inside this call rather than
		// later, as Firestore does.
		List<List<DocumentSnapshot>> last = new ArrayList<>();
		return firestore.listen(() -> {
			List<DocumentSnapshot> docs = run();
			List<DocumentSnapshot> old = last.isEmpty() ? null : last.get(0);
			if (old != null && same(old, docs))
				return;
			last.clear();
			last.add(docs);
			listener.onEvent(new QuerySnapshot(this, docs, changes(old == null ? Collections.emptyList() : old, docs)), null);
		});
	}

	public ListenerRegistration addSnapshotListener(EventListener<QuerySnapshot> listener) {
		return addSnapshotListener(MetadataChanges.EXCLUDE, listener);
	}

	private static boolean same(List<DocumentSnapshot> a, List<DocumentSnapshot> b) {
		if (a.size() != b.size())
			return false;
		for (int i = 0; i < a.size(); i++) {
			if (!a.get(i).sameAs(b.get(i)))
				return false;
		}
		return true;
	}

	private static List<DocumentChange> changes(List<DocumentSnapshot> old, List<DocumentSnapshot> now) {
		List<DocumentChange> changes = new ArrayList<>();
		for (int i = 0; i < old.size(); i++) {
			if (indexOf(now, old.get(i)) < 0)
				changes.add(new DocumentChange(old.get(i), DocumentChange.Type.REMOVED, i, -1));
		}
		for (int j = 0; j < now.size(); j++) {
			int i = indexOf(old, now.get(j));
			if (i < 0)
				changes.add(new DocumentChange(now.get(j), DocumentChange.Type.ADDED, -1, j));
			else if (!old.get(i).sameAs(now.get(j)))
				changes.add(new DocumentChange(now.get(j), DocumentChange.Type.MODIFIED, i, j));
		}
		return changes;
	}

	private static int indexOf(List<DocumentSnapshot> docs, DocumentSnapshot doc) {
		for (int i = 0; i < docs.size(); i++) {
			if (docs.get(i).getReference().path.equals(doc.getReference().path))
				return i;
		}
		return -1;
	}

	private List<DocumentSnapshot> run() {
		List<String> paths = new ArrayList<>();
		List<Map<String, Object>> datas = new ArrayList<>();
		for (Map.Entry<String, Map<String, Object>> e : firestore.db().readCollection(collection, group).entrySet()) {
			if (matches(e.getKey(), e.getValue())) {
				paths.add(e.getKey());
				datas.add(e.getValue());
			}
		}
		List<Integer> order = new ArrayList<>();
		for (int i = 0; i < paths.size(); i++)
			order.add(i);
		order.sort((x, y) -> compareDocs(paths.get(x), datas.get(x), paths.get(y), datas.get(y)));
		List<DocumentSnapshot> result = new ArrayList<>();
		for (int i : order) {
			if ((start == null || inRange(paths.get(i), datas.get(i), start, true))
					&& (end == null || inRange(paths.get(i), datas.get(i), end, false)))
				result.add(new DocumentSnapshot(new DocumentReference(firestore, paths.get(i)), datas.get(i)));
		}
		if (limit >= 0 && result.size() > limit)
			result = limitToLast ? result.subList((int) (result.size() - limit), result.size()) : result.subList(0, (int) limit);
		return new ArrayList<>(result);
	}

	private static Object value(String path, Map<String, Object> data, String field) {
		// The document id is compared as its last path segment only, while Firestore orders and
		// filters by the full document path, which differs in collection-group queries.
		return FieldPath.DOCUMENT_ID.equals(field) ? path.substring(path.lastIndexOf('/') + 1) : MemoryDatabase.getField(data, field);
	}

	private boolean matches(String path, Map<String, Object> data) {
		for (String field : orderFields) {
			if (!FieldPath.DOCUMENT_ID.equals(field) && !MemoryDatabase.hasField(data, field))
				return false;
		}
		for (Filter f : filters) {
			boolean present = FieldPath.DOCUMENT_ID.equals(f.field) || MemoryDatabase.hasField(data, f.field);
			if (!present)
				return false;
			Object v = value(path, data, f.field);
			if (!test(f.op, v, f.value))
				return false;
		}
		return true;
	}

	private static boolean test(Op op, Object v, Object target) {
		switch (op) {
			case EQ:
				return equal(v, target);
			case NE:
				return v != null && !equal(v, target);
			case LT:
				return comparable(v, target) && MemoryDatabase.compare(v, target) < 0;
			case LE:
				return comparable(v, target) && MemoryDatabase.compare(v, target) <= 0;
			case GT:
				return comparable(v, target) && MemoryDatabase.compare(v, target) > 0;
			case GE:
				return comparable(v, target) && MemoryDatabase.compare(v, target) >= 0;
			case ARRAY_CONTAINS:
				return v instanceof List && containsEqual((List<?>) v, target);
			case ARRAY_CONTAINS_ANY:
				if (v instanceof List) {
					for (Object t : (List<?>) target) {
						if (containsEqual((List<?>) v, t))
							return true;
					}
				}
				return false;
			case IN:
				return containsEqual((List<?>) target, v);
			default:
				return v != null && !containsEqual((List<?>) target, v);
		}
	}

	private static boolean comparable(Object a, Object b) {
		return a != null && b != null && MemoryDatabase.rank(a) == MemoryDatabase.rank(b);
	}

	private static boolean equal(Object a, Object b) {
		return MemoryDatabase.rank(a) == MemoryDatabase.rank(b) && MemoryDatabase.compare(a, b) == 0;
	}

	private static boolean containsEqual(List<?> list, Object value) {
		for (Object o : list) {
			if (equal(o, value))
				return true;
		}
		return false;
	}

	private int compareDocs(String pathA, Map<String, Object> a, String pathB, Map<String, Object> b) {
		for (int i = 0; i < orderFields.size(); i++) {
			int c = MemoryDatabase.compare(value(pathA, a, orderFields.get(i)), value(pathB, b, orderFields.get(i)));
			if (c != 0)
				return orderDirections.get(i) == Direction.DESCENDING ? -c : c;
		}
		boolean desc = !orderDirections.isEmpty() && orderDirections.get(orderDirections.size() - 1) == Direction.DESCENDING;
		return desc ? pathB.compareTo(pathA) : pathA.compareTo(pathB);
	}

	/** Whether a document lies on the kept side of a start (or end) cursor. */
	private boolean inRange(String path, Map<String, Object> data, Cursor cursor, boolean isStart) {
		int c = 0;
		// Cursor values beyond the number of orderBy fields are silently ignored here, whereas
		// Firestore throws when a cursor has more values than the query has orderings.
		for (int i = 0; i < orderFields.size() && i < cursor.values.size() && c == 0; i++) {
			c = MemoryDatabase.compare(value(path, data, orderFields.get(i)), cursor.values.get(i));
			if (orderDirections.get(i) == Direction.DESCENDING)
				c = -c;
		}
		if (c == 0 && cursor.path != null) {
			boolean desc = !orderDirections.isEmpty() && orderDirections.get(orderDirections.size() - 1) == Direction.DESCENDING;
			c = desc ? cursor.path.compareTo(path) : path.compareTo(cursor.path);
		}
		if (c == 0)
			return cursor.inclusive;
		return isStart ? c > 0 : c < 0;
	}
}
