package app.webview;

import com.galvovex.sbxiangxinews.memberCenter.beans.Account;

import java.util.HashMap;

/** The events the app's screens post to each other on the event bus. */
public class EventMessages {

    /** How a share ended: whether it went through, and the text to tell. */
    public static class ShareResultEvent {
        public final boolean success;
        public final String msg;

        public ShareResultEvent(boolean success, String msg) {
            this.success = success;
            this.msg = msg;
        }
    }

    /** The data of a WeChat message the user opened while the app runs. */
    public static class WxLaunchEvent {
        public final HashMap<String, Object> params;

        public WxLaunchEvent(HashMap<String, Object> params) {
            this.params = params;
        }
    }

    /** The user let a page send him a WeChat subscribe message. */
    public static class SubscribeMessageEvent {
        public final String openId;
        public final String templateId;
        public final String extraData;
        public final String scene;

        public SubscribeMessageEvent(String openId, String templateId, String extraData, String scene) {
            this.openId = openId;
            this.templateId = templateId;
            this.extraData = extraData;
            this.scene = scene;
        }
    }

    /** An invite code was activated (success) or not. */
    public static class InviteStatusMessage {
        public final boolean success;
        public final String code;

        public InviteStatusMessage(boolean success, String code) {
            this.success = success;
            this.code = code;
        }
    }

    /** The user logged in. */
    public static class LoginMessage {
        public final Account account;

        public LoginMessage(Account account) {
            this.account = account;
        }
    }

    /** The user came back from a screen that changed his account (login, bind phone). */
    public static class RedirectMessage {
    }
}
