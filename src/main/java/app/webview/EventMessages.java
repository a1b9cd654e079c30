/*
 * EventMessages and its nested classes are plain carriers posted on the EventBus: fields are set
 * once in the constructor and read by subscribers. UserInfoMessage and JiFenMessage are the
 * exceptions, with public mutable fields the poster fills before posting. Objects and collections
 * passed to constructors are stored as given, not copied.
 */
package app.webview;

import com.galvovex.sbxiangxinews.audio.bean.AudioArticleBean;
import com.galvovex.sbxiangxinews.memberCenter.beans.Account;
import com.galvovex.sbxiangxinews.memberCenter.beans.AccountBaseInfo;

import java.util.List;
import android.graphics.Bitmap;
import java.util.HashMap;

/**
 * The app's events on the EventBus (org.greenrobot.eventbus). An EventMessages itself is a status
 * line of a running job: an id the posting screen chose and its text.
 */
public class EventMessages {
    public final int id;
    public final String msg;

    /**
     * Both values are stored as given; nothing checks id for uniqueness.
     */
    public EventMessages(int id, String msg) {
        this.id = id;
        this.msg = msg;
    }

    /** The user logged in with this account. */
    public static class LoginMessage {
        /**
         * The poster's own Account object is held, not a copy.
         */
        public final Account account;

        public LoginMessage(Account account) {
            this.account = account;
        }
    }

    /** The user logged out. */
    public static class LogoutMessage {
    }

    /** A login finished, successfully or not. */
    public static class LoginStatusMessage {
        /**
         * true when the login succeeded.
         */
        public final boolean isLogin;

        public LoginStatusMessage(boolean isLogin) {
            this.isLogin = isLogin;
        }
    }

    /** The user's info changed on the server: needUpdate asks the screens to refresh it. */
    public static class UserInfoMessage {
        /**
         * Defaults to false, so a poster has to set it for screens to refresh.
         */
        public boolean needUpdate;
    }

    /**
     * The user's score changed: addScores is added, then a positive scores replaces the total; a
     * positive inviteNum replaces the invite count; interaction is an activity reminder.
     */
    public static class JiFenMessage {
        /**
         * All four fields default to 0 or null, so a poster sets only the ones that apply.
         */
        public int addScores;
        public int scores;
        public int inviteNum;
        public AccountBaseInfo.InteractionEntity interaction;
    }

    /** The body of an article, as HTML, coming back from the body editor. */
    public static class ArticleContentEvent {
        /**
         * The body as HTML.
         */
        public final String content;
        /** The body as the editor showed it. */
        public final String text;

        public ArticleContentEvent(String content, String text) {
            this.content = content;
            this.text = text;
        }
    }

    /** The publish pages close: the article was submitted. */
    public static class CloseEvent {
        /**
         * Free text from the poster; nothing here checks it.
         */
        public final String reason;

        public CloseEvent(String reason) {
            this.reason = reason;
        }
    }

    /** The choices made on page two of publishing an edited article, handed back to page one. */
    public static class PublishEvent {
        public final String pic1;
        public final String pic2;
        public final String pic3;
        /**
         * The poster's list itself is held, so later changes to it show through in the event.
         */
        public final List<AudioArticleBean.labelsBean> labels;
        public final int bigPic;
        public final int titleImageType;
        /**
         * Passed on exactly as page two had it.
         */
        public final long linkID;

        public PublishEvent(String pic1, String pic2, String pic3, List<AudioArticleBean.labelsBean> labels, int bigPic, int titleImageType, long linkID) {
            this.pic1 = pic1;
            this.pic2 = pic2;
            this.pic3 = pic3;
            this.labels = labels;
            this.bigPic = bigPic;
            this.titleImageType = titleImageType;
            this.linkID = linkID;
        }
    }

    /** A detail screen was left. */
    public static class DetailExitEvent {
        public final boolean exit;
        public final boolean refresh;
        /**
         * Stored as given; the event does not check it against any list.
         */
        public final int position;

        public DetailExitEvent(boolean exit, boolean refresh, int position) {
            this.exit = exit;
            this.refresh = refresh;
            this.position = position;
        }
    }

    /** An ask-bar question was praised: its new count. */
    public static class PraiseEvent {
        public final int praiseCount;
        /**
         * Tells subscribers which question the count belongs to.
         */
        public final String qid;

        public PraiseEvent(int praiseCount, String qid) {
            this.praiseCount = praiseCount;
            this.qid = qid;
        }
    }

    /** A top image was loaded: the bitmap, and whether it is to be shown blurred. */
    public static class BitmapEvent {
        public final String url;
        public final boolean blur;
        /**
         * The bitmap itself is handed on, not copied, so every subscriber shares it.
         */
        public final Bitmap bitmap;

        public BitmapEvent(String url, boolean blur, Bitmap bitmap) {
            this.url = url;
            this.blur = blur;
            this.bitmap = bitmap;
        }
    }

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
        /**
         * The map is stored as given; its keys come from the poster.
         */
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
        /**
         * All four values are stored as the poster passed them.
         */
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
        /**
         * The code that was tried, whether or not it was activated.
         */
        public final String code;

        public InviteStatusMessage(boolean success, String code) {
            this.success = success;
            this.code = code;
        }
    }

    /** The user came back from a screen that changed his account (login, bind phone). */
    public static class RedirectMessage {
    }
}
