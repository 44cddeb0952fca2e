/*
 * Talks to the pay server: getOrder asks for an order before a payment and passes on only an
 * accepted reply's data, and notiServer sends a signed notice of an order and logs the answer.
 * Both go through post, which sends the fields as a form and needs PAY_NOTI_URL set first.
 */
package cc.ak.yyb;

import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Scanner;

import cc.ak.sdk.AkSDK;
import cc.ak.sdk.AkSDKConfig;
import cc.ak.sdk.bean.AkPayParam;
import cc.ak.sdk.util.AKLogUtil;
import cc.ak.sdk.util.StringUtil;

import org.json.JSONObject;

public class YYBGet {

	/**
	 * Each path is appended with no separator, so the value ends with a slash.
	 */
	public static String PAY_NOTI_URL;

	public interface Callback {
		void onSuccess(JSONObject data) throws Exception;
	}

	public static void getOrder(String uid, String loginType, String openId, String accessToken, String openKey,
			String pf, String pfKey, AkPayParam param, final Callback callback) {
		post("getOrder", new Callback() {

			@Override
			public void onSuccess(JSONObject reply) throws Exception {
				// A null reply, a missing code (read as -1) or a non-zero code all report result
				// 11 to the game; a code 0 reply without a data object throws here, and post only
				// logs that.
				if (reply != null && reply.optInt("code", -1) == 0) {
					callback.onSuccess(reply.getJSONObject("data"));
				} else {
					AKLogUtil.d("getOrder refused: " + reply);
					AkSDK.getInstance().getResultCallback().onResult(11, StringUtil.toJSON("{msg:'支付失败'}"));
				}
			}
		}, "uid", uid, "loginType", loginType, "openId", openId, "accessToken", accessToken, "openKey", openKey,
				"pf", pf, "pfKey", pfKey, "price", "" + param.getPrice(), "extension", param.getExtension());
	}

	public static void notiServer(String orderId, String uid, String price, String payChannel) {
		String sign = orderId + uid + price + payChannel + AkSDKConfig.getInstance().getConfig("NOTI_SERVER_KEY");
		try {
			// MD5 as 32 lowercase hex digits; %032x keeps the leading zeros that BigInteger would
			// drop.
			sign = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(sign.getBytes("UTF-8"))));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		post("notiServer", new Callback() {

			@Override
			public void onSuccess(JSONObject reply) throws Exception {
				AKLogUtil.d("notiServer reply: " + reply);
			}
		}, "orderId", orderId, "uid", uid, "price", price, "payChannel", payChannel, "sign", sign);
	}

	/** The JSON reply, or null, goes to the callback on the main thread. */
	private static void post(final String path, final Callback callback, final String... params) {
		// Each call gets its own thread, so replies to separate calls may arrive in any order.
		new Thread(new Runnable() {

			@Override
			public void run() {
				JSONObject reply = null;
				try {
					String body = "";
					for (int i = 0; i < params.length; i += 2) {
						// Params alternate name and value; only values are URL-encoded, and a null
						// value goes as the text null.
						body += (i == 0 ? "" : "&") + params[i] + "=" + URLEncoder.encode(String.valueOf(params[i + 1]), "UTF-8");
					}
					HttpURLConnection conn = (HttpURLConnection) new URL(PAY_NOTI_URL + path).openConnection();
					conn.setDoOutput(true);
					conn.getOutputStream().write(body.getBytes("UTF-8"));
					// The \\A delimiter makes next return the whole body; an empty body or a 4xx
					// or 5xx status throws, leaving reply null.
					reply = new JSONObject(new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A").next());
				} catch (Exception e) {
					AKLogUtil.d(path + " failed: " + e);
				}
				final JSONObject data = reply;
				AkSDK.getInstance().runOnMainThread(new Runnable() {

					@Override
					public void run() {
						try {
							callback.onSuccess(data);
						} catch (Exception e) {
							AKLogUtil.d(path + " callback failed: " + e);
						}
					}
				});
			}
		}).start();
	}
}
