/*
 * Adds to BaseView the loading and error states and the login result, together with whether a
 * third-party account was used.
 */
package views;

import com.galvovex.sbxiangxinews.memberCenter.beans.Account;

import base.BaseView;

/** A screen that logs the user in: the account, or null when the login failed. */
public interface LoginView extends BaseView {
    void showLoading();

    void hideLoading();

    void showError(String msg);

    void loginComplete(Account account, boolean isThirdPartyLogin);
}
