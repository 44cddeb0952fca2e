// Stand-in, Tencent YSDK: the sign-in platforms.
package com.tencent.ysdk.framework.common;

public enum ePlatform {
	None, QQ, WX;

	/** 1 = QQ, 2 = WeChat. */
	public static ePlatform getEnum(int platform) {
		return platform == 1 ? QQ : platform == 2 ? WX : None;
	}
}
