/*
 * Fetches the server config for the loaded sid and stores it on the application as configresponse.
 * It then opens one of two home screens and finishes itself. On failure it shows a failure
 * message, and a tap on that message starts the fetch again.
 */
package com.galvovex.sbxiangxinews.welcome.ui;

import android.content.Intent;
import android.widget.TextView;

import com.galvovex.sbxiangxinews.R;
import com.galvovex.sbxiangxinews.base.BaseActivity;
import com.galvovex.sbxiangxinews.home.ui.HomeActivity;
import com.galvovex.sbxiangxinews.home.ui.HomeActivityNew;
import com.galvovex.sbxiangxinews.welcome.beans.ConfigResponse;

import app.net.RequestManager;
import callback.ResultCallback;

/**
 * The launcher: loads the server config, keeps it on the application, then opens the home the
 * config's theme asks for (newHomeFlag "1": the tabbed home).
 */
public class SplashActivity extends BaseActivity {
    /**
     * Shows loading or failure text, and also acts as the retry button.
     */
    private TextView message;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_splash;
    }

    @Override
    protected boolean isHideNavigation() {
        return true;
    }

    @Override
    protected void initView() {
        message = findViewById(R.id.splash_msg);
        // Each tap sends a new request, even while one is still running.
        message.setOnClickListener(v -> initData());
    }

    @Override
    protected void initData() {
        message.setText(R.string.splash_loading);
        // The sid comes from the config already loaded on the application, and is put into the
        // query as it is.
        RequestManager.getInstance().simpleGet("api/getConfig?sid=" + readApp.configBean.sid, new ResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                ConfigResponse config = ConfigResponse.objectFromData(result);
                // A reply that cannot be parsed and one that reports failure both lead to the same
                // failure text.
                if (config == null || !config.success) {
                    onError(config != null ? config.msg : null);
                    return;
                }
                // Stored before the home screen starts, so that screen can read the config.
                readApp.configresponse = config;
                // Only the exact text "1" picks HomeActivityNew; any other value, or null, picks
                // HomeActivity.
                boolean newHome = "1".equals(config.getTheme().newHomeFlag);
                startActivity(new Intent(SplashActivity.this, newHome ? HomeActivityNew.class : HomeActivity.class));
                // Finishing the splash keeps Back from returning to it.
                finish();
            }

            @Override
            public void onError(String error) {
                // The error text is not shown; the message asks for a tap to retry.
                message.setText(R.string.splash_fail);
            }
        });
    }
}
