// Stand-in for the WeChat SDK's request (see openapi.WXAPIFactory).
package com.tencent.mm.opensdk.modelbase;

public class BaseReq {
    public String transaction;

    @Override
    public String toString() {
        return getClass().getSimpleName() + "(" + transaction + ")";
    }
}
