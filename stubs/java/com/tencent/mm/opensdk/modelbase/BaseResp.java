// Stand-in for the WeChat SDK's answer (see openapi.WXAPIFactory).
package com.tencent.mm.opensdk.modelbase;

public class BaseResp {
    public int errCode;
    public String errStr;

    @Override
    public String toString() {
        return getClass().getSimpleName() + "(" + errCode + ", " + errStr + ")";
    }
}
