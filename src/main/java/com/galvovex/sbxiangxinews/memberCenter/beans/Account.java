package com.galvovex.sbxiangxinews.memberCenter.beans;

import com.google.gson.Gson;

import java.io.Serializable;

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
}
