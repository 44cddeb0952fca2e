// Stand-in, Tencent YSDK: a wake-up from QQ or WeChat.
package com.tencent.ysdk.module.user;

public class WakeupRet {

	public int flag;
}
