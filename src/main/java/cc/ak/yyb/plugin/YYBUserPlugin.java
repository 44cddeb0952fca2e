/*
 * Adapts the IUserPlugin interface to the YYBSDK singleton: each login, logout and role event
 * (creation, entering the game, level-up) is passed straight to the shared instance with its
 * parameters unchanged.
 */
package cc.ak.yyb.plugin;

import android.app.Activity;

import cc.ak.sdk.bean.AkRoleParam;
import cc.ak.sdk.plugin.IUserPlugin;
import cc.ak.yyb.YYBSDK;

public class YYBUserPlugin implements IUserPlugin {
    private Activity mActivity;

    public YYBUserPlugin(Activity activity) {
        mActivity = activity;
        // Initializes the shared SDK when the plugin is built, so the singleton is set up before
        // any of this plugin's login or role calls reach it.
        YYBSDK.getInstance().init();
    }

    @Override
    public void login() {
        YYBSDK.getInstance().login();
    }

    @Override
    public void logout() {
        YYBSDK.getInstance().logout();
    }

    @Override
    public void createRole(AkRoleParam roleParam) {
        YYBSDK.getInstance().createRole(roleParam);
    }

    @Override
    public void enterGame(AkRoleParam roleParam) {
        YYBSDK.getInstance().enterGame(roleParam);
    }

    @Override
    public void roleUpLevel(AkRoleParam roleParam) {
        YYBSDK.getInstance().roleUpLevel(roleParam);
    }
}
