// Stand-in for Google Play services' com.google.android.gms.tasks.TaskCompletionSource: a task that the
// maker completes later.
package com.google.android.gms.tasks;

public class TaskCompletionSource<T> {
	private final Task<T> task = new Task<>();

	public Task<T> getTask() {
		return task;
	}

	public void setResult(T result) {
		task.complete(result, null);
	}

	public void setException(Exception e) {
		task.complete(null, e);
	}
}
