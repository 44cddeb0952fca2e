/*
 * Subclasses YSDKWXEntryActivity unchanged, so it exists as this package's wxapi.WXEntryActivity.
 */
package com.tencent.tmgp.xmzbtx.wxapi;

import com.tencent.ysdk.module.user.impl.wx.YSDKWXEntryActivity;

public class WXEntryActivity extends YSDKWXEntryActivity {
}
