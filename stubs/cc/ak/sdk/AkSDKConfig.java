// Stand-in, host game SDK: the settings that the host fills.
package cc.ak.sdk;

import java.util.HashMap;
import java.util.Map;

public class AkSDKConfig {

	public static String AK_URL = "", sUid, sAccount;
	private static final AkSDKConfig instance = new AkSDKConfig();
	public final Map<String, String> config = new HashMap<String, String>();

	public static AkSDKConfig getInstance() {
		return instance;
	}

	public String getConfig(String key) {
		return config.get(key);
	}
}
