// Stand-in for Google Play services' com.google.android.gms.tasks.OnCompleteListener (served only as an AAR).
package com.google.android.gms.tasks;

public interface OnCompleteListener<T> {
	void onComplete(Task<T> task);
}
