/*
 * Logs in the first user of the test server's data by caching a copy of that user under the
 * "login" key, then edits the nickname and password on the settings screen and saves. It checks
 * that the new values reach three places: the screen's message, the server's stored user record
 * and the application's account info.
 */
package com.galvovex.sbxiangxinews.memberCenter.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.galvovex.sbxiangxinews.AppTest;
import com.galvovex.sbxiangxinews.R;
import com.galvovex.sbxiangxinews.ReaderApplication;
import com.google.gson.JsonObject;

import org.junit.Test;

import cache.CacheManager;

public class SettingActivityTest extends AppTest {

    @Test
    public void editTheNicknameAndPasswordOfTheLoggedInUser() {
        JsonObject user = server.data.getAsJsonArray("users").get(0).getAsJsonObject();
        // The copy drops the password and adds a success flag, while the server's own record stays
        // untouched, so the later asserts on user see only what the save changed.
        JsonObject account = user.deepCopy();
        account.remove("password");
        account.addProperty("success", true);
        CacheManager.getInstance(ReaderApplication.applicationContext).put("login", account.toString());

        SettingActivity screen = launch(SettingActivity.class, new Intent());
        TextView message = screen.findViewById(R.id.tv_message);
        ((EditText) screen.findViewById(R.id.et_nickname)).setText("一号读者");
        ((EditText) screen.findViewById(R.id.et_password)).setText("abc123");
        screen.findViewById(R.id.btn_save).performClick();
        // The message view stays empty until the save reply is handled, so any text in it marks
        // completion.
        waitFor(() -> message.length() > 0);

        assertEquals("修改成功", message.getText().toString());
        assertEquals("一号读者", user.get("nickName").getAsString());
        assertEquals("abc123", user.get("password").getAsString());
        assertEquals("一号读者", ReaderApplication.getInstace().getAccountInfo().nickName);
    }
}
