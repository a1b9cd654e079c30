// Stand-in for the WeChat SDK: there is no WeChat client here, so a request is refused (sendReq
// answers false) unless a test says the client is installed (setClientInstalled); then the
// requests WeChat took are kept in sent.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;

import com.tencent.mm.opensdk.modelbase.BaseReq;

import java.util.ArrayList;
import java.util.List;

public class WXAPIFactory {
    private static boolean installed;
    /** The requests the (test's) WeChat client took. */
    public static final List<BaseReq> sent = new ArrayList<>();

    public static void setClientInstalled(boolean isInstalled) {
        installed = isInstalled;
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, true);
    }

    /**
     * checkSignature is ignored; the SDK uses it to verify the WeChat client's signature.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return installed;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (installed) {
                    sent.add(req);
                }
                return installed;
            }
        };
    }
}
