/*
 * Builds a list dialog of seven share platforms plus a last entry that either saves a poster image
 * or copies the link. A choice goes to ShareHelper, DownloadHelper or the clipboard. The
 * constructor only stores values, and show uses the dialog that initDialog creates, so initDialog
 * must run first; setActivity must come before initDialog to take effect.
 */
package com.galvovex.sbxiangxinews.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;

import com.galvovex.sbxiangxinews.R;
import com.galvovex.sbxiangxinews.bean.Column;

import java.util.ArrayList;
import java.util.List;

import app.webview.DownloadHelper;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.email.Email;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import share.ShareHelper;
import toast.ToastUtils;

/**
 * The share sheet: the platforms to share to (named as ShareHelper.updateShareChannel knows
 * them), and copying the link. An article shares its link with title, text and image; a poster
 * (share type "9") shares its picture, given in the link's place, and may be saved (isCanSave 1).
 */
public class NewShareAlertDialogRecyclerview {
    /**
     * The share type that marks a poster; it is compared with equals, so a null share type counts
     * as an article.
     */
    private static final String POSTER = "9";
    private final Context context;
    private final String title;
    private final int isCanSave;
    private final String content;
    private final String integralTag;
    private final String imageUrl;
    private final String shareUrl;
    private final String newsId;
    private final Column column;
    private String shareType;
    private Activity activity;
    private AlertDialog dialog;

    public NewShareAlertDialogRecyclerview(Context context, String title, int isCanSave, String columnName, String content,
                                           String shareType, String integralTag, String imageUrl, String shareUrl,
                                           String newsId, String analyticsId, Column column, Object tag) {
        this.context = context;
        this.title = title;
        this.isCanSave = isCanSave;
        this.content = content;
        this.shareType = shareType;
        this.integralTag = integralTag;
        this.imageUrl = imageUrl;
        this.shareUrl = shareUrl;
        this.newsId = newsId;
        this.column = column;
    }

    /** The screen the sheet shows on; landscape and from are how and where it was opened. */
    public void setActivity(Activity activity, boolean landscape, int from) {
        this.activity = activity;
    }

    public void setShareType(String shareType) {
        this.shareType = shareType;
    }

    public void initDialog() {
        final List<String> names = new ArrayList<>();
        final List<Platform> platforms = new ArrayList<>();
        // Names and Platform objects are kept in the same order, so list index i maps to
        // targets[i]. The chosen name is also passed to ShareHelper.updateShareChannel.
        String[] channels = {"微信好友", "微信朋友圈", "QQ", "QQ空间", "新浪微博", "短信", "邮件"};
        Platform[] targets = {new Wechat(), new WechatMoments(), new QQ(), new QZone(), new SinaWeibo(), new ShortMessage(), new Email()};
        for (int i = 0; i < channels.length; i++) {
            names.add(channels[i]);
            platforms.add(targets[i]);
        }
        // Read when the dialog is built. A later setShareType changes what share passes to
        // setShareInfo, but not the entries or the branch the list uses.
        final boolean poster = POSTER.equals(shareType);
        // Names the last entry: save for a poster that may be saved, otherwise copy link.
        names.add(context.getString(poster && isCanSave == 1 ? R.string.share_save_image : R.string.share_copy_link));
        // An activity given through setActivity is used as the dialog's context in place of the
        // stored context.
        dialog = new AlertDialog.Builder(activity != null ? activity : context)
                .setTitle(R.string.share_to)
                .setItems(names.toArray(new String[0]), (d, which) -> {
                    // Indices 0 to 6 are platforms. Index 7, the last entry, saves or copies by
                    // the same test that named it.
                    if (which < platforms.size()) {
                        share(names.get(which), platforms.get(which), poster);
                    } else if (poster && isCanSave == 1) {
                        save();
                    } else {
                        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        // The title becomes the clip's label and the share URL its text.
                        clipboard.setPrimaryClip(ClipData.newPlainText(title, shareUrl));
                        ToastUtils.show(context.getString(R.string.share_title_already_copy));
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    public void show() {
        dialog.show();
    }

    private void share(String channel, Platform platform, boolean poster) {
        ShareHelper helper = ShareHelper.getInstance(context);
        helper.setShareInfo(title, newsId, integralTag, shareType);
        helper.updateShareChannel(channel);
        // For a poster, the share URL is passed as the image to share. An article sends its
        // content (an empty string for null), the title, the image URL twice and the link.
        if (poster) {
            helper.shareImage(shareUrl, null, platform);
        } else {
            helper.shareContent(content == null ? "" : content, title, imageUrl, imageUrl, shareUrl, platform, newsId, column);
        }
    }

    private void save() {
        // Downloads the share URL, which is the poster's picture, and shows a toast on both
        // success and failure.
        new DownloadHelper(context).saveToFile(shareUrl, new DownloadHelper.UriCallback() {
            @Override
            public void onError(Exception e) {
                ToastUtils.show(context.getString(R.string.down_fail));
            }

            @Override
            public void onSuccess(Uri uri) {
                ToastUtils.show(context.getString(R.string.setting_down_success));
            }
        });
    }
}
