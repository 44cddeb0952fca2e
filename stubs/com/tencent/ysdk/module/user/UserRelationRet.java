// Stand-in, Tencent YSDK: relation answers, which this plug-in ignores.
package com.tencent.ysdk.module.user;

public class UserRelationRet {
}
