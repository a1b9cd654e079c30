// Stand-in for the WeChat SDK's API (see WXAPIFactory).
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    /** Hands a request to WeChat; false when no WeChat client takes it. */
    boolean sendReq(BaseReq req);
}
