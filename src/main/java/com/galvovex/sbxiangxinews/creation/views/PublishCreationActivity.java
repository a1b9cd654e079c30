/*
 * Runs the screen where a user composes an article: a title, a title-image mode (left small
 * picture, big picture or three pictures), an optional video, a topic, and an HTML body that is
 * edited on another screen and arrives back through EventBus. For a new article, initView restores
 * a draft kept in mCache under draftCacheKey or asks the server for a default topic. For an
 * existing article passed in as articleBean, fillFromArticle loads its pictures and then fetches
 * its body and topic. Picking a title picture goes selectedImage → pickImage or takePhotos →
 * onActivityResult(188) → CropperActivity → onActivityResult(requestCodeCrop) → setImage, and
 * every step routes by imageSlot. Publishing or saving to drafts goes through showPublishDialog,
 * which uploads pending title pictures before calling submitCreation. initView reads articleBean,
 * so getBundleExtras must have run before it.
 */
package com.galvovex.sbxiangxinews.creation.views;

import app.webview.ActivityNavigator;
import app.webview.ApiClient;
import app.webview.EventMessages;
import app.webview.FileSaver;
import app.webview.RequestParams;
import app.webview.TitleImageOptions;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.ThumbnailUtils;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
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
import com.galvovex.sbxiangxinews.base.BaseAppCompatActivity;
import com.galvovex.sbxiangxinews.creation.beans.CreationConfigBean;
import com.galvovex.sbxiangxinews.creation.beans.CreationSubmitBean;
import com.galvovex.sbxiangxinews.floatingAction.FloatingActionButton;
import com.galvovex.sbxiangxinews.floatingAction.FloatingActionMenu;
import com.galvovex.sbxiangxinews.socialHub.ArticalPublishContentActivity2;
import com.galvovex.sbxiangxinews.util.CropperActivity;
import com.galvovex.sbxiangxinews.util.DensityUtils;
import com.galvovex.sbxiangxinews.util.DrawableUtils;
import com.galvovex.sbxiangxinews.util.FileTypeUtil;
import com.galvovex.sbxiangxinews.util.ImageUtils;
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

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringEscapeUtils;
import org.greenrobot.eventbus.ThreadMode;

import richeditor.RichEditor3;

import topic.presenter.ImageUploader;

import api.ArticleApi;
import uploadview.UploadCallback;
import callback.ResultCallback;
import click.ClickThrottle;
import logging.Logger;
import tools.DarkModeUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 发布创作首页
 */
public class PublishCreationActivity extends BaseActivity implements PictureSelector.SelectorHost {

    @BindView(R.id.article_content_hint)
    TextView article_content_hint;
    /**
     * Shows the article body HTML; a short tap opens the full editor (see the touch listener in
     * initView), and its height is set from the measurement taken on editor_height.
     */
    @BindView(R.id.editor)
    RichEditor3 editor;
    /**
     * Gets the same HTML as editor in getArticalContent; once its page finishes loading, its body
     * scrollHeight is read and used as editor's height.
     */
    @BindView(R.id.editor_height)
    WebView editor_height;
    @BindView(R.id.file_delete)
    LinearLayout file_delete;
    @BindView(R.id.add_icon)
    ImageView add_icon;
    @BindView(R.id.single_image)
    ImageView single_image;
    @BindView(R.id.three_image1)
    ImageView three_image1;
    @BindView(R.id.three_image2)
    ImageView three_image2;
    @BindView(R.id.three_image3)
    ImageView three_image3;
    @BindView(R.id.edt_article_title)
    EditText edt_article_title;
    @BindView(R.id.spinner_title_image)
    Spinner spinnerTitleImage;
    @BindView(R.id.next_button)
    TextView next_button;
    @BindView(R.id.delete_iv)
    ImageView delete_iv;
    @BindView(R.id.topic_delete)
    ImageView topic_delete;
    @BindView(R.id.topic_layout)
    LinearLayout topic_layout;
    @BindView(R.id.topic_tv)
    TextView topic_tv;
    @BindView(R.id.dash)
    ImageView dash;
    @BindView(R.id.three_dash1)
    ImageView three_dash1;
    @BindView(R.id.three_dash2)
    ImageView three_dash2;
    @BindView(R.id.three_dash3)
    ImageView three_dash3;
    @BindView(R.id.three_framelayout1)
    FrameLayout three_framelayout1;
    @BindView(R.id.three_framelayout2)
    FrameLayout three_framelayout2;
    @BindView(R.id.three_framelayout3)
    FrameLayout three_framelayout3;

    @BindView(R.id.single_image_layout)
    RelativeLayout single_image_layout;
    /**
     * Shown for title-image modes 0 and 1 and hidden for mode 2; both single modes share the
     * single_image view inside it.
     */
    @BindView(R.id.single_image_title_layout)
    RelativeLayout single_image_parent_layout;
    /**
     * Holds the three picture frames and is visible only while the spinner is at position 2.
     */
    @BindView(R.id.three_images_title_layout)
    LinearLayout three_images_title_layout;

    @BindView(R.id.top_parent_layout)
    RelativeLayout top_parent_layout;

    @BindView(R.id.left_back)
    ImageView left_back;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.view1)
    View view1;
    @BindView(R.id.button_save)
    FloatingActionButton button_save;
    @BindView(R.id.button_publish)
    FloatingActionButton button_publish;
    @BindView(R.id.red_dot)
    TextView red_dot;
    @BindView(R.id.fa_artical_operation)
    FloatingActionMenu fa_artical_operation;

    @BindView(R.id.video_cb)
    ImageView video_cb;
    @BindView(R.id.video_layout)
    RelativeLayout video_layout;
    @BindView(R.id.video_hint)
    TextView video_hint;
    @BindView(R.id.video_icon)
    ImageView video_icon;
    @BindView(R.id.video_img)
    ImageView video_img;

    /**
     * Request code for CropperActivity, matched in onActivityResult; it must stay different from
     * 18811, 188 and 909, which that method also routes on.
     */
    protected int requestCodeCrop = 1002;

    /**
     * Menu for a title picture that has a local path. onSelection compares the tapped text with
     * each entry by index, so reordering the entries changes which action each label runs.
     */
    protected String[] optionsLocalWithCrop = {
            "重新剪裁",
            "本地选择",
            "拍照",
            "删除"
    };
    /**
     * Menu for a picture whose path starts with "http"; it has no re-crop entry because remote
     * pictures have no local original for cropImage.
     */
    protected String[] optionsRemote = {
            "本地选择",
            "拍照",
            "删除"
    };
    /**
     * Menu for an empty slot, which only offers ways to add a picture.
     */
    protected String[] optionsEmpty = {
            "本地选择",
            "拍照"
    };
    /**
     * The *ImagePath fields hold what is shown and submitted for each slot (a cropped local file
     * or a remote URL). The *LocalPath fields hold the picked original, which cropImage needs for
     * re-cropping. setImage deletes the files behind both kinds.
     */
    private String singleImagePath = "";
    private String bigImagePath = "";
    private String singleLocalPath = "";
    private String bigLocalPath = "";
    private String threeImagePath1 = "";
    private String threeImagePath2 = "";
    private String threeImagePath3 = "";
    private String threeLocalPath1 = "";
    private String threeLocalPath2 = "";
    private String threeLocalPath3 = "";
    //标题图类型：0左小图，1大图，2三图
    private int titleImageType = 0;
    /**
     * Set by selectedImage to 0 (remote), 1 (local) or 2 (empty) just before the menu is shown.
     * The item callback reads it to decide which option array the tapped text is matched against.
     */
    private int selectOptionType;
    //待上传的标题图
    private LinkedHashMap<String, String> pendingImages = new LinkedHashMap<>();
    //话题id
    private long topicId = 0;
    //文章编辑数据类
    private AudioArticleBean articleBean;
    /**
     * Read from the extras and passed unchanged both to the second page and to submitCreation.
     */
    private boolean isSubList;

    /**
     * 是否选择视频文章
     */
    private boolean isVideoArticle = false;

    /**
     * Picked video file: v() on Android Q, s() otherwise. Blank means no local video, which the
     * next-button check looks at.
     */
    private String videoPath;

    /**
     * Path of the JPEG thumbnail written on the background thread in handleVideoResult, or
     * restored from the draft.
     */
    private String videoThumbPath;

    /**
     * Fed back to the video picker through setSelectedMedia so the previous pick is preselected.
     * The delete button clears it, and a result with no data reuses it.
     */
    private ArrayList<LocalMedia> selectedMedia;

    private ImageUploader imageUploader;

    private MaterialDialog loadingDialog;

    //当前操作的图片位置：0左小图，1大图，2-4三图
    private int imageSlot;
    /**
     * True only in big-picture mode. For slots 0 and 1, setImage uses it to choose between
     * bigImagePath and singleImagePath, and the single_image_layout click passes slot 1 when it is
     * true.
     */
    private boolean isBigPicture;
    /**
     * Aspect ratios read from config in initView as numeric strings. Float.valueOf parses them,
     * and it throws NumberFormatException for a non-numeric value. They size the preview frames
     * and are sent to the cropper.
     */
    private String normalImageRatio;
    private String threeImageRatio;

    private boolean editorHeightMeasured;

    /**
     * Time of the last ACTION_DOWN on editor; together with clickTimeout it decides whether a
     * touch counts as a short tap.
     */
    private long touchDownTime;
    /**
     * Cleaned body HTML set by getArticalContent, or by the detail fetch and draft restore. It
     * stays null until one of these runs, which is why the checks on it use isBlank and isEmpty.
     */
    private String content;

    /**
     * In milliseconds. Example: down at 1000 and up at 1150 gives 150 < 200, so the editor opens;
     * up at 1250 gives 250, so nothing happens.
     */
    private int clickTimeout = 200;

    //避免多次上传
    private boolean isUploading = false;

    /**
     * Tinted checked icon built once by setLeftCheckImage and then reused, so it keeps the
     * dialogColor that was in effect when it was first made.
     */
    Bitmap checkBitmap;

    /**
     * The exit-confirm dialog built by cancelAction; both of its buttons dismiss it before
     * finishing.
     */
    AlertDialog dialog = null;

    /**
     * A single fixed key, so only one draft exists at a time; initView, saveData and clearData all
     * read or write it.
     */
    private String draftCacheKey = "save_creation_data";

    @Override
    protected boolean ActivityIsBackUp() {
        return true;
    }

    @Override
    protected String ActivityTitle() {
        return "发布文章";
    }

    @Override
    protected int getContentViewLayoutID() {
        // Both this layout and the older-version one must contain every view id bound above,
        // because the fields are bound from whichever one is in use.
        return R.layout.activity_publish_creation;
    }

    @Override
    protected int getContentViewLayoutOlderVersionID() {
        return R.layout.activity_publish_creation_older;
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
    public void onNetDisConnect() {
    }

    @Override
    public void onNetConnected(NetworkUtils.NetType type) {
    }

    /**
     * Routes by request code: 18811 is the topic picker, requestCodeCrop the cropper, 188 a
     * gallery or camera picture, and 909 a video.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The topic branch does not check resultCode; it only needs extras with a non-blank id and
        // name.
        if (requestCode == 18811 && data != null) {
            BaseBundle bundle = data.getExtras();
            if (bundle != null) {
                String topicID = bundle.getString("id", "");
                String name = bundle.getString("name", "");
                if (!StringUtils.isBlank(topicID) && !StringUtils.isBlank(name)) {
                    topic_tv.setText(name);
                    topic_tv.setVisibility(View.VISIBLE);
                    topic_delete.setVisibility(View.VISIBLE);
                    // A non-numeric id still shows the new name but leaves topicId at its old
                    // value. For example, id "abc" with name "X" shows X while keeping the
                    // previous topic id.
                    if (StringUtils.isNumeric(topicID))
                        topicId = Long.valueOf(topicID);
                }
            }
        } else if (requestCode == requestCodeCrop && resultCode == RESULT_OK && data != null) {
            // Passing false to setImage deletes the previously shown cropped file but keeps the
            // picked original, so "re-crop" stays available. imgRatio is only logged.
            String cropperPath = data.getExtras().getString("cropper_image");
            String imgRatio = data.getExtras().getString("imgRatio");
            Logger.d(BaseAppCompatActivity.TAG_LOG, BaseAppCompatActivity.TAG_LOG + "cropper image:" + cropperPath);
            Logger.d(BaseAppCompatActivity.TAG_LOG, BaseAppCompatActivity.TAG_LOG + "cropper imgRatio:" + imgRatio);
            setImage(cropperPath, false);

        } else if (requestCode == 188) {//图片
            if (data != null) {
                ArrayList<LocalMedia> result = PictureSelector.obtainSelectResult(data);
                // Only a result with exactly one item is used; anything else is ignored without
                // feedback.
                if (result != null && result.size() == 1) {
                    LocalMedia photoInfo = result.get(0);
                    // Takes v() and falls back to u() when v() is blank.
                    String imagePath = photoInfo.v();
                    if (StringUtils.isBlank(imagePath)) {
                        imagePath = photoInfo.u();
                    }
                    // The original is stored in the slot's LocalPath now, but the shown path
                    // changes only when the crop result comes back. If the user cancels the crop,
                    // the preview keeps its old picture.
                    if (imageSlot == 0) {
                        singleLocalPath = imagePath;
                    } else if (imageSlot == 1) {
                        bigLocalPath = imagePath;
                    } else if (imageSlot == 2) {
                        threeLocalPath1 = imagePath;
                    } else if (imageSlot == 3) {
                        threeLocalPath2 = imagePath;
                    } else if (imageSlot == 4) {
                        threeLocalPath3 = imagePath;
                    }
                    // If both candidates are empty, the slot's local path has already been cleared
                    // and no cropper is started.
                    if (!StringUtils.isEmpty(imagePath)) {
                        Intent intent = new Intent(mContext, CropperActivity.class);
                        Bundle bd = new Bundle();
                        bd.putString("cropper_filePath", imagePath);
                        bd.putString("imgRatio", getImgTypeRatio());
                        bd.putFloat("imgRatioFloat", getImgTypeRatioFloat());
                        intent.putExtras(bd);
                        startActivityForResult(intent, requestCodeCrop);
                    }
                }

            }

        } else if (requestCode == 909) {
            // Passes the intent so handleVideoResult reads the new selection; a null data intent
            // makes it keep the earlier selectedMedia.
            handleVideoResult(data, null);
        }
    }

    /**
     * The empty path together with the delete flag removes both the shown file and the local
     * original and clears both fields for the current slot.
     */
    private void deleteImage() {
        setImage("", true);
    }

    /**
     * JavaScript is turned on because the height measurement in initView runs evaluateJavascript.
     * LOAD_NO_CACHE makes each load read fresh content. In the shown code this is applied only to
     * editor_height.
     */
    private void configureWebView(WebView webView) {
        WebSettings webSettings = webView.getSettings();
        webView.getSettings().setBlockNetworkLoads(false);
        //开启DomStorage缓存
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        //缩放至屏幕大小
        webSettings.setLoadWithOverviewMode(true);
    }

    /**
     * Sends the current body to ArticalPublishContentActivity2 in the extras. Nothing is read back
     * through an activity result; this screen updates only when an ArticleContentEvent reaches
     * getArticalContent.
     */
    private void openEditor() {
        ToastUtils.show("打开编辑器页面");
        Intent intent = new Intent(mContext, ArticalPublishContentActivity2.class);
        Bundle bundle = new Bundle();
        bundle.putString("articalPublishContent", content);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * The gallery opens only if every requested media permission is granted. Its result uses code
     * 188, the same as takePhotos, so both go through the same crop path in onActivityResult.
     */
    private void pickImage() {
        String alertMessage = String.format(mContext.getResources().getString(R.string.permission_media_hint), "示例新闻");
        ReaderApplication.getInstace().checkPrivacyAndStartPermissionRequest(PublishCreationActivity.this, alertMessage,
                new ReaderApplication.PermissionCallback() {
                    @Override
                    public void onResult(boolean allGranted) {
                        if (allGranted) {
                            // 打开相册选择单张图片
                            PictureSelector.create(PublishCreationActivity.this)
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
                                    .forResult(188);
                        }
                    }
                }, FileSaver.getMediaPermissions()
        );
    }

    /**
     * 重新剪裁已选的本地图片
     */
    private void cropImage() {
        String filePath = "";
        if (imageSlot == 0) {
            if (!StringUtils.isEmpty(singleLocalPath) && new File(singleLocalPath).exists()) {
                filePath = singleLocalPath;
            }
        } else if (imageSlot == 1) {
            if (!StringUtils.isEmpty(bigLocalPath) && new File(bigLocalPath).exists()) {
                filePath = bigLocalPath;
            }
        } else if (imageSlot == 2) {
            if (!StringUtils.isEmpty(threeLocalPath1) && new File(threeLocalPath1).exists()) {
                filePath = threeLocalPath1;
            }
        } else if (imageSlot == 3) {
            if (!StringUtils.isEmpty(threeLocalPath2) && new File(threeLocalPath2).exists()) {
                filePath = threeLocalPath2;
            }
        } else if (imageSlot == 4) {
            if (!StringUtils.isEmpty(threeLocalPath3) && new File(threeLocalPath3).exists()) {
                filePath = threeLocalPath3;
            }
        }

        if (!StringUtils.isEmpty(filePath)) {
            Intent intent = new Intent(mContext, CropperActivity.class);
            Bundle bd = new Bundle();
            bd.putString("cropper_filePath", filePath);
            bd.putString("imgRatio", getImgTypeRatio());
            bd.putFloat("imgRatioFloat", getImgTypeRatioFloat());
            intent.putExtras(bd);
            startActivityForResult(intent, requestCodeCrop);
        }
    }

    /**
     * For slots 0 and 1, isBigPicture (not imageSlot) picks the field to replace. The old shown
     * file is deleted only if it exists locally, so a remote URL fails exists() and is left alone.
     * With isDelete true, the slot's original is also deleted and its LocalPath cleared. Example:
     * re-cropping slot 2 deletes the old cropped file, stores the new path and shows it.
     */
    private void setImage(String path, boolean isDelete) {
        if (imageSlot == 0 || imageSlot == 1) {
            if (isBigPicture) {
                if (!StringUtils.isEmpty(bigImagePath) && new File(bigImagePath).exists())
                    new File(bigImagePath).delete();
                if (isDelete) {
                    if (!StringUtils.isEmpty(bigLocalPath) && new File(bigLocalPath).exists()) {
                        new File(bigLocalPath).delete();
                        bigLocalPath = "";
                    }
                }
                bigImagePath = path;
            } else {
                if (!StringUtils.isEmpty(singleImagePath) && new File(singleImagePath).exists())
                    new File(singleImagePath).delete();
                if (isDelete) {
                    if (!StringUtils.isEmpty(singleLocalPath) && new File(singleLocalPath).exists()) {
                        new File(singleLocalPath).delete();
                        singleLocalPath = "";
                    }
                }
                singleImagePath = path;
            }

            // Both single modes draw into the same single_image view.
            Glide.with(mContext).load(path).into(single_image);
        } else if (imageSlot == 2) {
            if (!StringUtils.isEmpty(threeImagePath1) && new File(threeImagePath1).exists())
                new File(threeImagePath1).delete();
            if (isDelete) {
                if (!StringUtils.isEmpty(threeLocalPath1) && new File(threeLocalPath1).exists()) {
                    new File(threeLocalPath1).delete();
                    threeLocalPath1 = "";
                }
            }
            threeImagePath1 = path;
            Glide.with(mContext).load(path).into(three_image1);
        } else if (imageSlot == 3) {
            if (!StringUtils.isEmpty(threeImagePath2) && new File(threeImagePath2).exists())
                new File(threeImagePath2).delete();
            if (isDelete) {
                if (!StringUtils.isEmpty(threeLocalPath2) && new File(threeLocalPath2).exists()) {
                    new File(threeLocalPath2).delete();
                    threeLocalPath2 = "";
                }
            }
            threeImagePath2 = path;
            Glide.with(mContext).load(path).into(three_image2);
        } else if (imageSlot == 4) {
            if (!StringUtils.isEmpty(threeImagePath3) && new File(threeImagePath3).exists())
                new File(threeImagePath3).delete();
            if (isDelete) {
                if (!StringUtils.isEmpty(threeLocalPath3) && new File(threeLocalPath3).exists()) {
                    new File(threeLocalPath3).delete();
                    threeLocalPath3 = "";
                }
            }
            threeImagePath3 = path;
            Glide.with(mContext).load(path).into(three_image3);
        }
    }

    /**
     * Feeds the selector's result through the same 188 branch of onActivityResult as a gallery
     * pick.
     */
    @Override
    public void onSelectFinish(PictureSelector.SelectorResult result) {
        onActivityResult(188, RESULT_OK, result.mResultData);
    }

    //选择视频
    public void PictureSelectorVideo() {
        String alertMessage = String.format(mContext.getResources().getString(R.string.permission_media_hint), "示例新闻");
        ReaderApplication.getInstace().checkPrivacyAndStartPermissionRequest(PublishCreationActivity.this, alertMessage,
                new ReaderApplication.PermissionCallback() {
                    @Override
                    public void onResult(boolean allGranted) {
                        if (allGranted) {
                            // 打开相册选择单个视频，时长受配置限制
                            PictureSelector.create(PublishCreationActivity.this)
                                    .openGallery(PictureMimeType.ofVideo())
                                    .setImageLoader(ApiClient.getInstance().getImageLoader()).setVideoMaxSecond(readApp.configBean.DetailsSetting.upload_video_max_minute * 60).setCompressEngine(ImageFilterUtils.getCompressEngine())
                                    .setMaxSelectNum(1)
                                    .setMinSelectNum(1)
                                    .setImageSpanCount(4)
                                    .setSelectionMode(1)
                                    .setVideoQuality(PictureMimeType.ofVideoQuality()).setCrop(true)
                                    .setCamera(false).setGif(true)
                                    .setOutputCameraPath(DarkModeUtils.getOutputPath(mContext))
                                    .setVideoEngine(new FileTypeUtil.VideoEngine())
                                    .setImageEngine(new FileTypeUtil.ImageEngine())
                                    .setPreview(false)
                                    .setSelectedMedia(selectedMedia)
                                    .forResult(909);

                        }
                    }
                }, FileSaver.getMediaPermissions()
        );
    }

    /**
     * Builds the exit dialog. Save writes the draft and finishes; the other button writes an empty
     * draft and finishes. The local view1 hides the field of the same name and refers to a divider
     * inside the dialog.
     */
    @Override
    public void cancelAction() {
        final View inflate = LayoutInflater.from(mContext).inflate(R.layout.video_edit_dialog, null);  //获得dialog的view.
        TextView tv_content = (TextView) inflate.findViewById(R.id.edit_content);
        tv_content.setTextColor(dialogColor);

        TextView tv_edit_yes = (TextView) inflate.findViewById(R.id.edit_save);
        tv_edit_yes.setTextColor(dialogColor);

        TextView tv_edit_no = (TextView) inflate.findViewById(R.id.edit_cancle);
        View view1 = inflate.findViewById(R.id.view1);
        View view2 = inflate.findViewById(R.id.view2);
        if (readApp.isDarkMode) {
            view1.setBackgroundColor(getResources().getColor(R.color.item_bg_color_dark));
            view2.setBackgroundColor(getResources().getColor(R.color.item_bg_color_dark));
        }

        tv_edit_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {  //退出并保存
                saveData();
                if (dialog != null) {
                    dialog.dismiss();
                }
                finish();
            }
        });
        tv_edit_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {  //不保存退出
                clearData();
                if (dialog != null) {
                    dialog.dismiss();
                }
                finish();
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);  //创建AlertDialog对象
        builder.setView(inflate);   //设置AlertDialog 对象的view。

        dialog = builder.create();  //通过建造者获得AlertDialog对象。
        dialog.show();  //显示dialog
        // The 300dp width is applied after show(), by which point the dialog's window has been set
        // up.
        dialog.getWindow().setLayout(DensityUtils.dp2px(mContext, 300), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Decides whether leaving should ask about saving. It is always false when editing an existing
     * article. Otherwise it is true if there is any body, trimmed title, topic, or picture in the
     * current mode. Example: in mode 0 with only bigImagePath set, no picture is counted.
     */
    public boolean checkUseSave() {
        if (articleBean != null) {
            return false;
        }
        String titleEdit = edt_article_title.getText().toString().trim();
        boolean hasImg = false;
        if (titleImageType == 0) {
            hasImg = !StringUtils.isBlank(singleImagePath);
        } else if (titleImageType == 1) {
            hasImg = !StringUtils.isBlank(bigImagePath);
        } else if (titleImageType == 2) {
            hasImg = !StringUtils.isBlank(threeImagePath1) || !StringUtils.isBlank(threeImagePath2) || !StringUtils.isBlank(threeImagePath3);
        }
        if (!StringUtils.isBlank(content) || !StringUtils.isBlank(titleEdit)
                || hasImg || topicId != 0) {
            return true;
        }
        return false;
    }

    /**
     * 关闭页面
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getArticalContent(EventMessages.CloseEvent event) {
        if (event != null) {
            clearData();
            finish();
        }
    }

    /**
     * A "changeData" bean switches the screen into edit mode; when there are no extras,
     * articleBean stays null and the screen starts a new article.
     */
    @Override
    protected void getBundleExtras(Bundle extras) {
        if (extras != null) {
            articleBean = (AudioArticleBean) extras.getSerializable("changeData");
            isSubList = extras.getBoolean("isSubList", false);

        }
    }

    @Override
    protected void initData() {

    }

    /**
     * Slots 0 and 1 use the configured normal ratio. If that is blank, slot 0 falls back to "43"
     * and slot 1 to "169". Slots 2–4 use the three-picture ratio, falling back to "43". Example:
     * slot 1 with no config returns "169", while slot 1 with config "1.5" returns "1.5".
     */
    public String getImgTypeRatio() {
        String imgRatio = "43";
        if (imageSlot == 0 || imageSlot == 1) {
            if (!StringUtils.isBlank(normalImageRatio)) {
                imgRatio = normalImageRatio;
            } else if (imageSlot == 1) {
                imgRatio = "169";
            }
        } else {
            if (!StringUtils.isBlank(threeImageRatio)) {
                imgRatio = threeImageRatio;
            }
        }
        return imgRatio;
    }

    /**
     * Same selection as getImgTypeRatio, but it has no per-slot defaults: it returns 0 when the
     * config string is blank. Both values go to the cropper together.
     */
    public float getImgTypeRatioFloat() {
        float imgRatio = 0;
        if (imageSlot == 0 || imageSlot == 1) {
            if (!StringUtils.isBlank(normalImageRatio)) {
                imgRatio = Float.valueOf(normalImageRatio);
            }
        } else {
            if (!StringUtils.isBlank(threeImageRatio)) {
                imgRatio = Float.valueOf(threeImageRatio);
            }
        }
        return imgRatio;
    }

    /**
     * 同步发布第二页回传的标题图、话题和标签
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getPage2Parameter(EventMessages.PublishEvent event) {
        if (articleBean != null && event != null) {
            articleBean.setPic1(event.pic1);
            articleBean.setPic2(event.pic2);
            articleBean.setPic3(event.pic3);
            articleBean.setLinkID((int) event.linkID);
            articleBean.setLabels(event.labels);
            articleBean.titleImageType = event.titleImageType;
            if (event.titleImageType == 2) {
                articleBean.setIsThreeArticleImg(1);
            } else {
                articleBean.setIsThreeArticleImg(0);
                articleBean.setIsTripleGraph(0);
            }
            articleBean.setBigPic(event.bigPic);
        }
    }

    @Override
    @SuppressLint("RestrictedApi")
    protected void initView() {
        // The guard prevents registering twice, which EventBus rejects; onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (readApp.isDarkMode) {
            // The casts require these backgrounds to be GradientDrawables. Making them transparent
            // in dark mode changes only the fill and leaves the stroke.
            GradientDrawable gradientDrawable = (GradientDrawable) dash.getBackground();
            gradientDrawable.setColor(Color.TRANSPARENT);
            GradientDrawable gradientDrawable1 = (GradientDrawable) three_dash1.getBackground();
            gradientDrawable1.setColor(Color.TRANSPARENT);
            GradientDrawable gradientDrawable2 = (GradientDrawable) three_dash2.getBackground();
            gradientDrawable2.setColor(Color.TRANSPARENT);
            GradientDrawable gradientDrawable3 = (GradientDrawable) three_dash3.getBackground();
            gradientDrawable3.setColor(Color.TRANSPARENT);
        }
        Drawable drawable = getResources().getDrawable(R.drawable.custom_column);
        // mutate() gives this view its own drawable state, so later changes to it do not reach
        // other users of the same resource.
        add_icon.setImageDrawable(drawable.mutate());
        int imageId = R.drawable.ic_topic_discuss_cotent_add_video;
        if (ReaderApplication.getInstace().isDarkMode) {
            imageId = R.drawable.ic_topic_discuss_cotent_add_video_dark;
        }
        video_img.setImageResource(imageId);

        // Height = width / ratio. Example: 100dp at density 2 gives 200px; with ratio "1.5" the
        // height is (int)(200 / 1.5) = 133px. The older layout uses 120dp as the width.
        normalImageRatio = readApp.configBean.NewsListSetting.leftImageShowNormalRatio;
        if (!StringUtils.isBlank(normalImageRatio)) {
            float imgRatio = Float.valueOf(normalImageRatio);
            ViewGroup.LayoutParams layoutParams = single_image_layout.getLayoutParams();
            int pxWidth = layoutParams.width = DensityUtils.dp2px(mContext, readApp.olderVersion ? 120f : 100f);
            layoutParams.height = (int) (pxWidth / imgRatio);
            single_image_layout.setLayoutParams(layoutParams);
        }
        threeImageRatio = readApp.configBean.NewsListSetting.listThreeArticalImageShowNormalRatio;
        if (!StringUtils.isBlank(threeImageRatio)) {
            float imgRatio = Float.valueOf(threeImageRatio);
            // The first frame's computed size is copied to the other two, so all three previews
            // match.
            ViewGroup.LayoutParams layoutParams = three_framelayout1.getLayoutParams();
            int pxWidth = layoutParams.width = DensityUtils.dp2px(mContext, readApp.olderVersion ? 120f : 100f);
            layoutParams.height = (int) (pxWidth / imgRatio);
            three_framelayout1.setLayoutParams(layoutParams);

            ViewGroup.LayoutParams layoutParams2 = three_framelayout2.getLayoutParams();
            layoutParams2.width = layoutParams.width;
            layoutParams2.height = layoutParams.height;
            three_framelayout2.setLayoutParams(layoutParams2);
            ViewGroup.LayoutParams layoutParams3 = three_framelayout3.getLayoutParams();
            layoutParams3.width = layoutParams.width;
            layoutParams3.height = layoutParams.height;
            three_framelayout3.setLayoutParams(layoutParams3);
        }
        initOSS();
        if (readApp.isOneKeyGray) {
            red_dot.setTextColor(dialogColor);
            button_publish.setImageDrawable(getResources().getDrawable(R.drawable.ic_artical_publish_gray));
            button_save.setImageDrawable(getResources().getDrawable(R.drawable.ic_artical_save_gray));
            delete_iv.setColorFilter(dialogColor);
        }
        int radius = DensityUtils.dp2px(mContext, 4);
        GradientDrawable nextButtonBackground = DrawableUtils.createRoundShape(radius, dialogColor, true, 1);
        next_button.setBackground(nextButtonBackground);
        // Toggles video mode and its views. fillFromArticle disables this checkbox, so an existing
        // article cannot switch between video and non-video.
        video_cb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isVideoArticle = !isVideoArticle;
                video_layout.setVisibility(isVideoArticle ? View.VISIBLE : View.GONE);
                video_hint.setVisibility(isVideoArticle ? View.VISIBLE : View.GONE);
                setLeftCheckImage(isVideoArticle);
            }
        });
        //顶部框架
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
        if (Color.WHITE == Color.parseColor(readApp.configBean.TopOldSetting.toolbar_bg)) {
            setStatusBar();
        }

        // Position handed to the spinner after its listener is installed: the draft's type when a
        // draft is restored, otherwise 0.
        int spinnerSelection;
        // A draft is restored only when saveFlag is set, and clearData writes a bean with saveFlag
        // false to mean "no draft". saveData writes the title, video, content, the title-image
        // type with its pictures, and the topic.
        CreationSubmitBean submitBean = (CreationSubmitBean) mCache.getAsObject(draftCacheKey);
        if (articleBean == null && submitBean != null && submitBean.saveFlag) {
            // "" + forces string concatenation so setText gets a String built from whatever the
            // draft holds.
            edt_article_title.setText("" + submitBean.title);
            spinnerSelection = submitBean.titleImageType;

            isVideoArticle = submitBean.isVideoArticle;
            video_layout.setVisibility(isVideoArticle ? View.VISIBLE : View.GONE);
            video_hint.setVisibility(isVideoArticle ? View.VISIBLE : View.GONE);
            setLeftCheckImage(isVideoArticle);
            // The video is restored only when both the thumbnail and the file path are present; a
            // draft with just one of them shows no video.
            if (!StringUtils.isBlank(submitBean.videoPicPath) && !StringUtils.isBlank(submitBean.videoFilePath)) {
                videoThumbPath = submitBean.videoPicPath;
                videoPath = submitBean.videoFilePath;
                showVideoThumbnail(videoThumbPath);
            }
            topicId = submitBean.topicID;
            String topicName = submitBean.topicName;
            if (!StringUtils.isBlank(topicName) && topicId != 0) {
                topic_tv.setText(topicName);
                topic_tv.setVisibility(View.VISIBLE);
                topic_delete.setVisibility(View.VISIBLE);
            }
            content = submitBean.content;
            // Sends the stored body through the same cleanup and WebView loading that edits from
            // the editor get.
            if (!StringUtils.isEmpty(content))
                getArticalContent(new EventMessages.ArticleContentEvent(content, content));
            // bigPic is checked before titleImageType. The spinner listener later sets
            // titleImageType and isBigPicture again from the selected position and reloads the
            // matching previews.
            if (submitBean.bigPic == 1) {
                bigImagePath = submitBean.pic1;
                titleImageType = 1;
                isBigPicture = true;
                Glide.with(mContext).load(bigImagePath).into(single_image);
            } else if (submitBean.titleImageType == 2) {
                threeImagePath1 = submitBean.pic1;
                threeImagePath2 = submitBean.pic2;
                threeImagePath3 = submitBean.pic3;
                titleImageType = 2;
                Glide.with(mContext).load(threeImagePath1).into(three_image1);
                Glide.with(mContext).load(threeImagePath2).into(three_image2);
                Glide.with(mContext).load(threeImagePath3).into(three_image3);
            } else {
                singleImagePath = submitBean.pic1;
                Glide.with(mContext).load(singleImagePath).into(single_image);
            }
        } else {
            // Reached for a new article without a draft, and also in edit mode, where no request
            // is made. The returned topicId is stored even when the topic title is blank, in which
            // case the topic views stay hidden.
            if (articleBean == null) new ArticleApi(mContext).getCreationConfig(RequestParams.getCommonParams().get("uid"), new ResultCallback<CreationConfigBean>() {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(CreationConfigBean result) {
                    if (result != null) {
                        String topicTitle = result.topicTitle;
                        topic_tv.setText(result.topicTitle);
                        if (!StringUtils.isBlank(topicTitle)) {
                            topic_tv.setVisibility(View.VISIBLE);
                            topic_delete.setVisibility(View.VISIBLE);
                        }
                        topicId = result.topicID;
                    }
                }

                @Override
                public void onFail(CreationConfigBean error) {
                }
            });
            spinnerSelection = 0;
        }

        // Positions 0, 1 and 2 map to titleImageType 0, 1 and 2, so TitleImageOptions.normalTypes
        // must list its options in that order.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, R.layout.title_image_spinner_item, TitleImageOptions.normalTypes);
        adapter.setDropDownViewResource(R.layout.title_image_spinner_dropdown_item);
        spinnerTitleImage.setAdapter(adapter);
        spinnerTitleImage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Each branch switches the visible layout and either reloads that mode's saved
                // picture or clears the view. Paths from other modes are kept, so switching back
                // shows them again.
                if (position == 0) {//左小图
                    titleImageType = 0;
                    three_images_title_layout.setVisibility(View.GONE);
                    single_image_parent_layout.setVisibility(View.VISIBLE);
                    isBigPicture = false;
                    if (!StringUtils.isEmpty(singleImagePath)) {
                        Glide.with(mContext).load(singleImagePath).into(single_image);
                    } else {
                        single_image.setImageBitmap(null);
                    }
                } else if (position == 1) {//大图
                    titleImageType = 1;
                    three_images_title_layout.setVisibility(View.GONE);
                    single_image_parent_layout.setVisibility(View.VISIBLE);
                    isBigPicture = true;
                    if (!StringUtils.isEmpty(bigImagePath)) {
                        Glide.with(mContext).load(bigImagePath).into(single_image);
                    } else {
                        single_image.setImageBitmap(null);
                    }
                } else if (position == 2) {//三图
                    titleImageType = 2;
                    three_images_title_layout.setVisibility(View.VISIBLE);
                    single_image_parent_layout.setVisibility(View.GONE);
                    isBigPicture = false;
                    if (!StringUtils.isEmpty(threeImagePath1)) {
                        Glide.with(mContext).load(threeImagePath1).into(three_image1);
                    } else {
                        three_image1.setImageBitmap(null);
                    }
                    if (!StringUtils.isEmpty(threeImagePath2)) {
                        Glide.with(mContext).load(threeImagePath2).into(three_image2);
                    } else {
                        three_image2.setImageBitmap(null);
                    }
                    if (!StringUtils.isEmpty(threeImagePath3)) {
                        Glide.with(mContext).load(threeImagePath3).into(three_image3);
                    } else {
                        three_image3.setImageBitmap(null);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        spinnerTitleImage.setSelection(spinnerSelection);
        article_content_hint.setVisibility(View.VISIBLE);

        if (readApp.isDarkMode) {
            editor.setEditorBackgroundColor(getResources().getColor(R.color.card_bg_color_dark));
        }
        // With no body, the editor is hidden and only the hint stays visible to receive taps.
        if (StringUtils.isBlank(content)) editor.setVisibility(View.GONE);
        // 短按正文区域时打开编辑器
        editor.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        long touchUpTime = System.currentTimeMillis();
                        if (touchUpTime - touchDownTime < clickTimeout) {
                            openEditor();
                        }
                        break;
                    case MotionEvent.ACTION_DOWN:
                        touchDownTime = System.currentTimeMillis();
                        break;
                }
                return true;
            }
        });

        editor_height.setWebChromeClient(new WebChromeClient());
        // 用隐藏的WebView测量正文高度
        editor_height.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (!editorHeightMeasured) {
                    editor_height.evaluateJavascript("javascript: document.querySelector(\"body\").scrollHeight", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String height) {
                            if (!StringUtils.isBlank(height) && StringUtils.isNumeric(height)) {

                                int result = Integer.valueOf(height);
                                int editorHeight = (int) (result * getResources().getDisplayMetrics().density);
                                ViewGroup.LayoutParams layoutParams = editor.getLayoutParams();
                                layoutParams.height = editorHeight;
                                editor.setLayoutParams(layoutParams);
                            }
                        }
                    });
                }
            }
        });
        // Settings are applied here; the first page load happens only when getArticalContent runs.
        configureWebView(editor_height);

        // Runs after the spinner's setSelection, so in edit mode its own setSelection takes over.
        fillFromArticle();
    }

    /**
     * In edit mode: bigPic wins over either three-picture flag, and anything else is treated as a
     * left small picture. Article type 2 means video, and its remote thumbnail is shown. The
     * checkbox is locked, then the body and topic are fetched from the server.
     */
    private void fillFromArticle() {
        if (articleBean != null) {
            String imageUrl1 = articleBean.getPic1();
            String imageUrl2 = articleBean.getPic2();
            String imageUrl3 = articleBean.getPic3();
            int bigPic = articleBean.getBigPic();
            int threeArticleType = articleBean.getIsTripleGraph();
            int threeArticleImgType = articleBean.getIsThreeArticleImg();
            edt_article_title.setText("" + articleBean.getTitle());

            if (bigPic == 1) {
                bigImagePath = imageUrl1;
                titleImageType = 1;
                isBigPicture = true;
                spinnerTitleImage.setSelection(1);
                Glide.with(mContext).load(bigImagePath).into(single_image);
            } else if (threeArticleType == 1 || threeArticleImgType == 1) {
                threeImagePath1 = imageUrl1;
                threeImagePath2 = imageUrl2;
                threeImagePath3 = imageUrl3;
                titleImageType = 2;
                spinnerTitleImage.setSelection(2);
                Glide.with(mContext).load(threeImagePath1).into(three_image1);
                Glide.with(mContext).load(threeImagePath2).into(three_image2);
                Glide.with(mContext).load(threeImagePath3).into(three_image3);
            } else {
                singleImagePath = imageUrl1;
                Glide.with(mContext).load(singleImagePath).into(single_image);
            }

            if (articleBean.getArticleType() == 2) {
                isVideoArticle = true;
                String thumbPath = articleBean.getVideoImgUrl();
                if (!StringUtils.isBlank(thumbPath)) {
                    showVideoThumbnail(thumbPath);
                }
            }
            video_layout.setVisibility(isVideoArticle ? View.VISIBLE : View.GONE);
            video_hint.setVisibility(isVideoArticle ? View.VISIBLE : View.GONE);
            setLeftCheckImage(isVideoArticle);
            video_cb.setEnabled(false);
            //获取文章内容
            new ArticleApi(mContext).getArticleDetail(RequestParams.getCommonParams().get("uid"), articleBean.getFileID() + "", new ResultCallback<AudioArticleBean>() {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(AudioArticleBean result) {
                    // Any exception while applying the detail, including a null result, is printed
                    // and ignored, which leaves the screen as filled so far.
                    try {
                        String data = result.getContent();
                        if (articleBean != null) {
                            articleBean.setContent(data);
                            //标签
                            articleBean.setLabels(result.getLabels());
                        }

                        content = data;
                        if (!StringUtils.isEmpty(result.getTopicName())) {
                            topic_tv.setText(result.getTopicName());
                            topic_tv.setVisibility(View.VISIBLE);
                            topic_delete.setVisibility(View.VISIBLE);
                        }
                        // The topic id is taken from linkID even when the topic name is empty and
                        // the topic views stay hidden.
                        topicId = result.getLinkID();
                        if (!StringUtils.isEmpty(content))
                            getArticalContent(new EventMessages.ArticleContentEvent(content, content));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFail(AudioArticleBean error) {
                }
            });
        }
    }

    /**
     * Takes the selection from the intent first, then from the passed list, otherwise keeps the
     * previous one, and returns if it is empty. On Android Q the thumbnail comes from MediaStore
     * using the numeric last path segment of s() as the media id; otherwise ThumbnailUtils reads
     * the file. A non-numeric segment makes Long.valueOf throw, which the outer catch swallows
     * before any dialog is shown.
     */
    private void handleVideoResult(Intent intent, ArrayList<LocalMedia> selectedMedia_) {

        if (intent != null) {
            selectedMedia = PictureSelector.obtainSelectResult(intent);
        } else if (selectedMedia_ != null) {
            selectedMedia = selectedMedia_;
        }
        if (selectedMedia == null)
            selectedMedia = new ArrayList<>();

        if (selectedMedia.size() == 0) {
            return;
        }

        videoPath = DarkModeUtils.isAndroidQ() ? selectedMedia.get(0).v() : selectedMedia.get(0).s();

        //生成视频缩略图
        try {
            Bitmap bitmap = null;
            if (DarkModeUtils.isAndroidQ()) {
                String path = selectedMedia.get(0).s();
                String[] split = path.split("/");
                String filename = split[split.length - 1];
                long videoId = Long.valueOf(filename);
                bitmap = getThumbnail(mContext.getContentResolver(),
                        videoId);

            } else {
                bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MICRO_KIND);
            }
            final Bitmap thumbBitmap = bitmap;
            // The name has one-second resolution, so two picks in the same second write
            // tempVideoThumbnail<stamp>.jpg to the same path.
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            loadingDialog = new MaterialDialog.Builder(PublishCreationActivity.this)
                    .progress(true, 0)
                    .title(getString(R.string.uploadfile_waiting_title))
                    .widgetColor(dialogColor)
                    .cancelable(false)
                    .content("正在生成缩略图...")
                    .typeface(ReaderApplication.getInstace().getTypeface(), ReaderApplication.getInstace().getTypeface())
                    .build();
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setCancelable(false);
            loadingDialog.show();

            // The JPEG is written at quality 80 off the main thread. The view update is posted to
            // the main looper, because views can only be changed there.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (thumbBitmap != null) {
                        // 图片保存缩略图
                        ImageUtils.saveBitmap(thumbBitmap,
                                "tempVideoThumbnail" + timeStamp + ".jpg", 80);
                    }
                    String thumbnailPath = ImageUtils.imageDir + "/tempVideoThumbnail" + timeStamp + ".jpg";
                    Logger.log("log", "临时缩略图path : " + thumbnailPath);
                    videoThumbPath = thumbnailPath;
                    loadingDialog.dismiss();
                    // In edit mode, clears the remote video and thumbnail URLs and sets local
                    // paths, so the new file replaces the uploaded one.
                    if (articleBean != null) {
                        articleBean.setVideoUrl("");
                        articleBean.setVideoImgUrlLocalPath(videoThumbPath);
                        articleBean.setVideoImgUrl("");
                        articleBean.setVideoUrlLocalPath(videoPath);
                    }
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            showVideoThumbnail(videoThumbPath);
                        }
                    });
                }
            }).start();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }


    }

    /**
     * Shows the thumbnail and sets up the delete button. Delete resets the video paths, the bean's
     * video fields, the placeholder icon and the picker's preselection.
     */
    private void showVideoThumbnail(String thumbPath) {
        video_icon.setVisibility(View.VISIBLE);
        Glide.with(mContext).load(thumbPath).into(video_img);
        file_delete.setVisibility(View.VISIBLE);
        file_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoThumbPath = "";
                videoPath = "";
                if (articleBean != null) {
                    articleBean.setVideoUrl("");
                    articleBean.setVideoImgUrl("");
                    articleBean.setVideoUrlLocalPath("");
                }
                file_delete.setVisibility(View.GONE);
                video_icon.setVisibility(View.GONE);
                int imageId = R.drawable.ic_topic_discuss_cotent_add_video;
                if (ReaderApplication.getInstace().isDarkMode) {
                    imageId = R.drawable.ic_topic_discuss_cotent_add_video_dark;
                }
                video_img.setImageResource(imageId);
                if (selectedMedia != null) {
                    selectedMedia.clear();
                }

            }
        });
    }


    /**
     * Called after a successful submit, when leaving without saving, and on CloseEvent.
     */
    private void clearData() {
        CreationSubmitBean submitBean = new CreationSubmitBean();
        submitBean.saveFlag = false;
        mCache.put(draftCacheKey, submitBean);
    }

    /**
     * type 0 publishes and type 1 saves to drafts (isDarft). The dialog ticks title, picture and
     * body, but OK requires only a body and a title; a title picture is optional.
     */
    private void showPublishDialog(int type) {
        if (isUploading) {
            ToastUtils.show("正在上传，请稍后");
            return;
        }
        MaterialDialog okDialog = new MaterialDialog.Builder(mContext)
                .cancelable(true)
                .customView(R.layout.publish_artical_ok_dialog, false)
                .show();

        if (okDialog.getWindow() != null) {
            GradientDrawable gradientDrawable = DrawableUtils.createRoundShape(DensityUtils.dp2px(mContext, 16),
                    getResources().getColor(readApp.isDarkMode ? R.color.card_bg_color_dark : R.color.white_light), true, 0);
            okDialog.getWindow().setBackgroundDrawable(gradientDrawable
            );

        }

        final View contentLayout = okDialog.getCustomView();
        if (null != contentLayout) {
            TextView tv_publish_top_title = (TextView) contentLayout.findViewById(R.id.tv_publish_top_title);
            TextView tv_artical_title = (TextView) contentLayout.findViewById(R.id.tv_artical_title);
            CheckBox cb_artical_title = (CheckBox) contentLayout.findViewById(R.id.cb_artical_title);
            CheckBox cb_artical_pic = (CheckBox) contentLayout.findViewById(R.id.cb_artical_pic);
            TextView tv_artical_pic = (TextView) contentLayout.findViewById(R.id.tv_artical_pic);
            CheckBox cb_artical_content = (CheckBox) contentLayout.findViewById(R.id.cb_artical_content);
            TextView tv_artical_content = (TextView) contentLayout.findViewById(R.id.tv_artical_content);
            TextView tv_artical_publish_ok = (TextView) contentLayout.findViewById(R.id.tv_artical_publish_ok);
            TextView tv_artical_publish_cancel = (TextView) contentLayout.findViewById(R.id.tv_artical_publish_cancel);

            if (readApp.isOneKeyGray) {
                cb_artical_title.setBackground(getResources().getDrawable(R.drawable.selector_artical_publish_status_gray));
                cb_artical_pic.setBackground(getResources().getDrawable(R.drawable.selector_artical_publish_status_gray));
                cb_artical_content.setBackground(getResources().getDrawable(R.drawable.selector_artical_publish_status_gray));
            }
            //判断各项是否已设置
            boolean hasContent = !StringUtils.isEmpty(content);
            cb_artical_content.setChecked(hasContent);
            tv_artical_content.setText("稿件内容:" + (hasContent ? "已设置" : "未设置"));
            boolean hasImage = false;
            if (titleImageType == 0) {
                hasImage = !StringUtils.isEmpty(singleImagePath);
            } else if (titleImageType == 1) {
                hasImage = !StringUtils.isEmpty(bigImagePath);
            } else if (titleImageType == 2) {
                hasImage = !StringUtils.isEmpty(threeImagePath1) || !StringUtils.isEmpty(threeImagePath2) || !StringUtils.isEmpty(threeImagePath3);
            }
            cb_artical_pic.setChecked(hasImage);
            tv_artical_pic.setText("稿件标题图:" + (hasImage ? "已设置" : "未设置"));
            String title = edt_article_title.getText().toString().trim();
            boolean hasTitle = !StringUtils.isEmpty(title);
            cb_artical_title.setChecked(hasTitle);
            tv_artical_title.setText("稿件标题:" + (hasTitle ? "已设置" : "未设置"));
            if (type == 0) {
                tv_publish_top_title.setText("发布");
            } else if (type == 1) {
                tv_publish_top_title.setText("保存到草稿");
            }
            tv_artical_publish_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checks run in order: body first, then an upload in progress, then title, so
                    // only the first problem is reported.
                    if (!hasContent) {
                        ToastUtils.show("请输入正文内容");
                    } else if (isUploading) {
                        ToastUtils.show("正在上传，请稍后");
                    } else if (!hasTitle) {
                        ToastUtils.show("请输入标题");
                    } else {
                        CreationSubmitBean submitBean = new CreationSubmitBean();
                        submitBean.content = content;
                        submitBean.title = edt_article_title.getText().toString().trim();
                        submitBean.bigPic = (isBigPicture ? 1 : 0);
                        submitBean.isThreeArticleImg = (titleImageType == 2 ? 1 : 0);

                        String imagePath1 = "";
                        String imagePath2 = "";
                        String imagePath3 = "";
                        // Only the current mode's paths are queued; pictures from other modes are
                        // not sent.
                        if (titleImageType == 0) {
                            imagePath1 = singleImagePath;
                        } else if (titleImageType == 1) {
                            imagePath1 = bigImagePath;
                        } else if (titleImageType == 2) {
                            imagePath1 = threeImagePath1;
                            imagePath2 = threeImagePath2;
                            imagePath3 = threeImagePath3;
                        }
                        pendingImages.clear();
                        if (!StringUtils.isEmpty(imagePath1))
                            pendingImages.put("pic1", imagePath1);
                        if (!StringUtils.isEmpty(imagePath2))
                            pendingImages.put("pic2", imagePath2);
                        if (!StringUtils.isEmpty(imagePath3))
                            pendingImages.put("pic3", imagePath3);
                        submitBean.linkID = topicId;
                        if (articleBean != null) {
                            submitBean.aid = articleBean.getFileID();//文章的fileID
                        }
                        if (type == 0) {
                            submitBean.isDarft = 0;
                        } else if (type == 1) {
                            submitBean.isDarft = 1;
                        }
                        // With pictures queued, the upload runs first and submit is called only
                        // once every queued key has come back. Without pictures, submit runs at
                        // once.
                        if (pendingImages.size() >0){//有标题图时先上传图片再提交

                            // Set before uploading so that reopening the dialog or tapping OK
                            // again is refused. The upload's onFail clears it.
                            isUploading = true;
                            ToastUtils.show("正在上传标题图，请稍后");
                            imageUploader = new ImageUploader(mContext, new UploadCallback() {
                                @Override
                                public void onStartCompressImages() {
                                }

                                @Override
                                public void onCompressImagesProgress(int percent) {
                                }

                                @Override
                                public void onEndCompressImages(LinkedHashMap<String, String> map) {
                                }

                                @Override
                                public void onStartUploadedImages() {
                                }

                                @Override
                                public void onUploadImagesProgress(int percent) {
                                }

                                @Override
                                public void onEndUploadedImages(HashMap<String, String> map) {
                                    // A picture that did not upload is told by onFail below.
                                    if (map.size() < pendingImages.size()) {
                                        return;
                                    }
                                    // The uploaded values are read by the same "pic1" to "pic3"
                                    // keys that were queued, so a key that was not queued comes
                                    // back null.
                                    submitBean.pic1 = map.get("pic1");
                                    submitBean.pic2 = map.get("pic2");
                                    submitBean.pic3 = map.get("pic3");
                                    submit(submitBean);
                                }
                            }, new ResultCallback<Boolean>() {
                                @Override
                                public void onStart() {
                                }

                                @Override
                                public void onSuccess(Boolean result) {
                                }

                                @Override
                                public void onFail(Boolean error) {
                                    isUploading = false;
                                    ToastUtils.show("上传失败，请重试");
                                }
                            });
                            imageUploader.upload("creation", "pic", pendingImages);
                        }else
                            submit(submitBean);
                    }
                }

                // Success and failure both reset isUploading and close the dialog; only success
                // finishes the page, so a refused article stays to be sent again.
                private void submit(CreationSubmitBean submitBean) {
                    // Set again here because the path without pictures reaches submit without
                    // passing the upload branch.
                    isUploading = true;
                    //调接口提交稿件
                    new ArticleApi(mContext).submitCreation(isSubList, submitBean, "", new ResultCallback<Boolean>() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess(Boolean result) {
                            isUploading = false;
                            clearData();
                            okDialog.dismiss();
                            finish();
                        }

                        @Override
                        public void onFail(Boolean error) {
                            isUploading = false;
                            okDialog.dismiss();
                        }
                    });
                }
            });
            tv_artical_publish_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    okDialog.dismiss();
                }
            });
        }
    }

    /**
     * 保存草稿到缓存
     */
    public void saveData() {
        String title = edt_article_title.getText().toString();

        CreationSubmitBean submitBean = (CreationSubmitBean) mCache.getAsObject(draftCacheKey);
        if (submitBean == null || !submitBean.saveFlag) {
            submitBean = new CreationSubmitBean();
        }
        submitBean.title = title;
        submitBean.isVideoArticle = isVideoArticle;
        submitBean.videoFilePath = videoPath;
        submitBean.videoPicPath = videoThumbPath;
        submitBean.content = content;
        submitBean.titleImageType = titleImageType;
        submitBean.bigPic = titleImageType == 1 ? 1 : 0;
        submitBean.isThreeArticleImg = titleImageType == 2 ? 1 : 0;
        submitBean.pic1 = titleImageType == 0 ? singleImagePath : titleImageType == 1 ? bigImagePath : threeImagePath1;
        submitBean.pic2 = titleImageType == 2 ? threeImagePath2 : "";
        submitBean.pic3 = titleImageType == 2 ? threeImagePath3 : "";
        submitBean.topicID = topicId;
        // Read from the text view, so after topic_delete it is "" and draft restore will not show
        // a topic.
        submitBean.topicName = topic_tv.getText().toString();
        submitBean.saveFlag = true;
        mCache.put(draftCacheKey, submitBean);
    }

    /**
     * Non-empty paths not starting with "http" get the local menu, http or https get the remote
     * menu, and empty gets the add-only menu. Example: "/sdcard/a.jpg" offers re-crop. imageSlot
     * is set only when an item is tapped, so closing the menu leaves the previous slot.
     */
    public void selectedImage(String path, final int slot) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(mContext);
        if (!StringUtils.isEmpty(path)) {
            if (!path.startsWith("https") && !path.startsWith("http")) {//本地
                selectOptionType = 1;
                builder.items(optionsLocalWithCrop);
            } else {//网络
                selectOptionType = 0;
                builder.items(optionsRemote);
            }
        } else {//空
            selectOptionType = 2;
            builder.items(optionsEmpty);
        }

        builder.itemsCallback(new MaterialDialog.ListCallback() {
            @Override
            public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                imageSlot = slot;
                switch (selectOptionType) {
                    case 0://网络
                        if (optionsRemote[0].equals(text)) {
                            pickImage();
                        } else if (optionsRemote[1].equals(text)) {//拍照
                            takePhotos();
                        } else if (optionsRemote[2].equals(text)) {//删除
                            deleteImage();
                        }
                        break;
                    case 1://本地图片
                        if (optionsLocalWithCrop[0].equals(text)) {//重新剪裁
                            cropImage();
                        } else if (optionsLocalWithCrop[1].equals(text)) {//本地选择
                            pickImage();
                        } else if (optionsLocalWithCrop[2].equals(text)) {//拍照
                            takePhotos();
                        } else if (optionsLocalWithCrop[3].equals(text)) {//删除
                            deleteImage();
                        }
                        break;
                    case 2://空
                        if (optionsEmpty[0].equals(text)) {
                            pickImage();
                        } else if (optionsEmpty[1].equals(text)) {//拍照
                            takePhotos();
                        }
                        break;
                }

            }
        });
        builder.show();
    }

    /**
     * Asks only for the camera permission. The photo comes back with code 188 and is cropped like
     * a gallery pick.
     */
    private void takePhotos() {
        String alertMessage = mContext.getResources().getString(R.string.camera_can);
        ReaderApplication.getInstace().checkPrivacyAndStartPermissionRequest(PublishCreationActivity.this, alertMessage,
                new ReaderApplication.PermissionCallback() {
                    @Override
                    public void onResult(boolean allGranted) {
                        if (allGranted) {
                            // 打开相机拍照
                            PictureSelector.create(PublishCreationActivity.this)
                                    .openCamera(PictureMimeType.ofImage())
                                    .setImageEngine(new FileTypeUtil.ImageEngine())
                                    .forResult(188);
                        }
                    }
                }, "android.permission.CAMERA");
    }

    /**
     * Requires content to be non-null. It unescapes Java escapes (\" becomes "), adds inline
     * styles so img and video tags fit the width, and then strips one leading and one trailing
     * quote. Example: the text "<p>a</p>" wrapped in quotes becomes <p>a</p>.
     */
    public String replaceStr() {
        String result = content.trim();
        if (result.length() > 0) {
            result = StringEscapeUtils.unescapeJava(result).replace("<img", "<img style=\"max-width:100%;height:auto\"").replace("<video class=\"mediaTarget\"", "<video class=\"mediaTarget\" style=\"width:100%;height:auto\"");
            if (result.length() > 0) {
                if (result.startsWith("\"")) {
                    result = result.substring(1, result.length());
                }
                if (result.endsWith("\"")) {
                    result = result.substring(0, result.length() - 1);
                }
            }
        }

        return result;
    }

    /**
     * Removes every width="..." attribute regardless of case; the lazy match stops at the next
     * quote. Example: <img width="300" src="x"> becomes <img  src="x">. The cleaned HTML is loaded
     * with an empty base URL into the visible editor and the measuring view. Removing the sticky
     * event stops EventBus from delivering it again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getArticalContent(EventMessages.ArticleContentEvent event) {
        content = event.content;
        Pattern pattern = Pattern.compile("(width=\"[\\s\\S]*?\")", Pattern.CASE_INSENSITIVE);
        content = pattern.matcher(content).replaceAll("");
        content = replaceStr();

        editor.loadDataWithBaseURL("", content, "text/html", "UTF-8", null);
        editor_height.loadDataWithBaseURL("", content, "text/html", "UTF-8", null);
        article_content_hint.setVisibility(StringUtils.isEmpty(content) ? View.VISIBLE : View.GONE);
        editor.setVisibility(StringUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
        EventBus.getDefault().removeStickyEvent(event);
    }

    /**
     * 设置视频文章勾选图标
     *
     * @param isVideoArticle 是否是视频文章
     */
    public void setLeftCheckImage(boolean isVideoArticle) {
        // The checked icon is decoded and tinted only the first time; the unchecked state uses the
        // plain drawable.
        if (isVideoArticle) {
            if (checkBitmap == null) {
                int imageResource = readApp.isOneKeyGray ? R.drawable.checkbox_sel_new_icon_gray : R.drawable.checkbox_sel_new_icon;
                Bitmap result = BitmapFactory.decodeResource(getResources(), imageResource);
                checkBitmap = ImageUtils.tintBitmap(result, dialogColor);
            }
            video_cb.setImageBitmap(checkBitmap);
        } else {
            video_cb.setImageDrawable(mContext.getResources().getDrawable(R.drawable.checkbox_normal));
        }
    }

    /**
     * Asks MediaStore for a MINI_KIND thumbnail of the given video id, with default decode
     * options.
     */
    private Bitmap getThumbnail(ContentResolver cr, long videoId) throws Throwable {
        return MediaStore.Video.Thumbnails.getThumbnail(
                cr,
                videoId,
                MediaStore.Images.Thumbnails.MINI_KIND,
                null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back with unsaved input opens the save-or-discard dialog and consumes the key. Otherwise
        // the default back handling runs.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && checkUseSave()) {
            cancelAction();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @OnClick({
            R.id.left_back,
            R.id.single_image_layout,
            R.id.next_button,
            R.id.topic_layout,
            R.id.topic_tv,
            R.id.topic_delete,
            R.id.video_layout,
            R.id.three_image1,
            R.id.three_image2,
            R.id.three_image3,
            R.id.button_save,
            R.id.button_publish,
            R.id.article_content_hint,

    })
    public void onViewClicked(View view) {

        switch (view.getId()) {
            case R.id.left_back:
                if (checkUseSave()) {
                    cancelAction();
                } else {
                    onBackPressed();
                }
                break;
            case R.id.article_content_hint:
                openEditor();
                break;
            case R.id.button_publish:
                showPublishDialog(0);
                break;
            case R.id.button_save:
                showPublishDialog(1);
                break;
            case R.id.single_image_layout:
                // ClickThrottle drops rapid repeat taps, so only one picture menu opens at a time.
                if (ClickThrottle.isFastClick())
                    return;
                // In big-picture mode the single frame edits slot 1, otherwise slot 0, which keeps
                // imageSlot consistent with isBigPicture in setImage.
                selectedImage(isBigPicture ? bigImagePath : singleImagePath, isBigPicture ? 1 : 0);
                break;
            case R.id.three_image1:
                if (ClickThrottle.isFastClick())
                    return;
                selectedImage(threeImagePath1, 2);
                break;
            case R.id.three_image2:
                if (ClickThrottle.isFastClick())
                    return;
                selectedImage(threeImagePath2, 3);
                break;
            case R.id.three_image3:
                if (ClickThrottle.isFastClick())
                    return;
                selectedImage(threeImagePath3, 4);
                break;
            case R.id.topic_delete:
                topic_tv.setVisibility(View.GONE);
                topic_delete.setVisibility(View.GONE);
                topic_tv.setText("");
                topicId = 0;
                break;
            case R.id.topic_tv:
            case R.id.topic_layout:
                // Opens the topic picker with the current id; the choice comes back through the
                // 18811 branch of onActivityResult.
                ActivityNavigator.openTopicSelect(PublishCreationActivity.this, topicId, true, "选择话题", 18811);
                break;
            case R.id.video_layout:
                PictureSelectorVideo();
                break;
            case R.id.next_button:
                // In edit mode the bean gets the title, type and body before the title check, so
                // they are written even when the toast stops navigation. A video article needs a
                // picked local video, or, in edit mode, an existing remote video URL.
                boolean hasTitle = !StringUtils.isEmpty(edt_article_title.getText().toString().trim());

                if (articleBean != null) {
                    articleBean.setTitle(edt_article_title.getText().toString().trim());
                    articleBean.setArticleType(isVideoArticle ? 2 : 0);
                    articleBean.setContent(content);
                    //非视频文章时清空视频信息
                    if (!isVideoArticle) {
                        articleBean.setVideoImgUrl("");
                        articleBean.setVideoUrlLocalPath("");
                    }
                }
                Intent intent = new Intent();
                intent.setClass(mContext, PublishCreationPage2Activity.class);
                intent.putExtra("isSubList", isSubList);
                if (!hasTitle) {
                    ToastUtils.show("请输入标题");
                } else {
                    //视频文章但未选择本地视频
                    if (isVideoArticle && StringUtils.isBlank(videoPath)) {
                        //已有线上视频地址
                        if (articleBean != null && !StringUtils.isBlank(articleBean.getVideoUrl())) {

                            intent.putExtra("changeData", articleBean);
                            startActivity(intent);
                        } else {
                            ToastUtils.show("请选择视频文件");
                        }
                    } else {
                        if (articleBean == null) {
                            // A new article is saved to the draft cache before going to page two;
                            // changeData is then null.
                            saveData();
                        }
                        intent.putExtra("changeData", articleBean);
                        startActivity(intent);
                    }

                }
                break;
        }
    }
}
