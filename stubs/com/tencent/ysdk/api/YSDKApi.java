// Stand-in, Tencent YSDK. QQ and WeChat answer a sign-in, or wake the game, with an Intent:
// extras platform (1 QQ, 2 WeChat), open_id, access_token (none: cancelled), pay_token, pf, pf_key.
package com.tencent.ysdk.api;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserToken;
import com.tencent.ysdk.module.user.WakeupRet;

public class YSDKApi {

	/** recharge answers unpaid (1); only test code sets another state. */
	public static int sPayState = 1;

	private static Activity sActivity;
	private static UserListener sUserListener;
	private static boolean sLoginPending;
	private static UserLoginRet sRecord, sWoken;

	public static void onCreate(Activity activity) {
		sActivity = activity;
		Log.d("YSDK", "onCreate");
	}

	public static void onResume(Activity activity) { Log.d("YSDK", "onResume"); }
	public static void onRestart(Activity activity) { Log.d("YSDK", "onRestart"); }
	public static void onPause(Activity activity) { Log.d("YSDK", "onPause"); }
	public static void onStop(Activity activity) { Log.d("YSDK", "onStop"); }
	public static void onDestroy(Activity activity) { Log.d("YSDK", "onDestroy"); }

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("YSDK", "onActivityResult");
		handleIntent(data);
	}

	public static boolean isDifferentActivity(Activity activity) { return false; }

	public static void setUserListener(UserListener listener) {
		sUserListener = listener;
	}

	/**
	 * Registers nothing here, unlike YSDK, which keeps the listener to add its messages and data
	 * to Bugly crash reports.
	 */
	public static void setBuglyListener(BuglyListener listener) { }

	public static boolean isPlatformInstalled(ePlatform platform) {
		try {
			sActivity.getPackageManager().getPackageInfo(packageOf(platform), 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static void login(ePlatform platform) {
		sLoginPending = true;
		sActivity.startActivity(new Intent().setPackage(packageOf(platform)));
	}

	public static void logout() { sRecord = null; }

	public static void getLoginRecord(UserLoginRet ret) {
		if (sRecord != null) {
			ret.ret = ret.flag = 0;
			ret.platform = sRecord.platform;
		}
	}

	public static boolean switchUser(boolean useWakeupAccount) {
		UserLoginRet account = useWakeupAccount ? sWoken : sRecord;
		sWoken = null;
		if (account == null) {
			return false;
		}
		sRecord = account;
		sUserListener.OnLoginNotify(account);
		return true;
	}

	public static void handleIntent(Intent intent) {
		int platform = intent == null ? 0 : intent.getIntExtra("platform", 0);
		if (platform == 0) {
			return;
		}
		UserLoginRet answer = new UserLoginRet();
		answer.platform = platform;
		answer.open_id = intent.getStringExtra("open_id");
		answer.pf = intent.getStringExtra("pf");
		answer.pf_key = intent.getStringExtra("pf_key");
		if (intent.getStringExtra("access_token") != null) {
			answer.ret = answer.flag = 0;
			answer.token.add(token(1, intent.getStringExtra("access_token")));
			answer.token.add(token(2, intent.getStringExtra("pay_token")));
		}
		if (sLoginPending) {
			sLoginPending = false;
			if (answer.flag == 0) {
				sRecord = answer;
			}
			sUserListener.OnLoginNotify(answer);
			return;
		}
		WakeupRet wakeup = new WakeupRet();
		if (sRecord == null) {
			wakeup.flag = 3001;
		} else if (sRecord.platform == platform && sRecord.open_id.equals(answer.open_id)) {
			wakeup.flag = 0;
		} else {
			wakeup.flag = 3003;
			sWoken = answer;
		}
		sUserListener.OnWakeupNotify(wakeup);
	}

	/**
	 * Calls the listener at once with sPayState and the requested amount, with no payment screen,
	 * unlike YSDK, which first runs the Midas payment and answers afterwards.
	 */
	public static void recharge(String zone, String saveValue, boolean isCanChange, byte[] resData, String midasExt, PayListener listener) {
		PayRet ret = new PayRet();
		ret.payState = sPayState;
		ret.realSaveNum = Integer.parseInt(saveValue);
		ret.extendInfo = midasExt;
		listener.OnPayNotify(ret);
	}

	private static String packageOf(ePlatform platform) {
		return platform == ePlatform.QQ ? "com.tencent.mobileqq" : "com.tencent.mm";
	}

	private static UserToken token(int type, String value) {
		UserToken token = new UserToken();
		token.type = type;
		token.value = value;
		return token;
	}
}
