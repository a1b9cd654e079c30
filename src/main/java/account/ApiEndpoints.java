/*
 * One shared instance hands out the relative paths of the account calls. Only buildMyCommentsQuery
 * adds data: it passes the app config's sid and the caller's paging and signing values on to
 * RequestParams.
 */
package account;

import app.webview.RequestParams;

import com.galvovex.sbxiangxinews.ReaderApplication;

/** Paths of the account endpoints, relative to the server. */
public class ApiEndpoints {
    /**
     * Created when the class loads, so getInstance never returns null and every caller shares this
     * one object.
     */
    private static final ApiEndpoints instance = new ApiEndpoints();

    public static ApiEndpoints getInstance() {
        return instance;
    }

    public String getLoginUrl() {
        return "api/loginDy";
    }

    public String getRegisterUrl() {
        return "api/registerDy";
    }

    public String getForgetPasswordUrl() {
        return "api/forgetPasswordDy";
    }

    public String getSendSmsUrl() {
        return "api/sendSMSVerifyCode";
    }

    public String getLoginByOtherUrl() {
        return "api/loginByOtherDy";
    }

    public String getLoginByOtherNewUrl() {
        return "api/loginByOtherNewDy";
    }

    /** type 0: the user's comments (getMyCommentDy), else the replies to them (getMyCommentReply). */
    public String buildMyCommentsQuery(int type, String uid, int offset, String pageSize, String deviceID, String source, String sign) {
        // Only a type of exactly 0 picks the user's own comments; 1, -1 or any other value picks
        // the replies. The sid is read from the application's configBean on every call, so a
        // changed config applies to the next query.
        return RequestParams.buildMyCommentsQuery(type == 0 ? "api/getMyCommentDy" : "api/getMyCommentReply", ReaderApplication.getInstace().configBean.sid, uid, offset, pageSize, deviceID, source, sign);
    }
}
