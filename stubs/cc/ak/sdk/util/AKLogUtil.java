// Stand-in, host game SDK: the log.
package cc.ak.sdk.util;

import android.util.Log;

public class AKLogUtil {

	public static void d(String msg) {
		Log.d("AKSDK", msg);
	}
}
