/*
 * Lets the logged-in user change nickname and password. showAccount fills a summary line and the
 * nickname box from the stored account. save gathers both fields with the sid and uid into a map
 * for ModifyInfoPresenter, and modifyInfo reads the server's JSON reply. On success the account
 * gets the returned nickname, the password box is emptied and the screen refilled. The resulting
 * text goes both to the message view and to a toast.
 */
package com.galvovex.sbxiangxinews.memberCenter.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galvovex.sbxiangxinews.R;
import com.galvovex.sbxiangxinews.base.BaseActivity;
import com.galvovex.sbxiangxinews.memberCenter.beans.Account;
import com.galvovex.sbxiangxinews.util.StringUtils;
import com.google.gson.Gson;

import java.util.HashMap;

import app.presenter.ModifyInfoPresenter;
import org.json.JSONObject;
import toast.ToastUtils;
import views.ModifyInfoView;

/** The settings screen: edits the logged-in user's nickname and password. */
public class SettingActivity extends BaseActivity implements ModifyInfoView {
    private EditText nickname, password;
    private TextView message;
    private ModifyInfoPresenter presenter;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_setting;
    }

    @Override
    protected String ActivityTitle() {
        return getString(R.string.setting_title);
    }

    @Override
    protected void initView() {
        nickname = findViewById(R.id.et_nickname);
        password = findViewById(R.id.et_password);
        message = findViewById(R.id.tv_message);
        findViewById(R.id.btn_save).setOnClickListener(v -> save());
        // Created in the same setup pass that wires the save button, so save always finds a
        // presenter.
        presenter = new ModifyInfoPresenter(this);
        showAccount();
    }

    private void showAccount() {
        Account account = getAccountInfo();
        ((TextView) findViewById(R.id.tv_account)).setText(account == null ? getString(R.string.setting_not_login)
                : getString(R.string.setting_account, account.nickName, account.getMobile()));
        if (account != null) {
            nickname.setText(account.nickName);
        }
    }

    /**
     * Both fields are trimmed before sending, and the password is sent even when empty. Without an
     * account the uid is an empty string.
     */
    private void save() {
        Account account = getAccountInfo();
        HashMap<String, String> params = new HashMap<>();
        params.put("sid", readApp.configBean.sid);
        params.put("uid", account == null ? "" : String.valueOf(account.getUid()));
        params.put("nickName", nickname.getText().toString().trim());
        params.put("password", password.getText().toString().trim());
        presenter.modifyLoginInfo(params);
    }

    @Override
    public void showLoading() {
        findViewById(R.id.setting_progress).setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        findViewById(R.id.setting_progress).setVisibility(View.GONE);
    }

    /** The server's reply: on success the kept account takes the new nickname. */
    @Override
    public void modifyInfo(String result) {
        // Starts as the failure text, so a reply that cannot be parsed, or that fails without a
        // msg, still shows failure.
        String text = getString(R.string.setting_fail);
        try {
            JSONObject reply = new JSONObject(result);
            Account account = getAccountInfo();
            if (reply.optBoolean("success") && account != null) {
                // optString keeps the current nickname when the reply has no nickName field.
                account.nickName = reply.optString("nickName", account.nickName);
                // The updated account goes to updateAccountInfo as Gson JSON before showAccount
                // reads the account again.
                updateAccountInfo(new Gson().toJson(account));
                password.setText("");
                showAccount();
                text = getString(R.string.setting_success);
            } else if (!StringUtils.isBlank(reply.optString("msg"))) {
                text = reply.optString("msg");
            }
        } catch (Exception e) {
            // no reply
        }
        message.setText(text);
        ToastUtils.show(text);
    }
}
