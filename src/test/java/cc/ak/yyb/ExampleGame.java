/*
 * Sets up a Robolectric activity as the host game would, records every result the SDK reports, and
 * builds both plug-ins; its one test checks that login shows a dialog, and YYBSDKTest reuses start
 * and results.
 */
package cc.ak.yyb;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import cc.ak.sdk.AkSDK;
import cc.ak.yyb.plugin.YYBPayPlugin;
import cc.ak.yyb.plugin.YYBUserPlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The start: a game does the host's part and opens the login dialog. */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {

	/**
	 * Each result as "code data", the form YYBSDKTest asserts on.
	 */
	final List<String> results = new ArrayList<String>();
	Activity activity;
	YYBUserPlugin userPlugin;
	YYBPayPlugin payPlugin;

	void start() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		AkSDK.getInstance().init(activity, (code, data) -> {
			System.out.println("game got " + code + " " + data);
			results.add(code + " " + data);
		});
		userPlugin = new YYBUserPlugin(activity);
		payPlugin = new YYBPayPlugin(activity);
		// Called by hand, since the plain Activity's lifecycle never reaches the SDK's listener.
		AkSDK.getInstance().getActivityListener().onCreate(null);
		AkSDK.getInstance().getActivityListener().onResume();
	}

	@Test
	public void main() {
		start();
		userPlugin.login();
		System.out.println("login dialog shows: " + ShadowDialog.getLatestDialog().isShowing());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}
}
