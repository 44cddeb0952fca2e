// Stand-in, host game SDK: resource ids by name.
package cc.ak.sdk.util;

import android.content.Context;

public class AkSDKUtil {

	public static int getLayoutId(Context context, String name) {
		return context.getResources().getIdentifier(name, "layout", context.getPackageName());
	}

	public static int getViewID(Context context, String name) {
		return context.getResources().getIdentifier(name, "id", context.getPackageName());
	}
}
