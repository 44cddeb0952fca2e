// Stand-in, host game SDK: its own login server, answering from its input on the main thread.
package cc.ak.sdk.util;

import android.app.Activity;

import cc.ak.sdk.AkSDK;

import org.json.JSONObject;

public class AKHttpUtil {

	public interface SuccessCallback {
		void onSuccess(JSONObject data) throws Exception;
	}

	public static void init(Activity activity, SuccessCallback callback) {
		answer(activity, callback, new JSONObject());
	}

	/** param: token|qq|openid or token|wx|openid */
	public static void login(Activity activity, String param, SuccessCallback callback) {
		String[] parts = param.split("\\|");
		if (parts.length != 3 || parts[0].isEmpty() || parts[2].isEmpty()) {
			AkSDK.getInstance().getResultCallback().onResult(4, StringUtil.toJSON("{msg:'登录失败'}"));
			return;
		}
		String account = parts[1] + "_" + parts[2];
		answer(activity, callback, StringUtil.toJSON(String.format("{uid:'%d', uname:'%s'}", account.hashCode() & 0x7fffffff, account)));
	}

	private static void answer(Activity activity, final SuccessCallback callback, final JSONObject data) {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					callback.onSuccess(data);
				} catch (Exception e) {
					AKLogUtil.d("callback failed: " + e);
				}
			}
		});
	}
}
