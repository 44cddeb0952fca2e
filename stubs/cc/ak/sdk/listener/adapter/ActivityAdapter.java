// Stand-in, host game SDK: the lifecycle listener, an adapter with every method empty.
package cc.ak.sdk.listener.adapter;

import android.content.Intent;
import android.os.Bundle;

public class ActivityAdapter {

	public void onCreate(Bundle savedInstanceState) { }
	public void onStart() { }
	public void onResume() { }
	public void onRestart() { }
	public void onPause() { }
	public void onStop() { }
	public void onDestroy() { }
	public void onNewIntent(Intent newIntent) { }
	public void onActivityResult(int requestCode, int resultCode, Intent data) { }
}
