// Stand-in, Tencent YSDK: a sign-in token, type 1 access, 2 pay.
package com.tencent.ysdk.module.user;

public class UserToken {

	public int type;
	public String value;
}
