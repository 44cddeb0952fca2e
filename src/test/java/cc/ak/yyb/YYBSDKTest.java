/*
 * Drives the plug-ins through ExampleGame against the stub YSDK: QQ and WeChat sign-in, a
 * cancelled sign-in, wake-ups with the same or another account, and payment against a local HTTP
 * server that records each request. Tests act through the login dialog's buttons and the SDK's
 * activity listener, then check the game's results, the signed-in account or the recorded
 * requests.
 */
package cc.ak.yyb;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.*;

import com.sun.net.httpserver.HttpServer;
import com.tencent.ysdk.api.YSDKApi;

import java.net.InetSocketAddress;
import java.util.concurrent.*;

import cc.ak.sdk.AkSDK;
import cc.ak.sdk.AkSDKConfig;
import cc.ak.sdk.bean.*;
import cc.ak.sdk.listener.adapter.ActivityAdapter;
import cc.ak.sdk.util.AkSDKUtil;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class YYBSDKTest {

	private final ExampleGame game = new ExampleGame();
	/**
	 * Filled by the server's thread and polled with timeouts by the test thread.
	 */
	private final BlockingQueue<String> requests = new LinkedBlockingQueue<String>();
	private HttpServer server;
	private String orderReply = "{code:0,data:{orderId:'order-1'}}";

	@Before
	public void start() {
		game.start();
	}

	@After
	public void stop() {
		// sPayState is static, so it is put back to its default for later tests.
		YSDKApi.sPayState = 1;
		if (server != null) {
			server.stop(0);
		}
	}

	@Test
	public void startPicksPayServerByAkUrl() {
		// The test expects start to derive PAY_NOTI_URL from AK_URL; clearing AK_URL right after
		// keeps the empty default for other tests.
		AkSDKConfig.AK_URL = "http://sdk.52wan.example/";
		game.start();
		AkSDKConfig.AK_URL = "";
		assertEquals("http://api.pay-notify.example/", YYBGet.PAY_NOTI_URL);
	}

	@Test
	public void loginDialogClosesOnBackgroundTapAndOnDestroy() {
		game.userPlugin.login();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0).performClick();
		assertFalse(dialog.isShowing());
		game.userPlugin.login();
		listener().onDestroy();
		assertFalse(dialog.isShowing());
		game.userPlugin.createRole(new AkRoleParam());
		game.userPlugin.enterGame(new AkRoleParam());
		game.userPlugin.roleUpLevel(new AkRoleParam());
		// Neither closing the dialog nor the role calls report anything to the game.
		assertTrue(game.results.isEmpty());
	}

	@Test
	public void qqSignInThenLogout() {
		game.userPlugin.login();
		button("btn_qq").performClick();
		// Without the QQ package installed, the button only shows a toast and starts nothing.
		assertEquals("未安装QQ客户端", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(game.activity).getNextStartedActivity());
		signIn(1, "qq-user", "t");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// The account is the platform name, an underscore and the open id, as the stub login
		// server builds it.
		assertEquals("qq_qq-user", AkSDKConfig.sAccount);
		game.userPlugin.logout();
		assertEquals("7 {\"uid\":\"" + AkSDKConfig.sUid + "\",\"account\":\"qq_qq-user\"}", last());
	}

	@Test
	public void weChatSignInThroughWXEntryActivity() {
		install(2);
		game.userPlugin.login();
		button("btn_wx").performClick();
		assertTrue(Robolectric.buildActivity(com.tencent.tmgp.syby.wxapi.WXEntryActivity.class, answer(2, "wx-user", "t"))
				.setup().get().isFinishing());
		assertEquals("wx_wx-user", AkSDKConfig.sAccount);
	}

	@Test
	public void cancelledSignInFails() {
		// A null token leaves access_token unset, so the stub YSDK treats the sign-in as
		// cancelled.
		signIn(1, "qq-user", null);
		assertEquals("4 {\"msg\":\"登录失败\"}", last());
	}

	@Test
	public void wakeUpWithTheSameAccountSignsInAgainAndWithoutOneLogsOut() {
		signIn(1, "qq-same", "t");
		Intent same = answer(1, "qq-same", "t");
		// The record matches both platform and open id, so the stub answers this wake-up with flag
		// 0.
		listener().onNewIntent(same);
		assertEquals("com.tencent.mobileqq", shadowOf(game.activity).getNextStartedActivity().getPackage());
		listener().onActivityResult(1, Activity.RESULT_OK, same);
		// With the record cleared, the next wake-up gets flag 3001, and the test expects a logout
		// result (code 7).
		YSDKApi.logout();
		listener().onNewIntent(same);
		assertTrue(last().startsWith("7 "));
	}

	@Test
	public void wakeUpWithAnotherAccountAsksWhichOne() {
		signIn(1, "qq-local", "t");
		// A different account makes the stub keep it as the woken account and send flag 3003; an
		// alert then asks which account to use, and neutral takes the woken one.
		listener().onNewIntent(answer(2, "wx-woken", "t"));
		click(AlertDialog.BUTTON_NEUTRAL);
		assertEquals("wx_wx-woken", AkSDKConfig.sAccount);
		listener().onNewIntent(answer(1, "qq-local", "t"));
		// The local account is now the WeChat one, so keeping it leaves wx_wx-woken.
		click(AlertDialog.BUTTON_POSITIVE);
		assertEquals("wx_wx-woken", AkSDKConfig.sAccount);
	}

	@Test
	public void payOrdersThenNotifiesOnlyWhenPaid() throws Exception {
		serve();
		AkSDKConfig.getInstance().config.put("NOTI_SERVER_KEY", "key");
		signIn(1, "qq-payer", "t");
		pay();
		String order = requests.poll(5, TimeUnit.SECONDS);
		assertTrue(order, order.matches("/getOrder\\?.*&loginType=qq&openId=qq-payer&.*&price=60&extension=gems"));
		// With the default sPayState no notice follows the order request.
		assertNull(requests.poll(500, TimeUnit.MILLISECONDS));
		YSDKApi.sPayState = 0;
		pay();
		requests.poll(5, TimeUnit.SECONDS);
		// The uid is the stub login server's hash of qq_qq-payer, and payChannel is PayRet's
		// default 0.
		assertEquals("/notiServer?orderId=order-1&uid=434783399&price=60&payChannel=0&sign=aa94407099044b84822b16d33aa41835",
				requests.poll(5, TimeUnit.SECONDS));
	}

	@Test
	public void payFailsOnRefusedOrderAndOnPayState2() throws Exception {
		orderReply = "{code:1}";
		serve();
		pay();
		orderReply = "{code:0,data:{orderId:'order-2'}}";
		YSDKApi.sPayState = 2;
		pay();
		assertEquals("[11 {\"msg\":\"支付失败\"}, 11 {\"msg\":\"支付失败\"}]", game.results.toString());
	}

	private void serve() throws Exception {
		// Port 0 lets the system pick a free port, which is read back below for PAY_NOTI_URL.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			// Records the path plus the form body, so assertions read like query strings.
			requests.add(path + "?" + new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
			byte[] reply = (path.equals("/getOrder") ? orderReply : "{code:0}").getBytes("UTF-8");
			exchange.sendResponseHeaders(200, reply.length);
			exchange.getResponseBody().write(reply);
			exchange.close();
		});
		server.start();
		YYBGet.PAY_NOTI_URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	private void pay() throws Exception {
		AkPayParam param = new AkPayParam();
		param.setPrice(6);
		param.setExtension("gems");
		int results = game.results.size();
		game.payPlugin.pay(param);
		// Waits up to about 5 s (500 × 10 ms) for an order id on param or a new result; idling the
		// main looper runs the replies YYBGet.post queues there, which otherwise stay queued.
		for (int i = 0; i < 500 && param.getOrderID() == null && game.results.size() == results; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private void signIn(int platform, String openId, String token) {
		install(platform);
		game.userPlugin.login();
		button(platform == 1 ? "btn_qq" : "btn_wx").performClick();
		// Delivers the platform's answer as if returning from the app the button opened.
		listener().onActivityResult(1, Activity.RESULT_OK, answer(platform, openId, token));
	}

	private Intent answer(int platform, String openId, String token) {
		return new Intent().putExtra("platform", platform).putExtra("open_id", openId).putExtra("access_token", token)
				.putExtra("pay_token", token);
	}

	private void install(int platform) {
		PackageInfo info = new PackageInfo();
		info.packageName = platform == 1 ? "com.tencent.mobileqq" : "com.tencent.mm";
		// Registering the package lets the stub's isPlatformInstalled find it.
		shadowOf(game.activity.getPackageManager()).installPackage(info);
	}

	private View button(String name) {
		return ShadowDialog.getLatestDialog().findViewById(AkSDKUtil.getViewID(game.activity, name));
	}

	private void click(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private ActivityAdapter listener() {
		return AkSDK.getInstance().getActivityListener();
	}

	private String last() {
		return game.results.get(game.results.size() - 1);
	}
}
