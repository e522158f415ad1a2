// Stand-in for Google Play services' com.google.android.gms.tasks.Task (served only as an AAR). Most
// stand-in SDKs finish their work at once, so their tasks are complete when made and listeners run
// when they are added; a task from a TaskCompletionSource completes later, and its listeners then.
package com.google.android.gms.tasks;

import java.util.ArrayList;
import java.util.List;

public class Task<T> {
	private final List<OnCompleteListener<T>> listeners = new ArrayList<>();
	private boolean complete;
	private T result;
	private Exception exception;

	Task() {
	}

	Task(T result, Exception exception) {
		complete(result, exception);
	}

	void complete(T result, Exception exception) {
		this.result = result;
		this.exception = exception;
		complete = true;
		for (OnCompleteListener<T> listener : listeners)
			listener.onComplete(this);
		listeners.clear();
	}

	public boolean isComplete() {
		return complete;
	}

	public boolean isSuccessful() {
		return complete && exception == null;
	}

	public T getResult() {
		if (!complete)
			throw new IllegalStateException("Task is not yet complete");
		if (exception != null)
			throw new IllegalStateException(exception);
		return result;
	}

	public Exception getException() {
		return exception;
	}

	public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
		if (complete)
			listener.onComplete(this);
		else
			listeners.add(listener);
		return this;
	}
}
