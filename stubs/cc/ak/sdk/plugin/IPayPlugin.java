// Stand-in, host game SDK: the pay plug-in type.
package cc.ak.sdk.plugin;

import cc.ak.sdk.bean.AkPayParam;

public interface IPayPlugin {

	void pay(AkPayParam params);
}
