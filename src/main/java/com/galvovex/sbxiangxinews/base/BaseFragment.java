/*
 * Inflates a subclass's layout, binds its views with ButterKnife and calls two sets of empty hook
 * methods at fixed points of the fragment lifecycle. onCreate fills the shared fields from the
 * application singleton and passes the arguments to both argument hooks. onViewCreated runs the
 * view hooks in order. The first onResume runs both lazy-load hooks once, guarded by a flag.
 * onDestroyView unbinds the views and onDestroy calls onRelease; the account field is read in
 * onCreate and read again on every resume.
 */
package com.galvovex.sbxiangxinews.base;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvovex.sbxiangxinews.ReaderApplication;
import com.galvovex.sbxiangxinews.ThemeData;
import com.galvovex.sbxiangxinews.memberCenter.beans.Account;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import cache.CacheManager;

/**
 * A part of a screen. It shows getLayoutId(), binds it, and runs the hooks of either lifecycle its
 * subclasses use: readFragmentArguments, initViews, onPreLoad, onLazyLoad (the first time it
 * shows), onRelease; or initArgs, initData, initListener, loadData (the first time it shows).
 */
public abstract class BaseFragment extends Fragment {
    /**
     * Built from the runtime class, so each subclass logs under its own simple name.
     */
    protected final String TAG = getClass().getSimpleName();
    public Context mContext;
    public Activity mActivity;
    public ReaderApplication app;
    public ThemeData themeSettings;
    public CacheManager cache;
    public int themeColor;
    /** The account last seen logged in (or null): read when the fragment is made and shows again. */
    public Account account;
    private Unbinder unbinder;
    /**
     * Set on the first onResume and never cleared, so onLazyLoad and loadData run once per
     * fragment instance however often it resumes.
     */
    private boolean loaded;

    protected abstract int getLayoutId();

    protected void readFragmentArguments(Bundle bundle) {
    }

    protected void initArgs(Bundle args) {
    }

    protected void initViews() {
    }

    protected void initData() {
    }

    protected void initListener() {
    }

    protected void onPreLoad() {
    }

    protected void onLazyLoad() {
    }

    protected void loadData() {
    }

    protected void onRelease() {
    }

    protected void showErrorView() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        mContext = mActivity;
        app = ReaderApplication.getInstace();
        themeSettings = app;
        // Color.parseColor throws IllegalArgumentException for text it can't parse, so
        // app.themeColor must hold a readable colour before any fragment is created.
        themeColor = Color.parseColor(app.themeColor);
        cache = CacheManager.getInstance(mContext);
        // Read before the argument hooks run, so they can already see the account.
        account = getAccountInfo();
        // Both hooks receive the same Bundle; getArguments gives null when no arguments were set,
        // so overrides must allow for null.
        readFragmentArguments(getArguments());
        initArgs(getArguments());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        // Kept so onDestroyView can release the bindings; bound views are valid only between this
        // call and onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views first, then data, then listeners, then onPreLoad, so each step can rely on the
        // earlier ones having run.
        initViews();
        initData();
        initListener();
        onPreLoad();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A null result leaves the previously held account in place instead of clearing it.
        Account cached = getAccountInfo();
        if (cached != null) {
            account = cached;
        }
        if (!loaded) {
            loaded = true;
            onLazyLoad();
            loadData();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Null when onCreateView never ran for this fragment, for example when a subclass
        // overrides it without calling this version.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onDestroy() {
        // Runs before the framework's own teardown, while the fragment's fields are still set.
        onRelease();
        super.onDestroy();
    }

    /** The logged-in account, or null. */
    public Account getAccountInfo() {
        return app.getAccountInfo();
    }

    public void saveAccountInfo(String json) {
        // Stores the JSON text as given under the cache key "login".
        cache.put("login", json);
    }
}
