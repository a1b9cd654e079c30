/*
 * Gives each screen that extends it a context field and the shared cache manager, both set in
 * onCreate, so subclasses can use them only after calling super.onCreate.
 */
package com.galvovex.sbxiangxinews.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import cache.CacheManager;

/** The root of the app's screens: their context and the app's cache. */
public abstract class BaseAppCompatActivity extends Activity {
    public static String TAG_LOG = "BaseAppCompatActivity";

    public Context mContext;
    public CacheManager mCache;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mCache = CacheManager.getInstance(this);
    }
}
