// Stand-in for an unidentified shrunk Android helper library (called in Application.attachBaseContext,
// most likely MultiDex.install); does nothing.
package g0;

import android.content.Context;

public final class a_2 {
	private a_2() {
	}

	public static void l(Context context) {
	}
}
