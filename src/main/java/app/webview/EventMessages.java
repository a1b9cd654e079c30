package app.webview;

import com.galvovex.sbxiangxinews.memberCenter.beans.Account;
import com.galvovex.sbxiangxinews.memberCenter.beans.AccountBaseInfo;

/**
 * The app's events on the EventBus (org.greenrobot.eventbus). An EventMessages itself is a status
 * line of a running job: an id the posting screen chose and its text.
 */
public class EventMessages {
    public final int id;
    public final String msg;

    public EventMessages(int id, String msg) {
        this.id = id;
        this.msg = msg;
    }

    /** The user logged in with this account. */
    public static class LoginMessage {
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
        public final boolean isLogin;

        public LoginStatusMessage(boolean isLogin) {
            this.isLogin = isLogin;
        }
    }

    /** The user's info changed on the server: needUpdate asks the screens to refresh it. */
    public static class UserInfoMessage {
        public boolean needUpdate;
    }

    /**
     * The user's score changed: addScores is added, then a positive scores replaces the total; a
     * positive inviteNum replaces the invite count; interaction is an activity reminder.
     */
    public static class JiFenMessage {
        public int addScores;
        public int scores;
        public int inviteNum;
        public AccountBaseInfo.InteractionEntity interaction;
    }
}
