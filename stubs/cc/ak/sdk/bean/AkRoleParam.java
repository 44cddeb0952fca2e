// Stand-in, host game SDK: role data, which this channel reads none of.
package cc.ak.sdk.bean;

public class AkRoleParam {
}
