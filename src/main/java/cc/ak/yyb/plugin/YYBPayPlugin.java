/*
 * Adapts the IPayPlugin interface to the YYBSDK singleton, passing each pay request's parameters
 * straight through to it.
 */
package cc.ak.yyb.plugin;

import android.app.Activity;

import cc.ak.sdk.bean.AkPayParam;
import cc.ak.sdk.plugin.IPayPlugin;
import cc.ak.yyb.YYBSDK;

public class YYBPayPlugin implements IPayPlugin {
    private Activity mActivity;

    public YYBPayPlugin(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void pay(AkPayParam params) {
        YYBSDK.getInstance().pay(params);
    }
}
