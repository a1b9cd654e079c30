/*
 * Static helpers that open screens. Some open directly from an intent. The chooser helpers share
 * one flow: a signed GET for a server list, a dialog listing fixed leading choices followed by one
 * label per list item, and a Chosen callback that gets the tapped index and its item. The item is
 * null when a leading choice was tapped. A failed or unreadable load shows a toast instead of the
 * dialog.
 */
package app.webview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.galvovex.sbxiangxinews.R;
import com.galvovex.sbxiangxinews.ReaderApplication;
import com.galvovex.sbxiangxinews.audio.bean.AudioArticleBean;
import com.galvovex.sbxiangxinews.creation.views.PublishCreationActivity;
import com.galvovex.sbxiangxinews.creation.views.PublishCreationActivityOld;
import com.galvovex.sbxiangxinews.home.model.HomeWxResponse;
import com.galvovex.sbxiangxinews.home.ui.HomeWxHuodongActivity;
import com.galvovex.sbxiangxinews.home.ui.service.HomeServiceWebViewActivity;
import com.galvovex.sbxiangxinews.socialHub.SocialCircleActivity;
import com.galvovex.sbxiangxinews.util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import api.ArticleApi;
import app.net.RequestManager;
import callback.ResultCallback;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import share.ServerConfig;
import toast.ToastUtils;

/** Opens the app's shared screens. */
public final class ActivityNavigator {
    /**
     * No instances; every member is static.
     */
    private ActivityNavigator() {
    }

    /** A web page: extras url, columnName (its title) and isShowShare. */
    public static void openWebPage(Context context, Bundle bundle) {
        Intent intent = new Intent(context, HomeServiceWebViewActivity.class).putExtras(bundle);
        // Starting an activity from a context that is not an Activity, such as the application
        // context, needs FLAG_ACTIVITY_NEW_TASK, or Android refuses the start.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** The user's block list (the user centre's web page of it). */
    public static void openBlockList(Activity activity) {
        HashMap<String, String> params = RequestParams.getCommonParams();
        Bundle bundle = new Bundle();
        // The page URL is the server's base URL, a slash, and uc/blockList with the current sid
        // and uid as parameters.
        bundle.putString("url", ServerConfig.getInstance().getBaseUrl() + "/" + RequestParams.url("uc/blockList", "sid", params.get("sid"), "uid", params.get("uid")));
        // The title comes from the server config's left navigation setting for the block list.
        bundle.putString("columnName", ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_block);
        openWebPage(activity, bundle);
    }

    /**
     * The topics to choose one from, titled title; the choice comes back to requestCode as the
     * extras id and name. topicID is the topic chosen so far (0 for none).
     */
    public static void openTopicSelect(Activity activity, long topicID, boolean select, String title, int requestCode) {
        // catalogID is always 0 here; topicID, select and title are passed on unchanged.
        Intent intent = new Intent(activity, com.galvovex.sbxiangxinews.topicPlus.ui.TopicListActivity.class)
                .putExtra("catalogID", 0).putExtra("isSelect", select).putExtra("title", title).putExtra("topicID", topicID);
        // The choice comes back to the caller's onActivityResult under requestCode.
        activity.startActivityForResult(intent, requestCode);
    }

    /** The server's social circles to open one of. */
    public static void chooseCircle(Activity activity) {
        String sid = RequestParams.getCommonParams().get("sid");
        // Signed with sid, with no leading choices; each row shows the item's title. The tapped
        // circle's aid goes to SocialCircleActivity, or "" when the item has none.
        choose(activity, R.string.entry_circles, "/norreDor/getNorreDorList", RequestParams.url("norreDor/getNorreDorList", "sid", sid), sid, new String[0], "title",
                (which, circle) -> activity.startActivity(new Intent(activity, SocialCircleActivity.class).putExtra("aid", circle.optString("aid"))));
    }

    /** The server's WeChat activities to open one of. */
    public static void chooseWxActivity(Activity activity) {
        String sid = RequestParams.getCommonParams().get("sid");
        // Rows show wxMsgPageTitle. The entry is built from the title, wxMsgUrl and wxMsgID;
        // optInt gives 0 for a missing id.
        choose(activity, R.string.entry_wx_activities, "/api/getWxActivityList", RequestParams.url("api/getWxActivityList", "sid", sid), sid, new String[0], "wxMsgPageTitle",
                (which, wx) -> activity.startActivity(new Intent(activity, HomeWxHuodongActivity.class).putExtra("wx_activity_key",
                        new HomeWxResponse.WxListEntity(wx.optString("wxMsgPageTitle"), wx.optString("wxMsgUrl"), wx.optInt("wxMsgID")))));
    }

    /**
     * 投稿: a new article in the paged or the one-page form, or one of the user's articles (the
     * server's list of them), opened for editing.
     */
    public static void chooseCreation(Activity activity) {
        HashMap<String, String> params = RequestParams.getCommonParams();
        String uid = params.get("uid");
        // The resource's strings become the leading choices: row 0 opens PublishCreationActivity,
        // and any other leading row opens PublishCreationActivityOld.
        String[] forms = activity.getResources().getStringArray(R.array.entry_creation_forms);
        // This list is signed with uid, unlike the others, which sign with sid.
        choose(activity, R.string.entry_creations, "/creationApi/getMyCreationList", RequestParams.url("creationApi/getMyCreationList", "sid", params.get("sid"), "uid", uid), uid, forms, "title", (which, article) -> {
            // A null article means a leading form row was tapped, not one of the user's articles.
            if (article == null) {
                activity.startActivity(new Intent(activity, which == 0 ? PublishCreationActivity.class : PublishCreationActivityOld.class));
                return;
            }
            // An existing article is edited only after its full detail loads, and the detail is
            // passed as changeData; a failed load only shows a toast.
            new ArticleApi(activity).getArticleDetail(uid, article.optString("fileID"), new ResultCallback<AudioArticleBean>() {
                @Override
                public void onSuccess(AudioArticleBean detail) {
                    activity.startActivity(new Intent(activity, PublishCreationActivity.class).putExtra("changeData", detail).putExtra("isSubList", true));
                }

                @Override
                public void onError(AudioArticleBean none) {
                    ToastUtils.show(activity.getString(R.string.entry_load_fail));
                }
            });
        });
    }

    /** Gets a choice of first (item null) or of an item of the server's list (after first). */
    private interface Chosen {
        /**
         * which counts over the whole dialog, leading choices included, so the first server item
         * is at first.length.
         */
        void chosen(int which, JSONObject item);
    }

    /** Asks the server for the list at path and offers the choices of first, then each item by its field. */
    private static void choose(Activity activity, int title, String path, String url, String signed, String[] first, String field, Chosen chosen) {
        // The reply must be a JSON object with a "list" array; anything else goes to onError with
        // "" and so shows the generic load-failed toast.
        RequestManager.getInstance().signedGet(path, url, signed, new ResultCallback<String>() {
            @Override
            public void onSuccess(String reply) {
                JSONArray list;
                try {
                    list = new JSONObject(reply).getJSONArray("list");
                } catch (JSONException e) {
                    onError("");
                    return;
                }
                List<String> names = new ArrayList<>(Arrays.asList(first));
                for (int i = 0; i < list.length(); i++) {
                    // An item without the field shows as an empty row, since optString gives "".
                    names.add(list.optJSONObject(i).optString(field));
                }
                // The "none" message is set only when there are no rows at all; with rows the
                // message is null and the items show. Index mapping, for example with two leading
                // forms: tapping row 3 gives list item 1, and tapping row 1 gives null.
                new AlertDialog.Builder(activity).setTitle(title).setMessage(names.isEmpty() ? activity.getString(R.string.entry_none) : null)
                        .setItems(names.toArray(new String[0]), (dialog, which) -> chosen.chosen(which, which < first.length ? null : list.optJSONObject(which - first.length))).show();
            }

            @Override
            public void onError(String msg) {
                // The server's text is shown when there is one; an empty or null msg shows the
                // generic load-failed string.
                ToastUtils.show(StringUtils.isEmpty(msg) ? activity.getString(R.string.entry_load_fail) : msg);
            }
        });
    }
}
