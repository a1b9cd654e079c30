// Stand-in for the Mob SDK's start: the share and sign-in services are stand-ins (cn.sharesdk), so
// there is nothing to start; the context is kept.
package com.mob;

import android.content.Context;

public class MobSDK {
    private static Context context;

    public static void init(Context appContext) {
        context = appContext;
    }

    public static Context getContext() {
        return context;
    }
}
