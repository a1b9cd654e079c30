/*
 * Holds the logged-in user as Gson maps it from a login reply, plus two helpers for web pages. One
 * reads back the password that the login screen stored encrypted in preferences and passes it to
 * StringUtils.hash. The other builds the JSON user object from an account and that hashed value.
 */
package com.galvovex.sbxiangxinews.memberCenter.beans;

import com.google.gson.Gson;

import java.io.Serializable;
import android.app.Activity;
import com.galvovex.sbxiangxinews.util.StringUtils;
import com.google.gson.JsonObject;
import crypto.SignUtils;
import java.security.GeneralSecurityException;

/** The logged-in user, as the login replies give it; kept as JSON in the cache under "login". */
public class Account implements Serializable {
    public boolean success;
    public int uid;
    public String userID;
    public String mobile;
    public int uType;
    public String nickName;
    public String faceUrl;
    public int scores;
    public String inviteCode;
    public int inviteNum;
    public String bindDataCode;
    public boolean isFirstRegister;
    public boolean isThirdPartyLogin;

    /**
     * Gson fills fields by their exact names, so JSON keys must match them, for example uType. A
     * null or empty string gives null.
     */
    public static Account objectFromData(String str) {
        return new Gson().fromJson(str, Account.class);
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public int getUid() {
        return uid;
    }

    public String getMobile() {
        return mobile;
    }

    public int getuType() {
        return uType;
    }

    public int getInviteNum() {
        return inviteNum;
    }

    public String getBindDataCode() {
        return bindDataCode;
    }

    public boolean isFirstRegister() {
        return isFirstRegister;
    }

    public void setIsThirdPartyLogin(boolean isThirdPartyLogin) {
        this.isThirdPartyLogin = isThirdPartyLogin;
    }

    /** Key of the password the login screen keeps in the "user_info" preferences. */
    public static final String PASSWORD_KEY = "CIPHER_KEY_PLACEHOLDER";

    /** MD5 of the password the login screen keeps (AES-encrypted), or "" when none is kept. */
    public static String getAesToMd5Pwd(Activity activity) {
        // Mode 0 is MODE_PRIVATE. With no stored password, the empty default leads straight to ""
        // without any decryption.
        String saved = activity.getSharedPreferences("user_info", 0).getString("password", "");
        try {
            // Decrypts with PASSWORD_KEY, the key the login screen encrypts with, and passes the
            // plain text to StringUtils.hash; a decryption failure also gives "".
            return StringUtils.isEmpty(saved) ? "" : StringUtils.hash(SignUtils.decrypt(PASSWORD_KEY, saved));
        } catch (GeneralSecurityException e) {
            return "";
        }
    }

    /** The user's info an H5 page receives through postUserInfo, as JSON ("{}" when logged out). */
    public static String getPostUserInfo(Account account, String md5Pwd) {
        JsonObject info = new JsonObject();
        // With a null account nothing is added, so the result is "{}". Null values are left out by
        // Gson's default writer, so a null faceUrl produces no faceUrl key.
        if (account != null) {
            info.addProperty("uid", account.uid);
            info.addProperty("userID", account.userID);
            info.addProperty("mobile", account.mobile);
            info.addProperty("nickName", account.nickName);
            info.addProperty("faceUrl", account.faceUrl);
            info.addProperty("password", md5Pwd);
        }
        return new Gson().toJson(info);
    }
}
