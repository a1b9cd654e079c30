/*
 * Provides the screen for writing a creation article: a title, title images in one of three
 * layouts, an optional topic, and an HTML body that is edited in a separate screen. The body comes
 * back as an ArticleContentEvent, is cleaned up, and is shown read-only in editor. A second
 * WebView, editor_height, loads the same HTML so that its body scrollHeight can size editor.
 * Images go from the gallery or camera through CropperActivity into setImagePath, and imageSlot
 * records which frame is being filled. Publishing or saving goes through a confirmation dialog
 * that uploads the title images with ImageUploader and then calls ArticleApi.submitCreation.
 * Leaving with unsaved input offers to keep a local draft in mCache, which initView restores
 * unless an existing article is being edited.
 */
package com.galvovex.sbxiangxinews.creation.views;

import app.webview.ActivityNavigator;
import app.webview.ApiClient;
import app.webview.EventMessages;
import app.webview.FileSaver;
import app.webview.RequestParams;
import app.webview.TitleImageOptions;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.galvovex.sbxiangxinews.R;
import com.galvovex.sbxiangxinews.ReaderApplication;
import com.galvovex.sbxiangxinews.audio.bean.AudioArticleBean;
import com.galvovex.sbxiangxinews.base.BaseActivity;
import com.galvovex.sbxiangxinews.creation.beans.CreationConfigBean;
import com.galvovex.sbxiangxinews.creation.beans.CreationSubmitBean;
import com.galvovex.sbxiangxinews.floatingAction.FloatingActionButton;
import com.galvovex.sbxiangxinews.floatingAction.FloatingActionMenu;
import com.galvovex.sbxiangxinews.socialHub.ArticalPublishContentActivity2;
import com.galvovex.sbxiangxinews.util.CropperActivity;
import com.galvovex.sbxiangxinews.util.DensityUtils;
import com.galvovex.sbxiangxinews.util.DrawableUtils;
import com.galvovex.sbxiangxinews.util.FileTypeUtil;
import com.galvovex.sbxiangxinews.util.NetworkUtils;
import com.galvovex.sbxiangxinews.util.StatusBarUtils;
import com.galvovex.sbxiangxinews.util.StringUtils;
import com.galvovex.sbxiangxinews.widget.ImageFilterUtils;
import com.galvovex.sbxiangxinews.widget.materialdialogs.MaterialDialog;
import com.luck.picture.lib.entity.LocalMedia;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import android.webkit.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import toast.ToastUtils;

import callback.ResultCallback;
import click.ClickThrottle;
import api.ArticleApi;
import topic.presenter.ImageUploader;
import uploadview.UploadCallback;
import logging.Logger;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringEscapeUtils;
import org.greenrobot.eventbus.ThreadMode;

import richeditor.RichEditor3;

/**
 * Implements PictureSelector.SelectorHost so that picker results can also arrive through
 * onSelectFinish; that path is forwarded into the same request-code-188 handling that
 * onActivityResult uses.
 */
public class PublishCreationActivityOld extends BaseActivity implements PictureSelector.SelectorHost {
    @BindView(R.id.left_back)
    ImageView left_back;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.top_parent_layout)
    RelativeLayout top_parent_layout;
    @BindView(R.id.edt_article_title)
    EditText edt_article_title;
    @BindView(R.id.add_icon)
    ImageView add_icon;
    @BindView(R.id.dash)
    ImageView dash;
    /**
     * Receives the same HTML as editor each time content changes; after its page finishes loading,
     * its body scrollHeight is read and used to set editor's layout height.
     */
    @BindView(R.id.editor_height)
    WebView editor_height;
    /**
     * Read-only preview of the body. initView consumes every touch on it, and only a short tap
     * opens the full editor screen, so the text is never edited in place here.
     */
    @BindView(R.id.editor)
    RichEditor3 editor;
    @BindView(R.id.single_image)
    ImageView single_image;
    @BindView(R.id.single_image_layout)
    RelativeLayout single_image_layout;
    @BindView(R.id.three_image1)
    ImageView three_image1;
    @BindView(R.id.three_dash1)
    ImageView three_dash1;
    @BindView(R.id.three_dash2)
    ImageView three_dash2;
    @BindView(R.id.three_dash3)
    ImageView three_dash3;
    @BindView(R.id.three_framelayout1)
    FrameLayout three_framelayout1;
    @BindView(R.id.three_image2)
    ImageView three_image2;
    @BindView(R.id.three_framelayout2)
    FrameLayout three_framelayout2;
    @BindView(R.id.three_image3)
    ImageView three_image3;
    @BindView(R.id.three_framelayout3)
    FrameLayout three_framelayout3;
    @BindView(R.id.topic_layout)
    LinearLayout topic_layout;
    @BindView(R.id.topic_tv)
    TextView topic_tv;
    @BindView(R.id.topic_delete)
    ImageView topic_delete;
    @BindView(R.id.article_content_hint)
    TextView article_content_hint;
    @BindView(R.id.view1)
    View view1;
    @BindView(R.id.three_images_title_layout)
    LinearLayout three_images_title_layout;
    /**
     * The field name differs from the bound id; the spinner listener shows this layout and hides
     * three_images_title_layout for positions 0 and 1, and does the reverse for position 2.
     */
    @BindView(R.id.single_image_title_layout)
    RelativeLayout single_image_parent_layout;
    @BindView(R.id.spinner_title_image)
    Spinner spinnerTitleImage;
    @BindView(R.id.button_publish)
    FloatingActionButton button_publish;
    @BindView(R.id.button_save)
    FloatingActionButton button_save;
    /**
     * initView opens this menu straight away, so the publish and save buttons inside it are
     * visible from the start.
     */
    @BindView(R.id.fa_artical_operation)
    FloatingActionMenu fa_artical_operation;
    @BindView(R.id.red_dot)
    TextView red_dot;


    /**
     * HTML body of the article. It is set by getArticalContent, by draft restore in initView and
     * by the detail request in loadArticle. A blank or empty value decides whether the hint or the
     * editor preview is shown, and it blocks confirmation in the publish dialog.
     */
    private String articleContent;
    /**
     * A new uploader is created for every confirmed publish that has title images; the field only
     * holds the most recent one.
     */
    private ImageUploader imageUploader;

    //裁切页请求码
    protected int cropRequestCode = 1002;

    /**
     * True only while spinner position 1 (big picture) is selected. It decides whether clicks on
     * the shared frame and setImagePath for slots 0 and 1 use the big or the single fields, and it
     * is sent as bigPic. Each *LocalPath field holds the picked, uncropped source that
     * cropSelectedImage re-crops from. Each *ImagePath field holds the cropped file or a remote
     * URL, and that is what publishing, drafts and checkUseSave read.
     */
    private boolean isBigPic;

    //单图模式下的图片路径
    private String singleImagePath = "";
    //大图模式下的图片路径
    private String bigImagePath = "";
    //单图模式下的本地图片路径
    private String singleLocalPath = "";
    //大图模式下本地图片路径
    private String bigLocalPath = "";
    //多图模式第一个图的本地图片路径
    private String threeLocalPath1 = "";
    //多图模式第二个图的本地图片路径
    private String threeLocalPath2 = "";
    //多图模式第三个图的本地图片路径
    private String threeLocalPath3 = "";
    //多图模式第一个图的图片路径
    private String threeImagePath1 = "";
    //多图模式第二个图的图片路径
    private String threeImagePath2 = "";
    //多图模式第三个图的图片路径
    private String threeImagePath3 = "";

    //图片来源 0：网络图片 1：本地图片 2：未选择图片
    private int imageSourceType;
    //显示图片的位置，用来区分大图  多图
    private int imageSlot;

    /**
     * Follows the spinner position: 0 single image, 1 big picture, 2 three images. It picks which
     * *ImagePath fields are published, saved and checked. It is separate from imageSlot, which
     * names the frame being edited: 0 and 1 are the shared single frame (1 when in big mode), and
     * 2, 3 and 4 are the three frames.
     */
    private int titleImageType = 0;

    /**
     * Rebuilt on each confirmed publish. It gets keys pic1, pic2 and pic3 in that order, but only
     * for non-empty paths. Its size is compared with the uploader's result map to tell whether
     * every picture came back.
     */
    private LinkedHashMap<String, String> pendingImages = new LinkedHashMap<>();

    //单图 大图标题栏尺寸比率设置
    private String singleImageRatio;
    //多图尺寸比例
    private String threeImageRatio;

    /**
     * Non-null only when the activity was started with a changeData extra. In that case the form
     * is filled from this article, its file id is sent as aid, and a local draft is neither
     * restored nor offered on leaving.
     */
    private AudioArticleBean editingArticle;
    /**
     * Read from the isSubList extra and passed unchanged as the first argument of submitCreation.
     */
    private boolean fromSubList;

    /**
     * 0 means no topic is set. checkUseSave treats any other value as unsaved input, and the value
     * is sent as linkID when publishing.
     */
    private long topicId = 0;

    /**
     * Gates the height measurement in editor_height's onPageFinished; measuring happens only while
     * this is false.
     */
    private boolean editorHeightLoaded;

    /**
     * Set on ACTION_DOWN over editor; ACTION_UP compares the elapsed time with clickThresholdMs to
     * tell a tap from a press or drag.
     */
    private long touchDownTime;//手指按下时间
    /**
     * A touch on editor lasting under this many milliseconds counts as a tap. For example, 150 ms
     * opens the editor screen, while 200 ms or more does nothing.
     */
    private int clickThresholdMs = 200;

    /**
     * Set to true before an image upload or a submit starts. It is cleared when the submit
     * succeeds or fails, or when the upload reports an error. While it is true, both opening the
     * publish dialog and pressing its confirm button only show a toast.
     */
    private boolean isUploading = false;

    /**
     * Kept in a field so that the dialog's own buttons can dismiss it before the activity
     * finishes.
     */
    AlertDialog cancelDialog = null;

    /**
     * mCache key shared by draft saving, draft discarding, the reset after a successful submit,
     * and draft restore in initView.
     */
    private String draftCacheKey="save_creation_data";

    /**
     * selectedImage ties each index of these arrays to a fixed action by comparing the tapped text
     * with the entry at that index, so reordering an array changes which label triggers which
     * action.
     */
    protected String[] allImageOptions = {"重新剪裁", "本地选择", "拍照", "删除"};
    /**
     * Offered when the current path starts with http: there is no local source to re-crop from, so
     * the crop entry is left out.
     */
    protected String[] remoteImageOptions = {"本地选择", "拍照", "删除"};
    /**
     * Offered when the slot has no image yet, so there is nothing to crop or delete.
     */
    protected String[] basicImageOptions = {"本地选择", "拍照"};

    /**
     * Empties the slot named by imageSlot. With isDelete true, setImagePath also deletes the local
     * uncropped source and clears its field.
     */
    private void deleteImage(){
        setImagePath("",true);
    }

    /**
     * Applied only to editor_height. JavaScript must be on for the scrollHeight query in initView,
     * and LOAD_NO_CACHE makes every load of changed content fetch fresh rather than reuse cached
     * resources.
     */
    private void configureWebView(WebView webView) {
        webView.getSettings().setBlockNetworkLoads(false);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setLoadWithOverviewMode(true);
    }


    /**
     * Passes the current HTML under articalPublishContent and starts the editor screen without
     * expecting a result. The edited body comes back through getArticalContent when an
     * ArticleContentEvent is posted.
     */
    private void openRichEditor() {
        ToastUtils.show("打开编辑器页面");
        Intent intent = new Intent(mContext, ArticalPublishContentActivity2.class);
        Bundle bundle = new Bundle();
        bundle.putString("articalPublishContent", articleContent);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Runs through the application's privacy and permission check with a media prompt. Only when
     * access is granted does it open the gallery, limited to exactly one image with compression,
     * and deliver the result under request code 188. A refusal leaves the form unchanged.
     */
    private void openAlbum() {
        String prompt = String.format(mContext.getResources().getString(R.string.permission_media_hint), "示例新闻");
        ReaderApplication.getInstace().checkPrivacyAndStartPermissionRequest(PublishCreationActivityOld.this, prompt, new ReaderApplication.PermissionCallback() {
            @Override
            public void onResult(boolean ok) {
                if (ok) {
                    PictureSelector.create(PublishCreationActivityOld.this)
                            .openGallery(PictureMimeType.ofImage())
                            .setCompressEngine(ImageFilterUtils.getCompressEngine())
                            .setImageLoader(ApiClient.getInstance().getImageLoader())
                            .setMaxSelectNum(1)
                            .setMinSelectNum(1)
                            .setImageSpanCount(4)
                            .setSelectionMode(1)
                            .setCompress(true)
                            .setCrop(true)
                            .setCamera(false)
                            .setGif(true)
                            .setImageEngine(new FileTypeUtil.ImageEngine())
                            .setPreview(false)
                            .forResult(188);//结果回调code
                }
            }
        }, FileSaver.getPermissions());
    }


    /**
     * Re-crops the uncropped source kept for the frame in imageSlot. If that path is empty or the
     * file no longer exists, filePath stays empty and nothing opens. The crop result returns
     * through onActivityResult under cropRequestCode.
     */
    private void cropSelectedImage() {
        String filePath = "";

        switch (imageSlot) {
            case 0://单图模式
                if (!StringUtils.isEmpty(singleLocalPath) && new File(singleLocalPath).exists()) {
                    //单图裁切路径
                    filePath = singleLocalPath;
                }
                break;
            case 1://大图模式
                if (!StringUtils.isEmpty(bigLocalPath) && new File(bigLocalPath).exists()) {
                    //单图裁切路径
                    filePath = bigLocalPath;
                }
                break;
            case 2://多图模式第一个图
                if (!StringUtils.isEmpty(threeLocalPath1) && new File(threeLocalPath1).exists()) {
                    //单图裁切路径
                    filePath = threeLocalPath1;
                }
                break;
            case 3://多图模式第二个图
                if (!StringUtils.isEmpty(threeLocalPath2) && new File(threeLocalPath2).exists()) {
                    //单图裁切路径
                    filePath = threeLocalPath2;
                }
                break;
            case 4://多图模式第三个图
                if (!StringUtils.isEmpty(threeLocalPath3) && new File(threeLocalPath3).exists()) {
                    //单图裁切路径
                    filePath = threeLocalPath3;
                }
                break;
        }

        // The ratio string and float sent here come from the same ratio settings that sized the
        // frames in initView, so the crop shape matches the frame.
        if (!StringUtils.isEmpty(filePath)) {
            Intent intent = new Intent(mContext, CropperActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("cropper_filePath", filePath);
            bundle.putString("imgRatio", getImgTypeRatio());
            bundle.putFloat("imgRatioFloat", getImgTypeRatioFloat());
            intent.putExtras(bundle);
            startActivityForResult(intent, cropRequestCode);
        }
    }


    /**
     * Stores a newly cropped path, or an empty one on delete, into the field for imageSlot and
     * loads it into the matching frame. The file previously stored in that *ImagePath field is
     * deleted first, but only when it exists on this device; a remote URL is left untouched
     * because File.exists is false for it.
     */
    private void setImagePath(String path,boolean isDelete) {
        switch (imageSlot) {
            case 0:
                // Slots 0 and 1 share the single_image frame, so this branch and the next both
                // choose the big or single fields by isBigPic rather than by the slot number.
                if (isBigPic) {
                    if (!StringUtils.isEmpty(bigImagePath)) {
                        if (new File(bigImagePath).exists()) {
                            new File(bigImagePath).delete();
                        }
                    }
                    // The uncropped source is removed only on delete. After a crop it is kept so
                    // that a later re-crop can start from the original.
                    if(isDelete && !StringUtils.isEmpty(bigLocalPath)){
                        if (new File(bigLocalPath).exists()) {
                            new File(bigLocalPath).delete();
                            bigLocalPath = "";
                        }
                    }

                    bigImagePath = path;
                } else {
                    if (!StringUtils.isEmpty(singleImagePath)) {
                        if (new File(singleImagePath).exists()) {
                            new File(singleImagePath).delete();
                        }
                    }
                    if(isDelete && !StringUtils.isEmpty(singleLocalPath)){
                        if (new File(singleLocalPath).exists()) {
                            new File(singleLocalPath).delete();
                            singleLocalPath = "";
                        }
                    }

                    singleImagePath = path;
                }

                // path is the new cropped file, or the empty string after a delete.
                Glide.with(mContext).load(path).into(single_image);
                break;
            case 1:
                if (isBigPic) {
                    if (!StringUtils.isEmpty(bigImagePath)) {
                        if (new File(bigImagePath).exists()) {
                            new File(bigImagePath).delete();
                        }
                    }
                    if(isDelete &&!StringUtils.isEmpty(bigLocalPath)){
                        if (new File(bigLocalPath).exists()) {
                            new File(bigLocalPath).delete();
                            bigLocalPath = "";
                        }
                    }
                    bigImagePath = path;
                } else {
                    if (!StringUtils.isEmpty(singleImagePath)) {
                        if (new File(singleImagePath).exists()) {
                            new File(singleImagePath).delete();
                        }
                    }
                    if(isDelete &&!StringUtils.isEmpty(singleLocalPath)){
                        if (new File(singleLocalPath).exists()) {
                            new File(singleLocalPath).delete();
                            singleLocalPath = "";
                        }
                    }
                    singleImagePath = path;
                }
                Glide.with(mContext).load(path).into(single_image);
                break;
            // Slots 2 to 4 each own one frame of the three-image layout and do not look at
            // isBigPic.
            case 2:
                if (!StringUtils.isEmpty(threeImagePath1)) {
                    if (new File(threeImagePath1).exists()) {
                        new File(threeImagePath1).delete();
                    }
                }
                if(isDelete &&!StringUtils.isEmpty(threeLocalPath1)){
                    if (new File(threeLocalPath1).exists()) {
                        new File(threeLocalPath1).delete();
                        threeLocalPath1 = "";
                    }
                }
                threeImagePath1 = path;
                Glide.with(mContext).load(path).into(three_image1);
                break;
            case 3:
                if (!StringUtils.isEmpty(threeImagePath2)) {
                    if (new File(threeImagePath2).exists()) {
                        new File(threeImagePath2).delete();
                    }
                }
                if(isDelete &&!StringUtils.isEmpty(threeLocalPath2)){
                    if (new File(threeLocalPath2).exists()) {
                        new File(threeLocalPath2).delete();
                        threeLocalPath2 = "";
                    }
                }
                threeImagePath2 = path;
                Glide.with(mContext).load(path).into(three_image2);
                break;
            case 4:
                if (!StringUtils.isEmpty(threeImagePath3)) {
                    if (new File(threeImagePath3).exists()) {
                        new File(threeImagePath3).delete();
                    }
                }

                if(isDelete &&!StringUtils.isEmpty(threeLocalPath3)){
                    if (new File(threeLocalPath3).exists()) {
                        new File(threeLocalPath3).delete();
                        threeLocalPath3 = "";
                    }
                }
                threeImagePath3 = path;
                Glide.with(mContext).load(path).into(three_image3);
                break;
        }
    }

    /**
     * 显示操作对话框
     */
    private void showPublishDialog(final int status) {//status:0：正常发布；1：存为草稿

        //正在上传点击发布 停止点击事件
        if (isUploading) {
            ToastUtils.show("正在上传，请稍后");
            return;
        }
        // status 0 means publish and status 1 means save as draft. Both go through the same checks
        // and request and differ only in the heading and the isDarft value.
        final MaterialDialog dialog = new MaterialDialog.Builder(mContext)
                .cancelable(true)
                .customView(R.layout.publish_artical_ok_dialog, false)
                .show();

        // Rounds the dialog corners by 16dp and fills the background with the dark or light card
        // color, depending on the application's dark mode.
        if (dialog.getWindow() != null) {
            int roundPix = DensityUtils.dp2px(mContext, 16);
            GradientDrawable gd = DrawableUtils.createRoundShape(
                    roundPix,
                    getResources().getColor(readApp.isDarkMode ? R.color.card_bg_color_dark : R.color.white_light),
                    true, 0);
            dialog.getWindow().setBackgroundDrawable(gd);
        }

        View dialogView = dialog.getCustomView();
        if (dialogView != null) {
            TextView tv_publish_top_title = (TextView) dialogView.findViewById(R.id.tv_publish_top_title);
            TextView tv_title = (TextView) dialogView.findViewById(R.id.tv_artical_title);
            CheckBox cb_title = (CheckBox) dialogView.findViewById(R.id.cb_artical_title);
            View line1 = dialogView.findViewById(R.id.line1);
            View line2 = dialogView.findViewById(R.id.line2);
            View line3 = dialogView.findViewById(R.id.line3);
            CheckBox cb_pic = (CheckBox) dialogView.findViewById(R.id.cb_artical_pic);
            TextView tv_pic = (TextView) dialogView.findViewById(R.id.tv_artical_pic);
            CheckBox cb_content = (CheckBox) dialogView.findViewById(R.id.cb_artical_content);
            TextView tv_content = (TextView) dialogView.findViewById(R.id.tv_artical_content);
            final TextView tv_publish_ok = (TextView) dialogView.findViewById(R.id.tv_artical_publish_ok);
            TextView tv_cancel = (TextView) dialogView.findViewById(R.id.tv_artical_publish_cancel);

            // In one-key gray mode the three status checkboxes use gray selector drawables instead
            // of the layout defaults.
            if (readApp.isOneKeyGray) {
                cb_title.setBackground(getResources().getDrawable(R.drawable.selector_artical_publish_status_gray));
                cb_pic.setBackground(getResources().getDrawable(R.drawable.selector_artical_publish_status_gray));
                cb_content.setBackground(getResources().getDrawable(R.drawable.selector_artical_publish_status_gray));
            }
            if (readApp.isDarkMode) {
                line1.setBackgroundColor(getResources().getColor(R.color.item_divider_color_dark));
                line2.setBackgroundColor(getResources().getColor(R.color.item_divider_color_dark));
                line3.setBackgroundColor(getResources().getColor(R.color.item_divider_color_dark));
                tv_cancel.setTextColor(getResources().getColor(R.color.gray_999_dark));
                tv_publish_top_title.setTextColor(getResources().getColor(R.color.title_text_color_dark));
                tv_title.setTextColor(getResources().getColor(R.color.title_text_color_dark));
                tv_pic.setTextColor(getResources().getColor(R.color.title_text_color_dark));
                tv_content.setTextColor(getResources().getColor(R.color.title_text_color_dark));
            }

            // hasContent and hasTitle are captured when the dialog opens. Edits made while the
            // dialog is showing do not change what the confirm button checks.
            final boolean hasContent = !StringUtils.isEmpty(articleContent);
            cb_content.setChecked(hasContent);
            tv_content.setText("稿件内容:" + (hasContent ? "已设置" : "未设置"));

            // The title-image state is only shown to the user. The confirm button does not require
            // it, so an article without title images can still be submitted.
            boolean imagesFlag = false;
            switch (titleImageType) {
                case 0:
                    imagesFlag = !StringUtils.isEmpty(singleImagePath);
                    break;
                case 1:
                    imagesFlag = !StringUtils.isEmpty(bigImagePath);
                    break;
                case 2:
                    imagesFlag = !StringUtils.isEmpty(threeImagePath1)
                            || !StringUtils.isEmpty(threeImagePath2)
                            || !StringUtils.isEmpty(threeImagePath3);
                    break;
                default:
                    break;
            }
            cb_pic.setChecked(imagesFlag);
            tv_pic.setText("稿件标题图:" + (imagesFlag ? "已设置" : "未设置"));

            final boolean hasTitle = !StringUtils.isEmpty(edt_article_title.getText().toString().trim());
            cb_title.setChecked(hasTitle);
            tv_title.setText("稿件标题:" + (hasTitle ? "已设置" : "未设置"));

            // Any status other than 0 or 1 leaves the layout's default heading in place.
            if (status == 0) {
                tv_publish_top_title.setText("发布");
            } else if (status == 1) {
                tv_publish_top_title.setText("保存到草稿");
            }

            tv_publish_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The checks run in this order: body first, then upload in progress, then
                    // title. Only the first failing check's toast is shown.
                    if (!hasContent) {
                        ToastUtils.show("请输入正文内容");
                        return;
                    }
                    //发布正在上传  不执行点击事件
                    if(isUploading){
                        ToastUtils.show("正在上传，请稍后");
                        return;
                    }
                    if (!hasTitle) {
                        ToastUtils.show("请输入标题");
                        return;
                    }

                    final CreationSubmitBean creationSubmitBean = new CreationSubmitBean();
                    creationSubmitBean.content = articleContent;
                    creationSubmitBean.title = edt_article_title.getText().toString().trim();
                    // bigPic and isThreeArticleImg are derived from separate fields. isBigPic is
                    // true only when spinner position 1 is selected, and isThreeArticleImg is 1
                    // only when titleImageType is 2.
                    creationSubmitBean.bigPic = isBigPic ? 1 : 0;
                    creationSubmitBean.isThreeArticleImg = titleImageType == 2 ? 1 : 0;

                    String pic1 = "";
                    String pic2 = "";
                    String pic3 = "";
                    // Only the paths for the current layout are sent. For example, in single mode
                    // the three-image paths are ignored even if they are set.
                    if (titleImageType == 0) {
                        pic1 = singleImagePath;//上传
                    } else if (titleImageType == 1) {
                        pic1 = bigImagePath;//上传
                    } else if (titleImageType == 2) {
                        pic1 = threeImagePath1;//上传
                        pic2 = threeImagePath2;//上传
                        pic3 = threeImagePath3;//上传
                    }
                    // Emptied before refilling so that keys from an earlier attempt with a
                    // different layout cannot remain. For example, three images followed by single
                    // mode leaves only pic1.
                    pendingImages.clear();
                    if (!StringUtils.isEmpty(pic1)) {
                        pendingImages.put("pic1", pic1);
                    }
                    if (!StringUtils.isEmpty(pic2)) {
                        pendingImages.put("pic2", pic2);
                    }
                    if (!StringUtils.isEmpty(pic3)) {
                        pendingImages.put("pic3", pic3);
                    }
                    creationSubmitBean.linkID = topicId;
                    // When editing, aid carries the existing article's file id; for a new article
                    // aid is not set here.
                    if (editingArticle != null) {
                        creationSubmitBean.aid = editingArticle.getFileID();
                    }
                    if (status == 0) {
                        creationSubmitBean.isDarft = 0;
                    } else if (status == 1) {
                        creationSubmitBean.isDarft = 1;
                    }

                    // With at least one title image, submission waits for the upload. With none,
                    // the article is submitted straight away.
                    if (pendingImages.size() > 0) {
                        isUploading = true;
                        ToastUtils.show("正在上传标题图，请稍后");

                        imageUploader = new ImageUploader(mContext, new UploadCallback() {
                            @Override
                            public void onStartCompressImages() {
                            }

                            @Override
                            public void onUploadImagesProgress(int percentProgress) {
                            }

                            @Override
                            public void onCompressImagesProgress(int percentProgress) {
                            }

                            @Override
                            public void onEndUploadedImages(HashMap<String, String> uploadedImagesPath) {
                                // A picture that did not upload is told by onError below.
                                if (uploadedImagesPath.size() < pendingImages.size()) {
                                    return;
                                }
                                // Keys that were never queued return null from get, so unused pic
                                // fields stay null in the submitted bean.
                                creationSubmitBean.pic1 = uploadedImagesPath.get("pic1");
                                creationSubmitBean.pic2 = uploadedImagesPath.get("pic2");
                                creationSubmitBean.pic3 = uploadedImagesPath.get("pic3");
                                submitArticle(creationSubmitBean);
                            }

                            @Override
                            public void onStartUploadedImages() {

                            }

                            @Override
                            public void onEndCompressImages(LinkedHashMap<String, String> compressedImagesPath) {
                            }
                        }, new ResultCallback<Boolean>() {
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onSuccess(Boolean response) {
                            }

                            @Override
                            public void onError(Boolean error) {
                                // Clearing the flag here lets the user press confirm again in the
                                // same dialog, which stays open.
                                isUploading = false;
                                ToastUtils.show("上传失败，请重试");
                            }
                        });
                        // Starts the upload of every queued path. The result comes back through
                        // the callbacks above: onEndUploadedImages on completion, and onError on
                        // failure.
                        imageUploader.upload("creation", "pic", pendingImages);

                    } else {
                        submitArticle(creationSubmitBean);
                    }
                }

                // Sets isUploading again because the no-image path reaches this without going
                // through the upload branch.
                private void submitArticle(CreationSubmitBean creationSubmitBean) {
                    isUploading = true;
                    new ArticleApi(mContext).submitCreation(fromSubList, creationSubmitBean, "", new ResultCallback<Boolean>() {
                        @Override
                        public void onStart() {

                        }

                        // isUploading is cleared on both outcomes, and either way the dialog
                        // closes; only success finishes the activity, so a refused article stays.
                        @Override
                        public void onSuccess(Boolean response) {
                            isUploading = false;
                            // After a successful submit, the cached draft is overwritten with a
                            // new bean, so the submitted text is not offered as a draft next time.
                            mCache.put(draftCacheKey, new CreationSubmitBean());
                            dialog.dismiss();
                            finish();
                        }

                        @Override
                        public void onError(Boolean error) {
                            // On failure the dialog closes but the activity stays, so the form
                            // keeps its content for another attempt.
                            isUploading = false;
                            dialog.dismiss();
                        }
                    });
                }
            });
            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }

    }


    /**
     * Edit mode fills the form from editingArticle. The big-picture flag takes priority over
     * either three-image flag; otherwise pic1 becomes the single image. Setting the spinner makes
     * its listener switch the visible layout. Content and topic arrive later from
     * getArticleDetail, and topicId is overwritten from the response even when no topic name
     * comes back.
     */
    private void loadArticle() {
        if (editingArticle != null) {
            String pic1 = editingArticle.getPic1();
            String pic2 = editingArticle.getPic2();
            String pic3 = editingArticle.getPic3();
            int bigPic = editingArticle.getBigPic();
            int isTripleGraph = editingArticle.getIsTripleGraph();
            int isThreeArticleImg = editingArticle.getIsThreeArticleImg();

            edt_article_title.setText("" + editingArticle.getTitle());

            // The images shown here are the server's paths, usually URLs, so selectedImage will
            // offer them without the re-crop option.
            if (bigPic == 1) {
                bigImagePath = pic1;
                titleImageType = 1;
                isBigPic = true;
                spinnerTitleImage.setSelection(1);
                Glide.with(mContext).load(bigImagePath)
                        .into(single_image);
            } else if (isTripleGraph == 1 || isThreeArticleImg == 1) {
                threeImagePath1 = pic1;
                threeImagePath2 = pic2;
                threeImagePath3 = pic3;
                titleImageType = 2;
                spinnerTitleImage.setSelection(2);
                Glide.with(mContext).load(threeImagePath1)
                        .into(three_image1);
                Glide.with(mContext).load(threeImagePath2)
                        .into(three_image2);
                Glide.with(mContext).load(threeImagePath3)
                        .into(three_image3);
            } else {
                // In this branch titleImageType and the spinner keep the values initView gave
                // them.
                singleImagePath = pic1;
                Glide.with(mContext).load(singleImagePath)
                        .into(single_image);
            }

            // Fetches the full article body, which the article bean passed in does not carry,
            // using the uid from the common request parameters.
            new ArticleApi(mContext).getArticleDetail(RequestParams.getCommonParams().get("uid"), editingArticle.getFileID() + "", new ResultCallback<AudioArticleBean>() {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(AudioArticleBean response) {
                    // Any exception from the response is printed and swallowed, leaving the form
                    // as it was before the request.
                    try {
                        String content = response.getContent();
                        editingArticle.setContent(content);
                        articleContent = editingArticle.getContent();

                        if (!StringUtils.isEmpty(response.getTopicName())) {
                            topic_tv.setText(response.getTopicName());
                            topic_tv.setVisibility(View.VISIBLE);
                            topic_delete.setVisibility(View.VISIBLE);
                        }
                        topicId = response.getLinkID();
                        if (!StringUtils.isEmpty(articleContent)) {
                            // Feeds the body through the same handler as an editor event, so it is
                            // cleaned and rendered exactly like edited content.
                            getArticalContent(new EventMessages.ArticleContentEvent(articleContent, articleContent));
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(AudioArticleBean error) {

                }
            });
        }
    }

    /**
     * Asks for the CAMERA permission through the application's privacy check, and on grant opens
     * the camera. It uses the same request code, 188, as the gallery, so both sources follow the
     * same crop path afterwards.
     */
    private void takePhotos() {
        String prompt = mContext.getResources().getString(R.string.camera_can);
        ReaderApplication.getInstace().checkPrivacyAndStartPermissionRequest(PublishCreationActivityOld.this, prompt, new ReaderApplication.PermissionCallback() {
            @Override
            public void onResult(boolean ok) {
                if (ok) {
                    PictureSelector.create(PublishCreationActivityOld.this)
                            .openCamera(PictureMimeType.ofImage())
                            .setImageEngine(new FileTypeUtil.ImageEngine())
                            .forResult(188);//结果回调code
                }
            }
        }, Manifest.permission.CAMERA);
    }

    @Override
    protected boolean ActivityIsBackUp() {
        return true;
    }

    @Override
    protected String ActivityTitle() {
        return "发布文章";
    }

    @Override
    public void cancelAction() {
        final View saveDialogView = LayoutInflater.from(mContext).inflate(R.layout.video_edit_dialog, null);
        TextView save_content = saveDialogView.findViewById(R.id.edit_content);
        // dialogColor is used for the message and the save text; the cancel text keeps the
        // layout's color.
        save_content.setTextColor(dialogColor);
        TextView save_right = (TextView) saveDialogView.findViewById(R.id.edit_save);
        save_right.setTextColor(dialogColor);
        TextView save_left = (TextView) saveDialogView.findViewById(R.id.edit_cancle);
        View view1 = saveDialogView.findViewById(R.id.view1);
        View view2 = saveDialogView.findViewById(R.id.view2);

        if (readApp.isDarkMode) {
            view1.setBackgroundColor(getResources().getColor(R.color.item_bg_color_dark));
            view2.setBackgroundColor(getResources().getColor(R.color.item_bg_color_dark));
        }

        save_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveDraft();
                if(cancelDialog != null){
                    cancelDialog.dismiss();
                }
                finish();
            }

            // Snapshots the form into a bean stored under draftCacheKey. It includes
            // titleImageType, the topic name and id, and the paths for the current layout. The
            // paths may be local cropped files, which initView later loads back into the frames.
            private void saveDraft(){
                CreationSubmitBean creationSubmitBean = new CreationSubmitBean();
                creationSubmitBean.content = articleContent;
                creationSubmitBean.title = edt_article_title.getText().toString().trim();
                creationSubmitBean.bigPic = isBigPic ? 1 : 0;
                creationSubmitBean.isThreeArticleImg = titleImageType == 2 ? 1 : 0;
                creationSubmitBean.topicName = topic_tv.getText().toString();
                creationSubmitBean.topicID = topicId;
                creationSubmitBean.titleImageType = titleImageType;
                // initView restores a cached bean only when this flag is true and no article is
                // being edited.
                creationSubmitBean.saveFlag = true;
                String pic1 = "";
                String pic2 = "";
                String pic3 = "";
                if (titleImageType == 0) {
                    pic1 = singleImagePath;
                } else if (titleImageType == 1) {
                    pic1 = bigImagePath;
                } else if (titleImageType == 2) {
                    pic1 = threeImagePath1;
                    pic2 = threeImagePath2;
                    pic3 = threeImagePath3;
                }
                creationSubmitBean.pic1 = pic1;
                creationSubmitBean.pic2 = pic2;
                creationSubmitBean.pic3 = pic3;
                mCache.put(draftCacheKey,creationSubmitBean);
            }
        });

        save_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                discardDraft();
                if(cancelDialog != null){
                    cancelDialog.dismiss();
                }
                finish();
            }

            // Writes an empty bean with saveFlag false instead of removing the key, so the next
            // launch finds a cache entry and skips draft restore.
            private void discardDraft() {
                CreationSubmitBean creationSubmitBean = new CreationSubmitBean();
                creationSubmitBean.saveFlag = false;
                mCache.put(draftCacheKey,creationSubmitBean);
            }

        });
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setView(saveDialogView);
        cancelDialog = builder.create();
        cancelDialog.show();
        // The width is set after show(); 300dp is converted to pixels for the device density, and
        // the height wraps the content.
        cancelDialog.getWindow().setLayout(DensityUtils.dp2px(mContext, 300), ViewGroup.LayoutParams.WRAP_CONTENT);
    }


    /**
     * 判断是否保存草稿
     * 草稿判断标准：（1）正文内容不为空
     * （2）标题不为空
     * （3）标题图不为空
     * （4）话题不为空
     **/
    public boolean checkUseSave() {
        //修改文章时不提示保存草稿
        if (editingArticle != null) return false;
        // Any one of the four criteria is enough. For example, a topic preset by getCreationConfig
        // alone makes topicId non-zero, so pressing back prompts to save a draft.
        String articleTitle = edt_article_title.getText().toString().trim();

        boolean imagesFlag = false;
        if (titleImageType == 0) {
            imagesFlag = !StringUtils.isBlank(singleImagePath);
        } else if (titleImageType == 1) {
            imagesFlag = !StringUtils.isBlank(bigImagePath);
        } else if (titleImageType == 2) {
            imagesFlag = !StringUtils.isBlank(threeImagePath1) || !StringUtils.isBlank(threeImagePath2) || !StringUtils.isBlank(threeImagePath3);
        }

        // Uses isBlank, so a body or title made only of spaces counts as empty.
        return !StringUtils.isBlank(articleContent)
                || !StringUtils.isBlank(articleTitle)
                || imagesFlag
                || topicId != 0;
    }


    /**
     * Runs on the main thread because it touches both WebViews and view visibility. It is also
     * called directly from loadArticle and draft restore.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getArticalContent(EventMessages.ArticleContentEvent event) {
        articleContent = event.content;
        // Removes every width="..." attribute, case-insensitively and without being greedy, so
        // images and tables are not held to fixed widths. For example, <img width="640"
        // src="a.jpg"> becomes <img  src="a.jpg">.
        Pattern p_image = Pattern.compile("(width=\"[\\s\\S]*?\")",
                Pattern.CASE_INSENSITIVE);
        Matcher m_image = p_image.matcher(articleContent);
        articleContent = m_image.replaceAll("");
        // replaceStr reads articleContent, so it must run after the width attributes have been
        // removed above.
        articleContent = replaceStr();
        //加载编辑器的容器
        editor.loadDataWithBaseURL("", articleContent, "text/html", "UTF-8", null);
        // editor_height reloads the same HTML on every change, but its height callback runs only
        // while editorHeightLoaded is false.
        editor_height.loadDataWithBaseURL("", articleContent, "text/html", "UTF-8", null);
        // Empty content shows the tap-to-write hint and hides the preview; any content does the
        // reverse.
        article_content_hint.setVisibility(StringUtils.isEmpty(articleContent) ? View.VISIBLE : View.GONE);
        editor.setVisibility(StringUtils.isEmpty(articleContent) ? View.GONE : View.VISIBLE);
        // Removing the sticky event stops a later registration from receiving the same content
        // again.
        EventBus.getDefault().removeStickyEvent(event);
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        if (extras != null) {
            // changeData switches the screen into edit mode. Without extras, editingArticle stays
            // null and fromSubList stays false.
            editingArticle = (AudioArticleBean) extras.getSerializable("changeData");
            fromSubList = extras.getBoolean("isSubList");
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_publish_creation_old;
    }

    @Override
    protected int getContentViewLayoutOlderVersionID() {
        return R.layout.activity_publish_creation_old_older;
    }

    /**
     * Slots 0 and 1 use the single-image ratio and slots 2 to 4 the three-image ratio, both from
     * the list settings read in initView. When the setting for the slot is blank, it falls back to
     * a fixed string that differs between slot 1 and every other slot.
     */
    public String getImgTypeRatio() {
        if (imageSlot == 0 || imageSlot == 1) {
            if (!StringUtils.isBlank(singleImageRatio)) {
                return singleImageRatio;
            }
        } else {//多图
            if (!StringUtils.isBlank(threeImageRatio)) {
                return threeImageRatio;
            }
        }
        return imageSlot == 1 ? "169" : "43";
    }

    /**
     * The same setting must parse as a float, because Float.valueOf throws on anything else.
     */
    public float getImgTypeRatioFloat() {
        if (imageSlot == 0 || imageSlot == 1) {
            if (!StringUtils.isBlank(singleImageRatio)) {
                return Float.valueOf(singleImageRatio);
            }
        } else {//多图
            if (!StringUtils.isBlank(threeImageRatio)) {
                return Float.valueOf(threeImageRatio);
            }
        }
        // 0f is returned when no ratio setting exists for the slot, including every case where the
        // string method fell back to its fixed value.
        return 0f;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        //初始化EventBus
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // In dark mode the dashed placeholder shapes get a transparent fill. This changes the
        // shared background drawables of those views in place.
        if (readApp.isDarkMode) {
            GradientDrawable dash_stroke = (GradientDrawable) dash.getBackground();
            dash_stroke.setColor(Color.TRANSPARENT);

            GradientDrawable three_dash_stroke1 = (GradientDrawable) three_dash1.getBackground();
            three_dash_stroke1.setColor(Color.TRANSPARENT);

            GradientDrawable three_dash_stroke2 = (GradientDrawable) three_dash2.getBackground();
            three_dash_stroke2.setColor(Color.TRANSPARENT);

            GradientDrawable three_dash_stroke3 = (GradientDrawable) three_dash3.getBackground();
            three_dash_stroke3.setColor(Color.TRANSPARENT);
        }

        // mutate gives add_icon its own drawable state, so later changes to it do not affect other
        // users of the same resource.
        Drawable drawable = getResources().getDrawable(R.drawable.custom_column);
        drawable = drawable.mutate();
        add_icon.setImageDrawable(drawable);
        fa_artical_operation.setOpened(true);
        singleImageRatio = readApp.configBean.NewsListSetting.leftImageShowNormalRatio;
        if (!StringUtils.isBlank(singleImageRatio)) {
            Float singleRatio = Float.valueOf(singleImageRatio);
            ViewGroup.LayoutParams layoutParams = single_image_layout.getLayoutParams();
            layoutParams.width = DensityUtils.dp2px(mContext, readApp.olderVersion ? 120 : 100);
            // The frame height comes from its width divided by the ratio. For example, 100dp at
            // density 3 is 300 px, and a ratio of 1.5 gives a height of 200 px.
            layoutParams.height = (int) (layoutParams.width / singleRatio);
            single_image_layout.setLayoutParams(layoutParams);
        }
        //多图标题栏尺寸
        threeImageRatio = readApp.configBean.NewsListSetting.listThreeArticalImageShowNormalRatio;
        if (!StringUtils.isBlank(threeImageRatio)) {
            Float threeRatio = Float.valueOf(threeImageRatio);
            ViewGroup.LayoutParams layoutParams1 = three_framelayout1.getLayoutParams();
            layoutParams1.width = DensityUtils.dp2px(mContext, readApp.olderVersion ? 120 : 100);
            layoutParams1.height = (int) (layoutParams1.width / threeRatio);
            three_framelayout1.setLayoutParams(layoutParams1);

            ViewGroup.LayoutParams layoutParams2 = three_framelayout2.getLayoutParams();
            // The second and third frames copy the first frame's computed size instead of
            // repeating the calculation.
            layoutParams2.width = layoutParams1.width;
            layoutParams2.height = layoutParams1.height;
            three_framelayout2.setLayoutParams(layoutParams2);

            ViewGroup.LayoutParams layoutParams3 = three_framelayout3.getLayoutParams();
            layoutParams3.width = layoutParams1.width;
            layoutParams3.height = layoutParams1.height;
            three_framelayout3.setLayoutParams(layoutParams3);
        }

        //OSS初始化
        initOSS();
        if (readApp.isOneKeyGray) {
            red_dot.setTextColor(dialogColor);
            button_publish.setImageDrawable(getResources().getDrawable(R.drawable.ic_artical_publish_gray));
            button_save.setImageDrawable(getResources().getDrawable(R.drawable.ic_artical_save_gray));
        }
        // With a theme-colored toolbar, view1 is sized to the status bar height and colored under
        // a translucent status bar. Otherwise the toolbar uses the configured color and the title
        // and back icon are tinted with dialogColor.
        if (ReaderApplication.getInstace().isThemeColor(readApp.configBean.TopOldSetting.toolbar_bg)) {
            view1.setBackgroundColor(dialogColor);
            top_parent_layout.setBackgroundColor(dialogColor);
            StatusBarUtils.setTranslucentStatus(this);
            ViewGroup.LayoutParams layoutParams = view1.getLayoutParams();
            layoutParams.height = readApp.staBarHeight;
            view1.setLayoutParams(layoutParams);
        } else {
            top_parent_layout.setBackgroundColor(Color.parseColor(ReaderApplication.getInstace().configBean.TopOldSetting.toolbar_bg));
            title.setTextColor(dialogColor);
            left_back.setColorFilter(dialogColor);
        }
        // Color.parseColor throws on an unparseable string, so toolbar_bg must be a valid color
        // string for this screen to start.
        if (Color.WHITE == Color.parseColor(readApp.configBean.TopOldSetting.toolbar_bg)) {
            setStatusBar();
        }

        // Spinner position applied after the listener is installed: 0 by default, or the draft's
        // titleImageType when a draft is restored.
        int spinnerSelected = 0;
        CreationSubmitBean saveData = (CreationSubmitBean) mCache.getAsObject(draftCacheKey);
        // A draft is restored only for a new article whose cached bean has saveFlag true. Any
        // other case asks the server for a preset topic, but only when not editing.
        if(editingArticle == null && saveData!=null && saveData.saveFlag){
            edt_article_title.setText("" + saveData.title);
            spinnerSelected = saveData.titleImageType;
            topicId = saveData.topicID;
            String topicName = saveData.topicName;
            // The topic label is shown only when both the name and the id are present; topicId is
            // restored either way.
            if (!StringUtils.isBlank(topicName) && topicId != 0) {
                topic_tv.setText(topicName);
                topic_tv.setVisibility(View.VISIBLE);
                topic_delete.setVisibility(View.VISIBLE);
            }
            articleContent = saveData.content;
            if (!StringUtils.isEmpty(articleContent)) {
                getArticalContent(new EventMessages.ArticleContentEvent(articleContent, articleContent));
            }
            // The big-picture flag takes priority over the three-image layout, the same rule
            // loadArticle uses. For example, a draft with bigPic 1 and titleImageType 2 restores
            // only pic1, as the big image.
            if (saveData.bigPic == 1) {
                bigImagePath = saveData.pic1;
                titleImageType = 1;
                isBigPic = true;
                Glide.with(mContext).load(bigImagePath).into(single_image);
            } else if (saveData.titleImageType == 2) {
                threeImagePath1 = saveData.pic1;
                threeImagePath2 = saveData.pic2;
                threeImagePath3 = saveData.pic3;
                titleImageType = 2;
                Glide.with(mContext).load(threeImagePath1).into(three_image1);
                Glide.with(mContext).load(threeImagePath2).into(three_image2);
                Glide.with(mContext).load(threeImagePath3).into(three_image3);
            } else {
                singleImagePath = saveData.pic1;
                Glide.with(mContext).load(singleImagePath).into(single_image);

            }
        }else{
            // Runs only when there is no draft to restore. The returned topic id replaces topicId
            // even if the title is blank, and only a non-blank title makes the label and delete
            // icon visible.
            if (editingArticle == null) new ArticleApi(mContext).getCreationConfig(RequestParams.getCommonParams().get("uid"), new ResultCallback<CreationConfigBean>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(CreationConfigBean response) {
                    if (response != null) {
                        topic_tv.setText(response.topicTitle);
                        if (!StringUtils.isBlank(response.topicTitle)) {
                            topic_tv.setVisibility(View.VISIBLE);
                            topic_delete.setVisibility(View.VISIBLE);
                        }
                        topicId = response.topicID;
                    }
                }

                @Override
                public void onError(CreationConfigBean error) {

                }
            });
        }

        // Spinner positions map to the titleImageType values 0, 1 and 2, so
        // TitleImageOptions.normalTypes must list the layouts in that order.
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, R.layout.title_image_spinner_item, TitleImageOptions.normalTypes);
        adapter.setDropDownViewResource(R.layout.title_image_spinner_dropdown_item);
        spinnerTitleImage.setAdapter(adapter);
        spinnerTitleImage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Each position sets titleImageType and isBigPic, switches which layout is
                // visible, and reloads the kept path for that layout. Switching back therefore
                // shows the earlier image again rather than losing it.
                switch (position) {
                    case 0:
                        titleImageType = 0;
                        three_images_title_layout.setVisibility(View.GONE);
                        single_image_parent_layout.setVisibility(View.VISIBLE);
                        isBigPic = false;
                        if (!StringUtils.isEmpty(singleImagePath)) {
                            Glide.with(mContext).load(singleImagePath)
                                    .into(single_image);
                        } else {
                            // An empty path clears the frame, so an image from the other mode does
                            // not stay visible in the shared frame.
                            single_image.setImageBitmap(null);
                        }
                        break;
                    case 1:
                        titleImageType = 1;
                        three_images_title_layout.setVisibility(View.GONE);
                        single_image_parent_layout.setVisibility(View.VISIBLE);
                        isBigPic = true;
                        if (!StringUtils.isEmpty(bigImagePath)) {
                            Glide.with(mContext).load(bigImagePath)
                                    .into(single_image);
                        } else {
                            single_image.setImageBitmap(null);
                        }
                        break;
                    case 2:
                        titleImageType = 2;
                        three_images_title_layout.setVisibility(View.VISIBLE);
                        single_image_parent_layout.setVisibility(View.GONE);
                        isBigPic = false;
                        if (!StringUtils.isEmpty(threeImagePath1)) {
                            Glide.with(mContext).load(threeImagePath1)
                                    .into(three_image1);
                        } else {
                            three_image1.setImageBitmap(null);
                        }

                        if (!StringUtils.isEmpty(threeImagePath2)) {
                            Glide.with(mContext).load(threeImagePath2)
                                    .into(three_image2);
                        } else {
                            three_image2.setImageBitmap(null);
                        }

                        if (!StringUtils.isEmpty(threeImagePath3)) {
                            Glide.with(mContext).load(threeImagePath3)
                                    .into(three_image3);
                        } else {
                            three_image3.setImageBitmap(null);
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Applying the selection here runs the listener above, which sets isBigPic and
        // titleImageType from the chosen position.
        spinnerTitleImage.setSelection(spinnerSelected);

        //默认显示正文提示 无内容时不显示富文本编辑器
        article_content_hint.setVisibility(View.VISIBLE);
        if (readApp.isDarkMode) {
            editor.setEditorBackgroundColor(getResources().getColor(R.color.card_bg_color_dark));
        }

        // The preview stays hidden until content exists; getArticalContent shows it later when
        // content arrives.
        if (StringUtils.isBlank(articleContent)) {
            editor.setVisibility(View.GONE);
        }

        editor.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchDownTime = System.currentTimeMillis();
                        break;
                    case MotionEvent.ACTION_UP:
                        long duration = System.currentTimeMillis() - touchDownTime;
                        if (duration < clickThresholdMs) {
                            openRichEditor();
                        }
                        break;
                }
                // Returning true consumes every touch, so the preview never scrolls or takes
                // focus; the only response is the tap check above.
                return true;
            }
        });

        editor_height.setWebChromeClient(new WebChromeClient());
        editor_height.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (!editorHeightLoaded) {
                    // Asks the loaded page for its body scrollHeight, which is reported in CSS
                    // pixels.
                    editor_height.evaluateJavascript("javascript: document.querySelector(\"body\").scrollHeight", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String s) {
                            // Only a non-blank, numeric result resizes editor. A result such as
                            // "null" from an unloaded body is ignored.
                            if (!StringUtils.isBlank(s) && StringUtils.isNumeric(s)) {
                                int height = Integer.valueOf(s);
                                ViewGroup.LayoutParams layoutParams = editor.getLayoutParams();
                                // CSS pixels are converted to physical pixels with the display
                                // density. For example, 400 at density 2.75 gives a height of 1100
                                // px.
                                layoutParams.height = (int) (height * getResources().getDisplayMetrics().density);
                                editor.setLayoutParams(layoutParams);
                            }
                        }
                    });
                }
            }
        });
        configureWebView(editor_height);

        // Runs last so that the spinner listener is already installed when loadArticle changes the
        // selection for an article being edited.
        loadArticle();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Result of the topic picker opened from onViewClicked. The label changes whenever
            // both id and name are non-blank, but topicId changes only when the id is numeric.
            case 18811:
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        String id = bundle.getString("id", "");
                        String name = bundle.getString("name", "");
                        if (!StringUtils.isBlank(id) && !StringUtils.isBlank(name)) {
                            topic_tv.setText(name);
                            topic_tv.setVisibility(View.VISIBLE);
                            topic_delete.setVisibility(View.VISIBLE);
                            if (StringUtils.isNumeric(id)) {
                                topicId = Long.valueOf(id);
                            }
                        }
                    }
                }
                break;

            case 188:
                if (data != null) {
                    ArrayList<LocalMedia> list = PictureSelector.obtainSelectResult(data);
                    // Only a selection of exactly one item is handled; anything else returns
                    // before the crop check below.
                    if (list == null || list.size() != 1) return;
                    LocalMedia file = list.get(0);
                    // Uses v() when it is non-blank and otherwise falls back to u().
                    String androidQPath = file.v();
                    String path;
                    if (StringUtils.isBlank(androidQPath)) {
                        path = file.u();
                    } else {
                        path = file.v();
                    }
                    //本地端单张图片裁切
                    switch (imageSlot) {
                        // The picked file is kept as the uncropped source for the slot that opened
                        // the picker, so a later re-crop can start from it.
                        case 0://通用模式图片
                            singleLocalPath = path;
                            break;
                        case 1:
                            bigLocalPath = path;
                            break;
                        case 2:
                            threeLocalPath1 = path;
                            break;
                        case 3:
                            threeLocalPath2 = path;
                            break;
                        case 4:
                            threeLocalPath3 = path;
                            break;
                    }
                    // Every non-empty pick goes straight to CropperActivity; the frame itself is
                    // updated only when the crop result comes back.
                    if (!StringUtils.isEmpty(path)) {
                        Intent intent = new Intent(mContext, CropperActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("cropper_filePath", path);
                        bundle.putString("imgRatio", getImgTypeRatio());
                        bundle.putFloat("imgRatioFloat", getImgTypeRatioFloat());
                        intent.putExtras(bundle);
                        startActivityForResult(intent, cropRequestCode);
                    }
                }
                break;
            default:
                break;
        }

        //裁切图片
        if (requestCode == cropRequestCode && resultCode == RESULT_OK && data != null) {
            // 获取裁切之后的图片
            String newFilePath = data.getExtras().getString("cropper_image");
            // The ratio returned by the cropper is only logged; the frame is sized by initView,
            // not by this value.
            String imgRatio = data.getExtras().getString("imgRatio");
            Logger.d(TAG_LOG, TAG_LOG + "cropper image:" + newFilePath);
            Logger.d(TAG_LOG, TAG_LOG + "cropper imgRatio:" + imgRatio);
            // isDelete is false, so the previous cropped file is replaced while the uncropped
            // source is kept for re-cropping.
            setImagePath(newFilePath, false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering matches the registration in initView, so the destroyed activity stops
        // receiving content events.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is intercepted only when checkUseSave reports unsaved input. Otherwise the default
        // handling closes the screen without a dialog.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (checkUseSave()) {
                cancelAction();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNetConnected(NetworkUtils.NetType type) {

    }

    @Override
    public void onNetDisConnect() {

    }

    @Override
    protected int setDarkModeTheme() {
        return R.style.TopicDetailTheme_Dark;
    }

    @Override
    protected int setNormalModeTheme() {
        return R.style.TopicDetailTheme;
    }

    @Override
    public void onSelectFinish(PictureSelector.SelectorResult result) {
        // Forwards picker results into onActivityResult as code 188 with RESULT_OK, so both
        // delivery paths share the same crop handling.
        onActivityResult(188,RESULT_OK,result.mResultData);
    }

    @OnClick({R.id.left_back, R.id.single_image_layout, R.id.three_image1, R.id.three_image2, R.id.three_image3, R.id.topic_layout, R.id.topic_tv, R.id.topic_delete, R.id.article_content_hint, R.id.button_save, R.id.button_publish})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.left_back: {
                // The toolbar back arrow follows the same rule as the hardware back key.
                if (checkUseSave()) {
                    cancelAction();
                } else {
                    onBackPressed();
                }
            }
            break;
            case R.id.single_image_layout: {
                // ClickThrottle.isFastClick drops rapid repeat taps so that the option dialog does
                // not open twice.
                if (ClickThrottle.isFastClick()) return;
                // The shared frame is slot 1 in big-picture mode and slot 0 otherwise; the
                // matching path decides which options selectedImage offers.
                int slot = 0;
                if (isBigPic) {
                    slot = 1;
                }
                selectedImage(isBigPic ? bigImagePath : singleImagePath, slot);
                break;
            }
            case R.id.three_image1: {
                if (ClickThrottle.isFastClick()) return;
                selectedImage(threeImagePath1, 2);
                break;
            }
            case R.id.three_image2: {
                if (ClickThrottle.isFastClick()) return;
                selectedImage(threeImagePath2, 3);
                break;
            }
            case R.id.three_image3: {
                if (ClickThrottle.isFastClick()) return;
                selectedImage(threeImagePath3, 4);
                break;
            }
            case R.id.topic_layout:
            case R.id.topic_tv:
                // The selected topic comes back through onActivityResult with request code 18811;
                // the current topicId is passed in.
                ActivityNavigator.openTopicSelect(PublishCreationActivityOld.this, topicId, true, "选择话题", 18811);
                break;
            case R.id.topic_delete:
                topic_tv.setVisibility(View.GONE);
                topic_delete.setVisibility(View.GONE);
                topic_tv.setText("");
                // Resetting to 0 marks no topic for both publishing and checkUseSave.
                topicId = 0;
                break;
            case R.id.article_content_hint:
                openRichEditor();
                break;
            case R.id.button_publish://发布
                showPublishDialog(0);
                break;
            case R.id.button_save://保存草稿
                showPublishDialog(1);
                break;
            default:
                break;
        }
    }


    /**
     * Turns stored content into displayable HTML. It unescapes Java-style escapes, makes images
     * and mediaTarget videos fit the width, and strips one leading and one trailing double quote.
     * Whitespace-only content returns the empty string.
     */
    public String replaceStr() {
        String str = articleContent.trim();
        if (str.length() > 0) {
            // Unescaping runs before the quote stripping. For example, the stored text
            // "<p>a\"b</p>" (with outer quotes) becomes <p>a"b</p>: the escaped inner quote is
            // restored and the outer pair is removed.
            str = StringEscapeUtils.unescapeJava(str);
            // Injects an inline style into every <img> tag so that images scale to the preview
            // width while keeping their aspect ratio.
            str = str.replace("<img", "<img style=\"max-width:100%;height:auto\"");
            str = str.replace("<video class=\"mediaTarget\"",
                    "<video class=\"mediaTarget\" style=\"width:100%;height:auto\"");
            if (str.length() > 0) {
                if (str.startsWith("\"")) {
                    str = str.substring(1, str.length());
                }
                if (str.endsWith("\"")) {
                    str = str.substring(0, str.length() - 1);
                }
            }
        }

        return str;
    }

    /**
     * Chooses the option set from the current path: a path starting with http uses the remote
     * list, any other non-empty path uses the full list with re-crop, and an empty path uses the
     * basic list. imageSourceType records which set was used so that the callback can interpret
     * the tap.
     */
    public void selectedImage(String path, final int slot) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(mContext);
        if (!StringUtils.isEmpty(path)) {
            if (path.startsWith("https") || path.startsWith("http")) {
                imageSourceType = 0;
                builder.items(remoteImageOptions);
            } else {
                imageSourceType = 1;
                builder.items(allImageOptions);
            }
        } else {
            imageSourceType = 2;
            builder.items(basicImageOptions);
        }

        builder.itemsCallback(new MaterialDialog.ListCallback() {
            @Override
            public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                // imageSlot is set only when an option is tapped, so a dismissed dialog leaves the
                // previous slot unchanged. The picker, camera and crop results all read this value
                // when they return.
                imageSlot = slot;
                switch (imageSourceType) {
                    case 0:
                        if (remoteImageOptions[0].equals(text)) {
                            openAlbum();
                        } else if (remoteImageOptions[1].equals(text)) {
                            takePhotos();
                        } else if (remoteImageOptions[2].equals(text)) {
                            deleteImage();
                        }
                        break;
                    case 1:
                        if (allImageOptions[0].equals(text)) {
                            cropSelectedImage();
                        } else if (allImageOptions[1].equals(text)) {
                            openAlbum();
                        } else if (allImageOptions[2].equals(text)) {
                            takePhotos();
                        } else if (allImageOptions[3].equals(text)) {
                            deleteImage();
                        }
                        break;
                    case 2:
                        if (basicImageOptions[0].equals(text)) {
                            openAlbum();
                        } else if (basicImageOptions[1].equals(text)) {
                            takePhotos();
                        }
                        break;
                }
            }
        });
        builder.show();
    }
}
