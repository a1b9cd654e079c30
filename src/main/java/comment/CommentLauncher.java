/*
 * Builds the parameter map for posting a comment and opens the comment screen. openCommentPage
 * chooses one of three destinations: the login screen when the user is not logged in and the
 * settings do not allow guest comments, the bind-phone screen when a user with uType above 0 has
 * no mobile number and binding is required, and otherwise CommentActivity with the article details
 * as extras.
 */
package comment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.galvovex.sbxiangxinews.ReaderApplication;
import com.galvovex.sbxiangxinews.comment.ui.CommentActivity;
import com.galvovex.sbxiangxinews.memberCenter.beans.Account;
import com.galvovex.sbxiangxinews.util.StringUtils;

import core.ApiCallback;
import login.LoginActivityLauncher;

import java.util.HashMap;

public class CommentLauncher {

    /**
     * Every value is stored as a string. A commentID above 0 becomes the parent, so 15 gives "15"
     * while 0 or a negative ID gives "-1". Only the topic goes through StringUtils.encode; the
     * content is stored as given.
     */
    public static HashMap buildCommentParams(Context context, int commentID, int rootID, String topic, String content, int sourceType, int articleType, String uid, String nickName) {
        HashMap params = new HashMap();
        params.put("sid", "xxtjb");
        params.put("rootID", rootID + "");
        if (commentID > 0) {
            params.put("parentID", String.valueOf(commentID));
        } else {
            params.put("parentID", "-1");
        }
        params.put("sourceType", sourceType + "");
        params.put("articleType", articleType + "");
        params.put("topic", StringUtils.encode(topic));
        params.put("content", content);
        params.put("userID", uid);
        params.put("userName", nickName);

        return params;
    }

    /**
     * mContext must be an Activity when the login screen is chosen, since it is cast to one for
     * that launch.
     */
    public static void openCommentPage(Activity activity,boolean isShowKeyBord, ReaderApplication application, Context mContext, Account account, String rootID, String title, String columnFullName, int articleType, int sourceType) {
        Intent intent = new Intent();
        if (!ApiCallback.isLogined && !application.configBean.DetailsSetting.isOpenNotLoggedInCommitComment) {//没登录不能评论
            Bundle bundle = new Bundle();
            bundle.putBoolean("isRedirectLogin", true);
            bundle.putBoolean("isdetail", true);
            new LoginActivityLauncher((Activity) mContext, mContext, bundle);
        } else {
            // A null account skips the phone check and goes straight to the comment screen.
            if (account != null && account.getuType() > 0 && StringUtils.isEmpty(account.getMobile()) && ReaderApplication.getInstace().configBean.UserCenterSetting.isMustBingPhone) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("isBingPhone", true);
                bundle.putBoolean("isChangePhone", false);
                new LoginActivityLauncher(activity, mContext, bundle,true);
            } else {
                intent.setClass(mContext, CommentActivity.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("isInput", isShowKeyBord);
                // newsid is added only for a numeric rootID: "123" gives 123, while null, "null"
                // in any case, an empty string or "abc" leave it out.
                if (rootID != null && !rootID.equalsIgnoreCase("null") && !"".equals(rootID)) {
                    try {
                        bundle.putInt("newsid", Integer.parseInt(rootID));
                    } catch (Exception e) {
                    }
                }
                bundle.putString("topic", title);
                bundle.putInt("sourceType", sourceType);
                bundle.putString("columnFullName", columnFullName);
                try {
                    bundle.putInt("articleType", articleType);
                } catch (Exception e) {
                }
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        }
    }

}
