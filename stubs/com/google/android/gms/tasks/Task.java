// Stand-in for Google Play services' com.google.android.gms.tasks.Task (served only as an AAR). The
// stand-in SDKs finish their work at once, so a task is complete when it is made and listeners run
// when they are added.
package com.google.android.gms.tasks;

public class Task<T> {
	private final T result;
	private final Exception exception;

	Task(T result, Exception exception) {
		this.result = result;
		this.exception = exception;
	}

	public boolean isComplete() {
		return true;
	}

	public boolean isSuccessful() {
		return exception == null;
	}

	public T getResult() {
		if (exception != null)
			throw new IllegalStateException(exception);
		return result;
	}

	public Exception getException() {
		return exception;
	}

	public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
		listener.onComplete(this);
		return this;
	}
}
