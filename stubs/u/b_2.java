// Stand-in for an unidentified shrunk Android helper library (called before the launcher's
// super.onCreate, likely a splash-screen installer); does nothing.
package u;

import android.app.Activity;

public final class b_2 {
	private b_2() {
	}

	public static void c(Activity activity) {
	}
}
