package account;

import com.galvovex.sbxiangxinews.ReaderApplication;

import app.webview.RequestParams;

/** The account endpoints' URLs. */
public class ApiEndpoints {
    private static final ApiEndpoints SERVICE = new ApiEndpoints();

    public static ApiEndpoints getService() {
        return SERVICE;
    }

    /** type 0: the user's comments (getMyCommentDy), else the replies to them (getMyCommentReply). */
    public String buildMyCommentsQuery(int type, String uid, int offset, String pageSize, String deviceID, String source, String sign) {
        return RequestParams.buildMyCommentsQuery(type == 0 ? "api/getMyCommentDy" : "api/getMyCommentReply", ReaderApplication.getInstace().configBean.sid, uid, offset, pageSize, deviceID, source, sign);
    }
}
