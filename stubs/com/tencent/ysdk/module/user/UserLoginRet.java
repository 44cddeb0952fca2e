// Stand-in, Tencent YSDK: a sign-in's answer or the login record.
package com.tencent.ysdk.module.user;

import java.util.ArrayList;
import java.util.List;

public class UserLoginRet {

	public int ret = -1, flag = -1, platform;
	public String open_id, pf, pf_key;
	public List<UserToken> token = new ArrayList<UserToken>();

	public String getAccessToken() {
		return token.isEmpty() ? null : token.get(0).value;
	}

	public String getPayToken() {
		return token.isEmpty() ? null : token.get(1).value;
	}
}
