/*
 * Bridges the host AkSDK to the YSDK login and payment APIs through a lazily created singleton.
 * init() forwards the host activity's lifecycle to YSDKApi, builds the QQ/WX login dialog and,
 * once AKHttpUtil.init succeeds, registers the YSDK user listener. A login choice in the dialog
 * calls YSDKApi.login, and OnLoginNotify later stores the tokens and exchanges them with
 * AKHttpUtil.login for the uid and account. pay() needs those stored tokens: it requests an order
 * from YYBGet, then calls YSDKApi.recharge and reports success back through YYBGet.notiServer.
 * Results reach the host through AkSDK's result callback with codes 4 (login failed), 7 (logout)
 * and 11 (pay failed).
 */
package cc.ak.yyb;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import cc.ak.sdk.AkSDK;
import cc.ak.sdk.AkSDKConfig;
import cc.ak.sdk.bean.AkPayParam;
import cc.ak.sdk.bean.AkRoleParam;
import cc.ak.sdk.listener.adapter.ActivityAdapter;
import cc.ak.sdk.util.AKHttpUtil;
import cc.ak.sdk.util.AKLogUtil;
import cc.ak.sdk.util.AkSDKUtil;
import cc.ak.sdk.util.StringUtil;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.UserToken;
import com.tencent.ysdk.module.user.WakeupRet;

import org.json.JSONObject;

public class YYBSDK {

	private ImageView mQQIv;
	private ImageView mWxIv;
	private View mView;
	private Activity mActivity;
	/**
	 * Filled only by a successful OnLoginNotify and reused by pay() and the order request; they
	 * stay null until the first login completes.
	 */
	private String mOpenId,
			mAccessToken,
			mOpenKey, 
			mPf, 
			mPfkey;

	/**
	 * Set from the server's login response; logout() sends them back even when they are still
	 * null.
	 */
	private String mUid, mAccount;
	private Dialog mDialog;

	private static YYBSDK instance = null;
	
	private YYBSDK(){}
	
	/**
	 * Synchronized, so two threads racing on the first call still get one shared instance.
	 */
	public static synchronized YYBSDK getInstance(){
		if(instance == null){
			instance = new YYBSDK();
		}
		return instance;
	}
	
	/**
	 * Must run before login() or pay(): it captures the activity and builds mDialog and its
	 * buttons, which showLoginDialog dereferences.
	 */
	public void init() {
		mActivity = AkSDK.getInstance().getActivity();
		AkSDK.getInstance().setActivityListener(new ActivityAdapter(){

			@Override
			public void onCreate(Bundle savedInstanceState) {
				super.onCreate(savedInstanceState);
				// Each callback forwards to the matching YSDKApi hook with the captured activity,
				// so YSDK sees the same lifecycle as the host.
				YSDKApi.onCreate(mActivity);
			}

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onResume() {
				super.onResume();
				YSDKApi.onResume(mActivity);
			}

			@Override
			public void onRestart() {
				super.onRestart();
				YSDKApi.onRestart(mActivity);
			}

			@Override
			public void onPause() {
				super.onPause();
				YSDKApi.onPause(mActivity);
			}

			@Override
			public void onStop() {
				super.onStop();
				YSDKApi.onStop(mActivity);
			}

			@Override
			public void onDestroy() {
				super.onDestroy();
				// The dialog is dismissed first so its window isn't left attached to an activity
				// that is being destroyed.
				closeDialog();
				YSDKApi.onDestroy(mActivity);
			}

			@Override
			public void onNewIntent(Intent newIntent) {
				super.onNewIntent(newIntent);
				// Routes intents delivered to an already running activity into YSDK, where they
				// can trigger OnWakeupNotify.
				YSDKApi.handleIntent(newIntent);
			}

			@Override
			public void onActivityResult(final int requestCode,
					final int resultCode, final Intent data) {
				super.onActivityResult(requestCode, resultCode, data);
				YSDKApi.onActivityResult(requestCode, resultCode, data);
			}
			
		});
		AKHttpUtil.init(mActivity, new AKHttpUtil.SuccessCallback() {
			
			@Override
			public void onSuccess(JSONObject data) throws Exception {
				
				// Listener registration waits for the host's HTTP init to succeed; if it never
				// does, no login result is ever delivered.
				initChannelSDK();
				
			}
		});
		
		initLoginDialog();
		
		String url = AkSDKConfig.AK_URL;
		// Chooses the payment-notify base URL for YYBGet from the configured host URL.
		if(url.contains("52wan")){
			YYBGet.PAY_NOTI_URL = "http://api.pay-notify.example/";
		}else{
			YYBGet.PAY_NOTI_URL = "http://203.0.113.86:89/";
		}
		AKLogUtil.d("YYBGet.PAY_NOTI_URL = " + YYBGet.PAY_NOTI_URL);
		// Logs only whether the key is present, never its value.
		AKLogUtil.d("key configured = " + (AkSDKConfig.getInstance().getConfig("NOTI_SERVER_KEY") != null));
		
	}

	private void initChannelSDK(){
		// When YSDK reports a different activity, this one is finished and no listeners are
		// registered on it.
		if (YSDKApi.isDifferentActivity(mActivity)) {
			mActivity.finish();
			return;
		}
		
		YSDKApi.setUserListener(new UserListener() {

			@Override
			public void OnWakeupNotify(WakeupRet ret) {
				// Flag 0 re-logs in with the recorded platform, 3003 asks which account to keep,
				// 3002 is ignored and every other flag, including 3001, logs out.
				if (ret.flag == 0) {
					letUserLogin();
				} else if (ret.flag == 3002) {
					
				} else if (ret.flag == 3003) {// 异账号
					AKLogUtil.d("diff account");
					showDiffLogin();
				} else if (ret.flag == 3001) {
					logout();
				}else{
					logout();
				}
			}

			@Override
			public void OnRelationNotify(UserRelationRet relationRet) {
			}

			@Override
			public void OnLoginNotify(UserLoginRet ret) {
				AKLogUtil.d("OnLoginNotify : " + ret.flag);
				// The dialog is closed on every result, so a failed login leaves the user able to
				// call login() again.
				closeDialog();
				switch (ret.flag) {
				case 0:
					mOpenId = ret.open_id;
					mAccessToken = ret.getAccessToken();
					mOpenKey = ret.getPayToken();
					mPf = ret.pf;
					mPfkey = ret.pf_key;

					// Only the first token's type is read, and only for logging.
					UserToken token = ret.token.get(0);
					int type = token.type;

					// login parameter sent to the server: token|platform|openid
					String param = "";
					// The platform comes from YSDK's login record, not from the button pressed; if
					// it is neither QQ nor WX the param stays empty.
					ePlatform platform = getPlatform();
					if(platform == ePlatform.QQ){
						param = mAccessToken + "|qq|" + mOpenId;
					}else if(platform == ePlatform.WX){
						param = mAccessToken + "|wx|" + mOpenId;
					}
					
					AKLogUtil.d("open_id = " + mOpenId + "\n"
							+ "type = " + type);
					
					AKHttpUtil.login(mActivity, param, new AKHttpUtil.SuccessCallback() {
						
						@Override
						public void onSuccess(JSONObject data) throws Exception {
							mUid = data.getString("uid");
							mAccount = data.getString("uname");
							
							// Copied into AkSDKConfig's static fields as well, so other host code
							// can read the logged-in user.
							AkSDKConfig.sUid = mUid;
							AkSDKConfig.sAccount = mAccount;
						}
					});

					break;
				default:
					// Any non-zero login flag is reported as result code 4 with a failure message.
					AkSDK.getInstance().getResultCallback().onResult(4, StringUtil.toJSON("{msg:'登录失败'}"));
					break;
				}
			}

		});
		
		YSDKApi.setBuglyListener(new BuglyListener() {
			
			@Override
			public String OnCrashExtMessageNotify() {
				return null;
			}
			
			@Override
			public byte[] OnCrashExtDataNotify() {
				return null;
			}
		});
		
		AKLogUtil.d("LoginPlatform is not Hall");

		// Handles the launch intent only after the listeners exist, so a wake-up carried by it
		// reaches OnWakeupNotify.
		YSDKApi.handleIntent(mActivity.getIntent());
		
	}
	
	public void login() {
		showLoginDialog();
	}
	
	public void logout(){
		// Runs on the UI thread because it is also called from YSDK callbacks and dialog buttons;
		// code 7 carries the uid and account held at that moment.
		mActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				YSDKApi.logout();
				AkSDK.getInstance().getResultCallback().onResult(7, StringUtil.toJSON(String.format("{uid:'%s', account:'%s'}", mUid, mAccount)));
			}
		});
	}

	
	public void pay(final AkPayParam param){

		String loginType = "";
		ePlatform platform = getPlatform();
		if(platform == ePlatform.QQ){
			loginType = "qq";
		}else if(platform == ePlatform.WX){
			loginType = "wx";
		}
		
		// The caller's param is changed in place: a price of 6 becomes 60, and that value is used
		// for both the order and the recharge amount.
		int price = param.getPrice() * 10;
		param.setPrice(price);
		YYBGet.getOrder(mUid, 
						loginType, 
						mOpenId, 
						mAccessToken, 
						mOpenKey, 
						mPf, 
						mPfkey, 
						param, 
						new YYBGet.Callback() {
							
							@Override
							public void onSuccess(JSONObject data) throws Exception {
								// optString yields an empty string when the response has no
								// orderId, and the recharge still goes ahead.
								String orderId = data.optString("orderId");
								param.setOrderID(orderId);
								yybPay(param);
							}
						});
		
	}
	
	/**
	 * These role hooks are empty; no role data is passed to YSDK.
	 */
	public void createRole(AkRoleParam param){
		
	}
	
	public void enterGame(AkRoleParam param){
		
	}
	
	public void roleUpLevel(AkRoleParam param){
		
	}
	
	/**
	 * The three listeners are reset on every call; setOnClickListener replaces the previous one,
	 * so repeated calls don't stack handlers.
	 */
	private void showLoginDialog(){
		showDialog();
		AkSDK.getInstance().runOnMainThread(new Runnable() {
			
			@Override
			public void run() {
				mQQIv.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						AKLogUtil.d("QQ登录");
						// If the client is missing the dialog stays open, letting the user pick
						// the other platform.
						if (!YSDKApi.isPlatformInstalled(ePlatform.QQ)) {
							showToast("未安装QQ客户端");
							return;
						}
						YSDKApi.login(ePlatform.QQ);
						closeDialog();
					}
				});
			}
		});
		
		AkSDK.getInstance().runOnMainThread(new Runnable() {
			
			@Override
			public void run() {
				mWxIv.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						AKLogUtil.d("微信登录");
						if (!YSDKApi.isPlatformInstalled(ePlatform.WX)) {
							showToast("未安装微信客户端");
							return;
						}
						YSDKApi.login(ePlatform.WX);
						closeDialog();
					}
				});
			}
		});
		
		AkSDK.getInstance().runOnMainThread(new Runnable() {
			
			@Override
			public void run() {
				// The root view fills the whole dialog, so a tap anywhere outside the two buttons
				// closes it without logging in.
				mView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						closeDialog();
					}
				});
			}
		});


	}

	private void initLoginDialog() {
		
		// The layout and view ids are looked up by name at runtime, so renaming them in resources
		// breaks this without a compile error.
		mView = LayoutInflater.from(mActivity).inflate(AkSDKUtil.getLayoutId(mActivity, "plugin_login_dialog"), null);
		
		mQQIv = mView.findViewById(AkSDKUtil.getViewID(mActivity, "btn_qq"));
		mWxIv = mView.findViewById(AkSDKUtil.getViewID(mActivity, "btn_wx"));

		Display d = mActivity.getWindowManager().getDefaultDisplay();
		mDialog = new Dialog(mActivity);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(mView);
		mDialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		// Sized to the full display width and height, which with the transparent background makes
		// the root view cover the screen.
		mDialog.getWindow().setLayout(d.getWidth(), d.getHeight());
	}

	private void showDialog() {
		if (mDialog != null) {
			mDialog.show();
		}
	}

	private void closeDialog() {
		// Checks isShowing so it can be called from any result path, including onDestroy, without
		// dismissing twice.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}
	
	private void showToast(final String msg){
		AkSDK.getInstance().runOnMainThread(new Runnable() {
			
			@Override
			public void run() {
				Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void showDiffLogin() {
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);

				builder.setTitle("异账号提示");

				builder.setMessage("你当前拉起的账号与你本地的账号不一致，请选择使用哪个账号登陆：");

				builder.setPositiveButton("本地账号", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int whichButton) {
						// The local-account button passes false and the pulled-account button
						// passes true; if switchUser returns false the user is logged out.
						if (!YSDKApi.switchUser(false)) {
							logout();
						}
					}

				});

				builder.setNeutralButton("拉起账号", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int whichButton) {
						if (!YSDKApi.switchUser(true)) {
							logout();
						}
					}

				});

				builder.show();
			}

		});
	}
	
	private void yybPay(final AkPayParam param){
		// The amount is sent as a decimal string, e.g. 60 becomes "60", and the extension is
		// passed through as-is.
		YSDKApi.recharge("1", ""+param.getPrice(), false, null, param.getExtension(), new PayListener() {
			
			@Override
			public void OnPayNotify(PayRet ret) {
				// ret.ret 0 means YSDK returned a pay state; otherwise ret.flag explains the
				// error.
				if (ret.ret == 0) {
					switch (ret.payState) {
					case 0:
						AKLogUtil.d("用户支付成功，支付金额" + ret.realSaveNum + ";" + "使用渠道："
								+ ret.payChannel + ";" + "发货状态：" + ret.provideState + ";" + "业务类型："
								+ ret.extendInfo + ";建议查询余额："+ret.toString());
						
						// notify the game server of the successful payment
						YYBGet.notiServer(param.getOrderID(), mUid, ""+param.getPrice(), ""+ret.payChannel);
						
						break;
					case 2:
						AKLogUtil.d("支付异常" + ret.toString());
						AkSDK.getInstance().getResultCallback().onResult(11, StringUtil.toJSON("{msg:'支付失败'}"));
						
						break;
					// Cancel and unknown states only log, so the host receives no result for them.
					case 1:
						AKLogUtil.d("用户取消支付：" +ret.toString());
						
						break;
					case -1:
						AKLogUtil.d("用户支付结果未知，建议查询余额：" +ret.toString());
						
						break;
					}	
				} else {
					switch (ret.flag) {
					// Expired login, cancel and bad parameters only log; only the default case
					// reports code 11.
					case -2:
						AKLogUtil.d("登陆态过期，请重新登陆：" + ret.toString());
						
						break;
					case 4001:
						AKLogUtil.d("用户取消支付：" +ret.toString());
						
						break;
					case 4002:
						AKLogUtil.d("支付失败，参数错误" +ret.toString());
						
						break;
					default:
						AKLogUtil.d("支付异常" +ret.toString());
						
						AkSDK.getInstance().getResultCallback().onResult(11, StringUtil.toJSON("{msg:'支付失败'}"));
						
						break;
					}
				}
			}
		});
	}

	/**
	 * A fresh UserLoginRet is filled from YSDK's stored record; any non-zero flag gives
	 * ePlatform.None, which pay() and login treat as neither QQ nor WX.
	 */
	private ePlatform getPlatform(){
		UserLoginRet ret = new UserLoginRet();
		YSDKApi.getLoginRecord(ret);
		if (ret.flag == 0) {
			return ePlatform.getEnum(ret.platform);
		} else {
			return ePlatform.None;
		}
	}
	
	private void letUserLogin() {

		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				UserLoginRet ret = new UserLoginRet();
				YSDKApi.getLoginRecord(ret);
				AKLogUtil.d("letUserLogin flag: " + ret.flag);
				AKLogUtil.d("AKLogUtil platform: " + ret.platform);
				// Unlike getPlatform, this checks ret.ret instead of ret.flag before trusting the
				// record; a platform other than 1 or 2 leads to no login call.
				if (ret.ret != 0) {
					AKLogUtil.d("AKLogUtil UserLogin error!!!");
					logout();
					return;
				}
				// 1 = QQ, 2 = WeChat
				if (ret.platform == 1) {
					YSDKApi.login(ePlatform.QQ);
				} else if (ret.platform == 2) {
					YSDKApi.login(ePlatform.WX);
				}

			}
		});
	}
	
	
}
