/*
 * Receives the answers of registration, of a text or voice verification code, of a password reset
 * and of an invitation code, each as an acceptance flag with text.
 */
package ui;

import com.galvovex.sbxiangxinews.memberCenter.beans.Account;

/**
 * The register and code screen. The flag of each answer tells whether the server accepted the
 * request; the text is its reply, or the failure message.
 */
public interface RegisterView {
    void registComplete(boolean ok, Account account, String msg);

    void loadvalidateCode(boolean ok, String result);

    void loadVoiceCode(boolean ok, String result);

    void forgetPwd(boolean ok, String result);

    void registInvitedCode(boolean ok, String result);
}
