// Stand-in for Firestore's SetOptions (not served by a registry): how a set merges into a document.
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class SetOptions {
	/** null: merge everything; else only these field paths. */
	final List<String> fields;

	private SetOptions(List<String> fields) {
		this.fields = fields;
	}

	public static SetOptions merge() {
		return new SetOptions(null);
	}

	public static SetOptions mergeFields(List<String> fields) {
		return new SetOptions(new ArrayList<>(fields));
	}

	public static SetOptions mergeFields(String... fields) {
		return mergeFields(Arrays.asList(fields));
	}

	public static SetOptions mergeFieldPaths(List<FieldPath> fields) {
		List<String> paths = new ArrayList<>();
		for (FieldPath f : fields)
			paths.add(f.path);
		return new SetOptions(paths);
	}
}
