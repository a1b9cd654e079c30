/*
 * Builds the login extras for changing the number: isChangePhone set to true, plus the account's
 * bindDataCode when an account is present. It then starts the login screen in bind mode through
 * LoginActivityLauncher with the given context.
 */
package profile;

import android.content.Context;
import android.os.Bundle;

import com.galvovex.sbxiangxinews.ReaderApplication;
import com.galvovex.sbxiangxinews.memberCenter.beans.Account;

import login.LoginActivityLauncher;

/** Opens the binding of the logged-in user's mobile number (the login screen in bind mode). */
public class BindPhoneNavigator {
    public void open(Context context) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isChangePhone", true);
        Account account = ReaderApplication.getInstace().getAccountInfo();
        if (account != null) {
            bundle.putString("bindDataCode", account.getBindDataCode());
        }
        new LoginActivityLauncher(null, context, bundle, true);
    }
}
