/*
 * Runs the screen for composing or editing an article: a title, body content written on a separate
 * editor screen, title images in one of three layouts, a topic and labels. An AudioArticleBean in
 * the extras puts it in edit mode. Without one, it restores a draft from mCache under saveKey and
 * writes one back when the user leaves with input. Image slots 0 to 4 pass through a menu, the
 * picture selector (request 188), the cropper (cropRequestCode) and then setImagePath. On confirm,
 * local title images and a video cover are uploaded with ImageUploader and a local video with
 * VideoUploader, and only then does submitArticle send submitBean; isUploading blocks a second
 * start meanwhile.
 */
package com.galvovex.sbxiangxinews.creation.views;

import app.webview.ActivityNavigator;
import app.webview.ApiClient;
import app.webview.EventMessages;
import app.webview.FileSaver;
import app.webview.RequestParams;
import app.webview.TitleImageOptions;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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

import butterknife.BindView;
import butterknife.OnClick;

import callback.ResultCallback;

import click.ClickThrottle;

import com.bumptech.glide.Glide;
import com.galvovex.sbxiangxinews.R;
import com.galvovex.sbxiangxinews.ReaderApplication;
import com.galvovex.sbxiangxinews.audio.bean.AudioArticleBean;
import com.galvovex.sbxiangxinews.base.BaseActivity;
import com.galvovex.sbxiangxinews.base.BaseAppCompatActivity;
import com.galvovex.sbxiangxinews.classTag.bean.ClassTagBean;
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
import com.galvovex.sbxiangxinews.view.CustomGridView;
import com.galvovex.sbxiangxinews.widget.ImageFilterUtils;
import com.galvovex.sbxiangxinews.widget.materialdialogs.MaterialDialog;
import com.luck.picture.lib.entity.LocalMedia;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import android.webkit.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import label.LabelAdapter;

import logging.Logger;

import api.ArticleApi;

import tags.ClassTagApi;

import toast.ToastUtils;

import topic.presenter.ImageUploader;
import uploadview.UploadCallback;

import app.politics.VideoUploader;
import videoview.VideoUploadListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringEscapeUtils;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import richeditor.RichEditor3;

import com.luck.picture.lib.PictureSelector;

import com.luck.picture.lib.config.PictureMimeType;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 发布自媒体文章页面
 */
public class PublishCreationPage2Activity extends BaseActivity implements PictureSelector.SelectorHost {

    /**
     * Hidden helper WebView that gets the same HTML as the editor. When its page finishes, the
     * body scrollHeight is read and used to size the editor view, so the editor shows the whole
     * content at full height.
     */
    @BindView(R.id.editor_height)
    WebView editor_height;

    /**
     * Created anew for each confirm that has local images to send, in the dialog's confirm
     * handler; its callback fills submitBean and then continues to the video upload or to
     * submitArticle.
     */
    private ImageUploader imageUploader;
    /**
     * Built once in initView. A successful upload stores the URL in submitBean.videoHttpPath and
     * submits the article; an error clears isUploading so the user can retry.
     */
    private VideoUploader videoUploader;
    /**
     * Either the draft restored from the cache or a fresh bean; the confirm handler overwrites its
     * content, title, picture, topic and draft fields before every upload or submit.
     */
    CreationSubmitBean submitBean;
    @BindView(R.id.top_parent_layout)
    RelativeLayout top_parent_layout;
    @BindView(R.id.left_back)
    ImageView left_back;
    @BindView(R.id.red_dot)
    TextView red_dot;
    @BindView(R.id.view1)
    View view1;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.fa_artical_operation)
    FloatingActionMenu fa_artical_operation;

    @BindView(R.id.edt_article_title)
    EditText edt_article_title;
    @BindView(R.id.single_image_title_layout)
    RelativeLayout single_image_parent_layout;
    @BindView(R.id.single_image_layout)
    RelativeLayout single_image_layout;
    @BindView(R.id.single_image)
    ImageView single_image;
    @BindView(R.id.three_dash2)
    ImageView three_dash2;
    @BindView(R.id.three_dash1)
    ImageView three_dash1;
    @BindView(R.id.three_dash3)
    ImageView three_dash3;
    @BindView(R.id.three_framelayout1)
    FrameLayout three_framelayout1;
    @BindView(R.id.three_framelayout2)
    FrameLayout three_framelayout2;
    @BindView(R.id.three_framelayout3)
    FrameLayout three_framelayout3;
    @BindView(R.id.three_image1)
    ImageView three_image1;
    @BindView(R.id.three_image2)
    ImageView three_image2;
    @BindView(R.id.three_image3)
    ImageView three_image3;
    @BindView(R.id.three_images_title_layout)
    LinearLayout three_images_title_layout;
    @BindView(R.id.editor)
    RichEditor3 editor;
    @BindView(R.id.label_gridview)
    CustomGridView label_gridview;
    @BindView(R.id.label_layout)
    RelativeLayout label_layout;
    @BindView(R.id.button_save)
    FloatingActionButton button_save;
    @BindView(R.id.button_publish)
    FloatingActionButton button_publish;
    @BindView(R.id.add_icon)
    ImageView add_icon;
    @BindView(R.id.dash)
    ImageView dash;
    @BindView(R.id.spinner_title_image)
    Spinner spinnerTitleImage;
    @BindView(R.id.article_content_hint)
    TextView article_content_hint;

    @BindView(R.id.topic_delete)
    ImageView topic_delete;

    @BindView(R.id.topic_layout)
    LinearLayout topic_layout;

    @BindView(R.id.topic_tv)
    TextView topic_tv;


    private ProgressDialog progressDialog;
    private MaterialDialog dialog;


    private boolean scrollHeightMeasured;
    /**
     * Time of the last ACTION_DOWN on the editor; compared with the ACTION_UP time to tell a tap
     * from a scroll or long press.
     */
    private long touchDownTime;
    /**
     * Taps shorter than this many milliseconds open the editor screen. For example, down at 1000
     * and up at 1150 gives 150 < 200, so it opens; up at 1250 gives 250, so it does not.
     */
    private int clickThresholdMs = 200;

    /**
     * True from the start of an image, video or article upload until it succeeds or fails. While
     * set, showPublishDialog and its confirm button refuse to start another upload.
     */
    private boolean isUploading = false;
    /**
     * Request code shared by both cropper launches; onActivityResult uses it to hand the cropped
     * file to setImagePath.
     */
    protected int cropRequestCode = 1002;

    /**
     * 正文
     */
    private String content;

    /**
     * 单图片的图片路径
     */
    private String singlePicPath = "";
    /**
     * Title image for the big single-image layout (type 1). It is kept apart from singlePicPath so
     * that switching the spinner between types 0 and 1 keeps each choice.
     */
    private String singlePicPathBig = "";
    /**
     * 三张图片路径
     */
    private String threePicPath1 = "";
    private String threePicPath2 = "";
    private String threePicPath3 = "";

    /**
     * Source files picked before cropping, one per slot. cropCurrentImage reopens them for a new
     * crop, and setImagePath removes them only when the image is deleted.
     */
    private String singlePicLocalPath = "";
    private String singlePicBigLocalPath = "";
    private String threePicLocalPath1 = "";
    private String threePicLocalPath2 = "";
    private String threePicLocalPath3 = "";


    /**
     * 0:单图,标准比例
     * 1:单图，大图
     * 2:三图，标准比例
     */
    private int titleImageType = 0;
    /**
     * 待上传图片路径集合
     */
    private LinkedHashMap<String, String> uploadImages = new LinkedHashMap<>();

    /**
     * 标签集合
     */
    public HashMap<Integer, String> labelIDMap = new HashMap<>();

    /**
     * True only while type 1 (big single image) is selected. It decides whether slots 0 and 1 read
     * and write singlePicPathBig or singlePicPath, and it sets submitBean.bigPic.
     */
    private boolean isBigPicMode;
    /**
     * Comma-joined label ids, rebuilt by joinLabelIds on every submit. The imageSlot field below
     * holds 0 for the normal single image, 1 for the big single image and 2 to 4 for the three
     * images.
     */
    String labelIds = "";
    /**
     * 选择的图片位置
     */
    private int imageSlot;
    /**
     * 话题ID
     */
    private long linkId = 0;
    /**
     * Cache key for the draft; initView reads it to restore a draft and saveData writes it.
     */
    private String saveKey = "save_creation_data";
    /**
     * Non-null means an existing article is being edited. In that case drafts are neither restored
     * nor saved, and the back button posts a PublishEvent instead.
     */
    private AudioArticleBean articleBean;
    LabelAdapter labelAdapter;
    private int selectionType;//0:网络图片,1:本地图片,2:无图片
    /**
     * Action menus for an image slot, chosen in selectedImage. Only a local image offers
     * re-cropping, because only its source file is at hand. The callback compares these exact
     * strings.
     */
    protected String[] localMenuItems = {"重新剪裁", "本地选择", "拍照", "删除"};
    protected String[] remoteMenuItems = {"本地选择", "拍照", "删除"};
    protected String[] emptyMenuItems = {"本地选择", "拍照"};
    /**
     * Width-to-height ratios from the app config, kept as strings and parsed with Float.valueOf.
     * They size the image frames and are passed to the cropper; a blank value leaves the layout
     * size and makes the cropper get the string fallback and 0f.
     */
    private String ratioNormal;
    private String ratioThreeImage;
    /**
     * Read from the extras and passed unchanged to submitCreation.
     */
    private boolean isSubList;
    /**
     * Selects the video set of spinner options, and together with submitBean.videoFilePath it
     * decides whether a video upload runs before submitting.
     */
    boolean isVideoArticle = false;

    /**
     * initView already calls initOSS, so the first onResume skips it and only later resumes call
     * it again.
     */
    private boolean isFirstResume = true;

    @Override
    protected int setNormalModeTheme() {
        return R.style.TopicDetailTheme;
    }

    @Override
    protected int setDarkModeTheme() {
        return R.style.TopicDetailTheme_Dark;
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
    protected void getBundleExtras(Bundle extras) {
        // Both extras are optional. A missing "changeData" leaves articleBean null, which means
        // new-article mode.
        if (extras != null) {
            articleBean = (AudioArticleBean) extras.getSerializable("changeData");
            isSubList = extras.getBoolean("isSubList", false);
        }
    }


    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_publish_creation_page2;
    }

    @Override
    protected int getContentViewLayoutOlderVersionID() {
        return R.layout.activity_publish_creation_older_page2;
    }


    @Override
    public void onNetConnected(NetworkUtils.NetType type) {
    }

    @Override
    public void onNetDisConnect() {

    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        // The check is needed because EventBus throws when the same subscriber is registered
        // twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }


        // Makes the dashed placeholder fills transparent in dark mode. The casts require these
        // backgrounds to be GradientDrawables.
        if (readApp.isDarkMode) {
            ((GradientDrawable) dash.getBackground()).setColor(Color.TRANSPARENT);
            ((GradientDrawable) three_dash1.getBackground()).setColor(Color.TRANSPARENT);
            ((GradientDrawable) three_dash2.getBackground()).setColor(Color.TRANSPARENT);
            ((GradientDrawable) three_dash3.getBackground()).setColor(Color.TRANSPARENT);
        }


        videoUploader = new VideoUploader(mContext, new VideoUploadListener() {

            @Override
            public void showLoading() {
            }


            @Override
            public void hideLoading() {
            }

            @Override
            public void onUploadProgress(long total, int percentValue) {

            }

            @Override
            public void onUploadSuccess(String fileUrl) {
                // An empty URL counts as no result: the uploader is reset and nothing is
                // submitted, so isUploading stays set.
                if (StringUtils.isEmpty(fileUrl)) {
                    videoUploader.reset();
                } else {
                    JSONObject object = new JSONObject();
                    try {
                        object.put("url", fileUrl);
                        // Storing the URL first matters because submitArticle sends submitBean,
                        // which now carries the remote video path.
                        submitBean.videoHttpPath = fileUrl;
                        showUploadProgress(1, true);
                        submitArticle();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onUploadError(String message) {
                // Clearing the flag lets the user press publish again; the progress dialog is
                // hidden and the message is shown as a toast.
                isUploading = false;
                showUploadProgress(1, true);
                ToastUtils.show(message);
            }

            @Override
            public void onStateChanged(boolean isVideoStateUsePushUrl) {
            }
        });
        videoUploader.init();
        // mutate gives this view its own drawable state, so later colour changes do not reach
        // other users of the same resource.
        add_icon.setImageDrawable(getResources().getDrawable(R.drawable.custom_column).mutate());
        fa_artical_operation.setOpened(true);
        ratioNormal = readApp.configBean.NewsListSetting.leftImageShowNormalRatio;
        if (!StringUtils.isBlank(ratioNormal)) {
            //设置图片比例
            ViewGroup.LayoutParams params = single_image_layout.getLayoutParams();
            // The height is the width divided by the configured ratio. For example, 100 dp at
            // density 2 is 200 px, and a ratio of "1.5" gives a height of (int)(200 / 1.5) = 133
            // px.
            int widthSingle = DensityUtils.dp2px(mContext, readApp.olderVersion ? 120 : 100);
            params.width = widthSingle;
            params.height = (int) (widthSingle / Float.valueOf(ratioNormal));
            single_image_layout.setLayoutParams(params);
        }

        ratioThreeImage = readApp.configBean.NewsListSetting.listThreeArticalImageShowNormalRatio;
        if (!StringUtils.isBlank(ratioThreeImage)) {
            //设置图片比例
            ViewGroup.LayoutParams params = three_framelayout1.getLayoutParams();
            int widthSingle = DensityUtils.dp2px(mContext, !readApp.olderVersion ? 100 : 120);
            params.width = widthSingle;
            params.height = (int) (widthSingle / Float.valueOf(ratioThreeImage));
            three_framelayout1.setLayoutParams(params);


            // The second and third frames copy the first frame's computed size, so all three
            // thumbnails match.
            ViewGroup.LayoutParams params2 = three_framelayout2.getLayoutParams();
            params2.width = params.width;
            params2.height = params.height;
            three_framelayout2.setLayoutParams(params2);

            ViewGroup.LayoutParams params3 = three_framelayout3.getLayoutParams();
            params3.width = params.width;
            params3.height = params.height;
            three_framelayout3.setLayoutParams(params3);
        }

        initOSS();

        //一键置灰
        if (readApp.isOneKeyGray) {
            red_dot.setTextColor(dialogColor);
            button_publish.setImageDrawable(getResources().getDrawable(R.drawable.ic_artical_publish_gray));
            button_save.setImageDrawable(getResources().getDrawable(R.drawable.ic_artical_save_gray));
        }

        //标题栏使用主题色
        if (ReaderApplication.getInstace().isThemeColor(readApp.configBean.TopOldSetting.toolbar_bg)) {
            view1.setBackgroundColor(dialogColor);
            top_parent_layout.setBackgroundColor(dialogColor);
            StatusBarUtils.setTranslucentStatus(this);
            ViewGroup.LayoutParams params = view1.getLayoutParams();
            params.height = readApp.staBarHeight;
            view1.setLayoutParams(params);
        } else {
            top_parent_layout.setBackgroundColor(Color.parseColor(ReaderApplication.getInstace().configBean.TopOldSetting.toolbar_bg));
            title.setTextColor(dialogColor);
            left_back.setColorFilter(dialogColor);
        }
        //单独处理白色状态栏白色标题栏
        if (Color.WHITE == Color.parseColor(readApp.configBean.TopOldSetting.toolbar_bg)) {
            setStatusBar();
        }

        // A cached draft is restored only for a new article and only when its saveFlag is set.
        // Otherwise a fresh bean is made and the server config supplies a default topic.
        submitBean = (CreationSubmitBean) mCache.getAsObject(saveKey);
        if (articleBean == null && submitBean != null && submitBean.saveFlag) {
            edt_article_title.setText(submitBean.title + "");
            titleImageType = submitBean.titleImageType;
            // The saved label map replaces the current one; a draft without labels gives an empty
            // map so the later put and remove calls work.
            labelIDMap = submitBean.currentLabelID;
            if (labelIDMap == null) {
                labelIDMap = new HashMap<>();
            }
            linkId = submitBean.topicID;
            String topName = submitBean.topicName;
            // The topic row is shown only when both a name and a non-zero id were saved.
            if (!StringUtils.isBlank(topName) && linkId != 0) {
                topic_tv.setText(topName);
                topic_tv.setVisibility(View.VISIBLE);
                topic_delete.setVisibility(View.VISIBLE);
            }
            content = submitBean.content;
            if (!StringUtils.isEmpty(content)) {
                // The saved HTML takes the same path as content coming back from the editor
                // screen, so it is cleaned and shown the same way.
                getArticalContent(new EventMessages.ArticleContentEvent(content, content));
            }
            //单图大图
            if (submitBean.bigPic == 1) {
                singlePicPathBig = submitBean.pic1;
                titleImageType = 1;
                isBigPicMode = true;
                Glide.with(mContext).load(singlePicPathBig).into(single_image);
            } else {
                //三图标准比例
                if (submitBean.titleImageType == 2) {
                    threePicPath1 = submitBean.pic1;
                    threePicPath2 = submitBean.pic2;
                    threePicPath3 = submitBean.pic3;
                    titleImageType = 2;
                    Glide.with(mContext).load(threePicPath1).into(three_image1);
                    Glide.with(mContext).load(threePicPath2).into(three_image2);
                    Glide.with(mContext).load(threePicPath3).into(three_image3);
                } else {
                    //单图标准比例
                    singlePicPath = submitBean.pic1;
                    Glide.with(mContext).load(singlePicPath).into(single_image);
                }
            }
        } else {
            submitBean = new CreationSubmitBean();
            //获取创建自媒体时的配置
            ArticleApi model = new ArticleApi(mContext);
            // Only a new article asks for the creation config. On success the default topic is
            // shown if its title is not blank, and linkId is set from the result either way.
            if (articleBean == null) model.getCreationConfig(RequestParams.getCommonParams().get(
                    "uid"), new ResultCallback<CreationConfigBean>() {
                @Override
                public void onSuccess(CreationConfigBean result) {
                    //默认话题赋值
                    if (result != null) {
                        topic_tv.setText(result.topicTitle);
                        if (!StringUtils.isBlank(result.topicTitle)){
                            topic_tv.setVisibility(View.VISIBLE);
                            topic_delete.setVisibility(View.VISIBLE);
                        }
                        linkId = result.topicID;
                    }
                }

                @Override
                public void onFailure(CreationConfigBean result) {
                }

                @Override
                public void onStart() {
                }
            });
        }
        // The article type 2 marks a video article in edit mode; otherwise the flag comes from the
        // draft bean. This must be set before setupTitleImageSpinner, which picks its options from
        // it.
        if (articleBean != null) {
            isVideoArticle = articleBean.getArticleType() == 2;
            titleImageType = articleBean.titleImageType;
        } else {
            isVideoArticle = submitBean.isVideoArticle;
        }

        setupTitleImageSpinner();
        article_content_hint.setVisibility(View.VISIBLE);
        // With no content, only the hint is shown. getArticalContent swaps the two views once
        // content exists.
        if (StringUtils.isBlank(content)) {
            editor.setVisibility(View.GONE);
        }
        // Returning true consumes every touch, so the WebView itself never scrolls or reacts. A
        // short tap, timed by the two cases below, opens the editor screen.
        editor.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        if (System.currentTimeMillis() - touchDownTime < clickThresholdMs) {
                            openEditor();
                        }
                        break;
                    case MotionEvent.ACTION_DOWN:
                        touchDownTime = System.currentTimeMillis();
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
        editor_height.setWebChromeClient(new WebChromeClient());
        editor_height.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // scrollHeightMeasured is only read here. The height comes back as a string from
                // evaluateJavascript.
                if (!scrollHeightMeasured) {
                    editor_height.evaluateJavascript("javascript: document.querySelector(\"body\").scrollHeight", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String input) {
                            // Non-blank input that passes isNumeric is parsed; any other result
                            // leaves the editor height unchanged.
                            if (!StringUtils.isBlank(input) && StringUtils.isNumeric(input)) {
                                int value = Integer.valueOf(input);
                                ViewGroup.LayoutParams params = editor.getLayoutParams();
                                //dp->px：参数 * 系统密度 = 实际像素
                                params.height = (int) ((value) * getResources().getDisplayMetrics().density);
                                editor.setLayoutParams(params);
                            }
                        }
                    });
                }
            }
        });
        // Only the measuring WebView gets these settings here. loadChangeData and loadLabels run
        // after the spinner has been set up, so their setSelection and adapter calls act on built
        // views.
        configureWebView(editor_height);
        loadChangeData();
        loadLabels();
    }


    /**
     * Fills the spinner with video or normal options, clamps titleImageType into range and selects
     * it. The selection listener then shows the single or three-image layout, sets isBigPicMode
     * and reloads the stored image paths for that type.
     */
    private void setupTitleImageSpinner() {
        String[] defaultTitleImgArrays = isVideoArticle ? TitleImageOptions.videoTypes : TitleImageOptions.normalTypes;
        // 创建适配器并设置到Spinner
        ArrayAdapter<String> adapter = new ArrayAdapter<>(mContext,
                R.layout.title_image_spinner_item, defaultTitleImgArrays);
        int maxSelect = adapter.getCount();
        // A type outside the options falls back to the last option. For example, 3 options and
        // type 4 gives 2.
        if (titleImageType >= maxSelect) {
            titleImageType = maxSelect - 1;
        }
        adapter.setDropDownViewResource(R.layout.title_image_spinner_dropdown_item);
        spinnerTitleImage.setAdapter(adapter);

        spinnerTitleImage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // 根据选中的位置进行相应的逻辑处理
                // position参数为选中项在适配器中的位置索引
                switch (position) {
                    // Each case switches layout and reloads the paths kept for that type. An empty
                    // path clears the ImageView so that no image from another type stays visible.
                    case 0:
                        titleImageType = 0;
                        three_images_title_layout.setVisibility(View.GONE);
                        single_image_parent_layout.setVisibility(View.VISIBLE);
                        isBigPicMode = false;
                        if (!StringUtils.isEmpty(singlePicPath)) {
                            Glide.with(mContext).load(singlePicPath).into(single_image);
                        } else {
                            single_image.setImageBitmap(null);
                        }
                        break;
                    case 1:
                        titleImageType = 1;
                        three_images_title_layout.setVisibility(View.GONE);
                        single_image_parent_layout.setVisibility(View.VISIBLE);
                        isBigPicMode = true;
                        if (!StringUtils.isEmpty(singlePicPathBig)) {
                            Glide.with(mContext).load(singlePicPathBig).into(single_image);
                        } else {
                            single_image.setImageBitmap(null);
                        }
                        break;
                    case 2:
                        titleImageType = 2;
                        three_images_title_layout.setVisibility(View.VISIBLE);
                        single_image_parent_layout.setVisibility(View.GONE);
                        isBigPicMode = false;
                        if (!StringUtils.isEmpty(threePicPath1)) {
                            Glide.with(mContext).load(threePicPath1).into(three_image1);
                        } else {
                            three_image1.setImageBitmap(null);
                        }
                        if (!StringUtils.isEmpty(threePicPath2)) {
                            Glide.with(mContext).load(threePicPath2).into(three_image2);
                        } else {
                            three_image2.setImageBitmap(null);
                        }
                        if (!StringUtils.isEmpty(threePicPath3)) {
                            Glide.with(mContext).load(threePicPath3).into(three_image3);
                        } else {
                            three_image3.setImageBitmap(null);
                        }
                        break;
                }
                // In edit mode the chosen layout is copied into articleBean as well, so the bean
                // holds the current mode.
                if (articleBean != null) {
                    articleBean.setBigPic(isBigPicMode ? 1 : 0);
                    articleBean.titleImageType = titleImageType;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // 当没有任何选项被选中时执行的逻辑处理
            }
        });


        // Applies the clamped type. The listener above then sets the layout and isBigPicMode to
        // match.
        spinnerTitleImage.setSelection(titleImageType);
    }

    /**
     * 配置WebView
     */
    private void configureWebView(WebView webView) {
        // JavaScript must be enabled because onPageFinished evaluates script to read the page
        // height. LOAD_NO_CACHE and the single-column layout apply to the loaded HTML.
        webView.getSettings().setBlockNetworkLoads(false);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setJavaScriptEnabled(true);// 设置支持javascript脚本
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        //设置自适应屏幕
        webView.getSettings().setLoadWithOverviewMode(true);
    }

    /**
     * Passes the current HTML under "articalPublishContent". Edited content is expected back as an
     * ArticleContentEvent, which getArticalContent handles.
     */
    private void openEditor() {
        ToastUtils.show("打开编辑器页面");
        Intent intent = new Intent(mContext, ArticalPublishContentActivity2.class);
        Bundle mBundle = new Bundle();
        mBundle.putString("articalPublishContent", content);
        intent.putExtras(mBundle);
        startActivity(intent);
    }

    /**
     * initOSS runs again on each resume after the first one, because initView already made the
     * first call.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!isFirstResume) {
            initOSS();
        } else {
            isFirstResume = false;
        }
    }

    /**
     * Three results are handled. 18811 is the topic picker, cropRequestCode is the cropper, and
     * 188 is the picture selector, whose single picked image is sent on to the cropper.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 18811 is the request code passed to openTopicSelect. The selected topic comes back in
        // "id" and "name".
        if (requestCode == 18811 && data != null) {
            //从点击的话题回显
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                String topicID = bundle.getString("id", "");
                String topicName = bundle.getString("name", "");
                if (!(StringUtils.isBlank(topicID) || StringUtils.isBlank(topicName))) {
                    topic_tv.setText(topicName);
                    topic_tv.setVisibility(View.VISIBLE);
                    topic_delete.setVisibility(View.VISIBLE);
                    // A non-numeric id still updates the shown name but leaves linkId unchanged.
                    if (StringUtils.isNumeric(topicID)) {
                        linkId = Long.valueOf(topicID);
                    }
                }
            }
        } else if (requestCode == cropRequestCode && resultCode == RESULT_OK) {
            if (data != null) {
                String filePath = data.getExtras().getString("cropper_image");
                String imgRatio = data.getExtras().getString("imgRatio");
                Logger.d(BaseAppCompatActivity.TAG_LOG, BaseAppCompatActivity.TAG_LOG + "cropper image:" + filePath);
                Logger.d(BaseAppCompatActivity.TAG_LOG, BaseAppCompatActivity.TAG_LOG + "cropper imgRatio:" + imgRatio);
                // isDeleted is false, so the slot's pre-crop source file is kept for a later
                // re-crop; only the previous cropped file is removed.
                setImagePath(filePath, false);
            }
        } else if (requestCode == 188 && data != null) {
            // Only a selection of exactly one item is used. Its path is media.v(), and media.u()
            // when that is blank.
            ArrayList<LocalMedia> selectList = PictureSelector.obtainSelectResult(data);
            if (selectList != null && selectList.size() == 1) {
                LocalMedia media = selectList.get(0);
                String imagePath = media.v();
                if (StringUtils.isBlank(imagePath)) {
                    imagePath = media.u();
                }
                // Records the source file for the slot chosen in the menu before cropping, so
                // cropCurrentImage can reopen it.
                if (imageSlot == 0) {
                    singlePicLocalPath = imagePath;
                } else if (imageSlot == 1) {
                    singlePicBigLocalPath = imagePath;
                } else if (imageSlot == 2) {
                    threePicLocalPath1 = imagePath;
                } else if (imageSlot == 3) {
                    threePicLocalPath2 = imagePath;
                } else if (imageSlot == 4) {
                    threePicLocalPath3 = imagePath;
                }

                if (!StringUtils.isEmpty(imagePath)) {
                    Intent intent = new Intent(mContext, CropperActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("cropper_filePath", imagePath);
                    // Ratio values depend on imageSlot, which the menu callback set before the
                    // picker opened.
                    bundle.putString("imgRatio", getImgTypeRatio());
                    bundle.putFloat("imgRatioFloat", getImgTypeRatioFloat());
                    intent.putExtras(bundle);
                    startActivityForResult(intent, cropRequestCode);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering matches the guarded register in initView, so no event is delivered after
        // the page is gone.
        if (EventBus.getDefault().isRegistered(this)) {
            //解注册
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 接收编辑器返回的正文内容并显示
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getArticalContent(EventMessages.ArticleContentEvent event) {
        // The non-greedy pattern removes each width="..." attribute up to its next quote. For
        // example, <img width="640" src="a.jpg"> becomes <img  src="a.jpg">, so images follow the
        // screen width.
        content = event.content;
        Pattern p = Pattern.compile("(width=\"[\\s\\S]*?\")", Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(content);
        //去除所有网页宽度自定义，适应screen
        content = m.replaceAll("");
        // replaceStr reads the content field, so the stripped text has to be stored in it first.
        content = replaceStr();
        editor.loadDataWithBaseURL("", content, "text/html", "UTF-8", null);
        editor_height.loadDataWithBaseURL("", content, "text/html", "UTF-8", null);
        article_content_hint.setVisibility(StringUtils.isEmpty(content) ? View.VISIBLE : View.GONE);
        editor.setVisibility(StringUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
        // Removing the sticky event keeps it from being delivered again to a later registration,
        // which would reload old content.
        EventBus.getDefault().removeStickyEvent(event);
    }

    /**
     * Back with unsaved input saves a draft, finishes and consumes the key. Otherwise, in edit
     * mode, the current images and topic are posted, and the default back handling continues.
     */
    @Override
    public boolean onKeyDown(int keyCode, final KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (checkUseSave()) {
                saveData();
                finish();
                return true;
            } else {
                postUpdateEvent();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * True for a new article when any of these is set: content, a trimmed title, an image for the
     * current title-image type, or a topic. For example, only a chosen topic (linkId 5) gives
     * true. Edit mode always gives false.
     */
    public boolean checkUseSave() {
        if (articleBean != null) {
            //编辑状态不保存草稿
            return false;
        }
        String articalTitle = edt_article_title.getText().toString().trim();
        boolean hasImg = false;
        if (titleImageType == 0) {
            //单图
            hasImg = !StringUtils.isBlank(singlePicPath);
        } else if (titleImageType == 1) {
            hasImg = !StringUtils.isBlank(singlePicPathBig);
        } else if (titleImageType == 2) {
            hasImg = !StringUtils.isBlank(threePicPath1) || !StringUtils.isBlank(threePicPath2) || !StringUtils.isBlank(threePicPath3);
        }
        //只要用户输入了内容，就保存草稿
        return !StringUtils.isBlank(content) || !StringUtils.isBlank(articalTitle) || hasImg || linkId != 0;
    }

    /**
     * Picks a menu from the current path of the tapped slot. A path starting with http gets the
     * remote menu, another non-empty path the local menu with re-crop, and an empty path only pick
     * or shoot.
     */
    public void selectedImage(String imgPath, int slot) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(mContext);

        if (!StringUtils.isEmpty(imgPath)) {
            //有图时操作
            if (imgPath.startsWith("https") || imgPath.startsWith("http")) {
                //网络图
                selectionType = 0;
                builder.items(remoteMenuItems);
            } else {
                selectionType = 1;
                builder.items(localMenuItems);
            }
        } else {
            //无图时操作
            selectionType = 2;
            builder.items(emptyMenuItems);
        }
        // Items are matched by text, not by position, because the same action sits at different
        // indexes in each menu. "本地选择" is index 0 in two menus but index 1 in localMenuItems.
        // Renaming or reordering the arrays changes which branch runs.
        builder.itemsCallback(new MaterialDialog.ListCallback() {
            @Override
            public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                // imageSlot is set only when an action is chosen. The cropper result, picker
                // result and delete all read it later to know which slot to change.
                imageSlot = slot;
                switch (selectionType) {
                    case 0:
                        if (remoteMenuItems[0].equals(text)) {//本地选择
                            pickLocalImage();
                        } else if (remoteMenuItems[1].equals(text)) {//拍照
                            takePhotos();
                        } else if (remoteMenuItems[2].equals(text)) {//删除
                            clearCurrentImage();
                        }
                        break;
                    case 1:
                        if (localMenuItems[0].equals(text)) {//重新剪裁
                            cropCurrentImage();
                        } else if (localMenuItems[1].equals(text)) {//本地选择
                            pickLocalImage();
                        } else if (localMenuItems[2].equals(text)) {//拍照
                            takePhotos();
                        } else if (localMenuItems[3].equals(text)) {//删除
                            clearCurrentImage();
                        }
                        break;
                    case 2:
                        if (emptyMenuItems[0].equals(text)) {//本地选择
                            pickLocalImage();
                        } else if (emptyMenuItems[1].equals(text)) {//拍照
                            takePhotos();
                        }
                        break;
                }
            }
        });
        builder.show();
    }

    /**
     * 删除当前图片
     */
    private void clearCurrentImage() {
        // Deletion goes through setImagePath with an empty path. That removes the slot's files and
        // clears its displayed image.
        setImagePath("", true);
    }


    /**
     * Re-crops from the slot's pre-crop source, and only if that file still exists; otherwise
     * nothing happens.
     */
    private void cropCurrentImage() {
        String imgPath = "";
        if (imageSlot == 0) {
            if (!StringUtils.isEmpty(singlePicLocalPath) && new File(singlePicLocalPath).exists()) {
                imgPath = singlePicLocalPath;
            }
        } else if (imageSlot == 1) {
            if (!StringUtils.isEmpty(singlePicBigLocalPath) && new File(singlePicBigLocalPath).exists()) {
                imgPath = singlePicBigLocalPath;
            }
        } else if (imageSlot == 2) {
            if (!StringUtils.isEmpty(threePicLocalPath1) && new File(threePicLocalPath1).exists()) {
                imgPath = threePicLocalPath1;
            }
        } else if (imageSlot == 3) {
            if (!StringUtils.isEmpty(threePicLocalPath2) && new File(threePicLocalPath2).exists()) {
                imgPath = threePicLocalPath2;
            }
        } else if (imageSlot == 4) {
            if (!StringUtils.isEmpty(threePicLocalPath3) && new File(threePicLocalPath3).exists()) {
                imgPath = threePicLocalPath3;
            }
        }

        //剪裁
        if (!StringUtils.isEmpty(imgPath)) {
            Intent intent = new Intent(mContext, CropperActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("cropper_filePath", imgPath);
            bundle.putString("imgRatio", getImgTypeRatio());
            bundle.putFloat("imgRatioFloat", getImgTypeRatioFloat());
            intent.putExtras(bundle);
            startActivityForResult(intent, cropRequestCode);
        }
    }


    /**
     * Selector results are fed into onActivityResult with code 188, so camera and gallery picks
     * follow one path.
     */
    @Override
    public void onSelectFinish(PictureSelector.SelectorResult result) {
        onActivityResult(188, RESULT_OK, result.mResultData);
    }


    /**
     * 获取不同的图片类型比例
     */
    public String getImgTypeRatio() {
        // Slots 0 and 1 use ratioNormal and slots 2 to 4 use ratioThreeImage when it is set. If it
        // is blank, slot 1 gets "169" and every other slot "43". For example, slot 3 with a blank
        // ratioThreeImage gives "43".
        String ratio;
        if (imageSlot == 0 || imageSlot == 1) {
            if (!StringUtils.isBlank(ratioNormal)) {
                return ratioNormal;
            }
        } else {
            if (!StringUtils.isBlank(ratioThreeImage)) {
                return ratioThreeImage;
            }
        }
        if (imageSlot == 1) {
            ratio = "169";
        } else {
            ratio = "43";
        }
        return ratio;
    }

    /**
     * 获取不同的图片类型比例
     */
    public float getImgTypeRatioFloat() {
        // Same choice as getImgTypeRatio, parsed as a float; with a blank config ratio the cropper
        // receives 0f.
        if (imageSlot == 0 || imageSlot == 1) {
            if (!StringUtils.isBlank(ratioNormal)) {
                return Float.valueOf(ratioNormal);
            }
        } else {
            if (!StringUtils.isBlank(ratioThreeImage)) {
                return Float.valueOf(ratioThreeImage);
            }
        }
        return 0f;
    }


    private void takePhotos() {
        // The camera opens only after the app's privacy and CAMERA permission check passes, and
        // its result comes back under request 188 like the gallery.
        String hint = mContext.getResources().getString(R.string.camera_can);
        ReaderApplication.getInstace().checkPrivacyAndStartPermissionRequest(this, hint, new ReaderApplication.PermissionCallback() {
            @Override
            public void onResult(boolean permitted) {
                if (permitted) {
                    PictureSelector.create(PublishCreationPage2Activity.this)
                            .openCamera(PictureMimeType.ofImage())
                            .setImageEngine(new FileTypeUtil.ImageEngine())
                            .forResult(188);
                }
            }
        }, Manifest.permission.CAMERA);
    }

    private void pickLocalImage() {
        // Opens the gallery for exactly one image after the media permissions are granted; the
        // pick returns under request 188.
        String hint = String.format(mContext.getResources().getString(R.string.permission_media_hint), "示例新闻");
        ReaderApplication.getInstace().checkPrivacyAndStartPermissionRequest(this, hint, new ReaderApplication.PermissionCallback() {
            @Override
            public void onResult(boolean allGranted) {
                if (allGranted) {
                    PictureSelector.create(PublishCreationPage2Activity.this)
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
        }, FileSaver.getMediaPermissions());
    }


    /**
     * One handler for the toolbar, topic row, image slots, save and publish buttons and the
     * content hint. Save passes type 1 to showPublishDialog and publish passes type 0.
     */
    @OnClick({R.id.left_back, R.id.button_save, R.id.button_publish, R.id.article_content_hint,
            R.id.single_image_layout, R.id.three_image1, R.id.three_image2, R.id.three_image3, R.id.topic_layout, R.id.topic_tv, R.id.topic_delete})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.left_back://返回
                if (checkUseSave()) {
                    saveData();
                    finish();
                } else {
                    postUpdateEvent();
                    onBackPressed();
                }
                break;
            case R.id.topic_layout://话题
            case R.id.topic_tv://话题
                //选择相关话题
                ActivityNavigator.openTopicSelect(this, linkId, true, "选择话题", 18811);
                break;
            case R.id.single_image_layout://单图
                // Fast repeated taps are dropped so only one image menu opens.
                if (ClickThrottle.isFastClick()) {
                    return;
                }
                // In big mode the single frame acts as slot 1 with the big path; otherwise as slot
                // 0.
                selectedImage(isBigPicMode ? singlePicPathBig : singlePicPath, isBigPicMode ? 1 : 0);
                break;
            case R.id.three_image1://三图1
                if (ClickThrottle.isFastClick()) {
                    return;
                }
                selectedImage(threePicPath1, 2);
                break;
            case R.id.three_image2://三图2
                if (ClickThrottle.isFastClick()) {
                    return;
                }
                selectedImage(threePicPath2, 3);
                break;
            case R.id.three_image3://三图3
                if (ClickThrottle.isFastClick()) {
                    return;
                }
                selectedImage(threePicPath3, 4);
                break;
            case R.id.button_save://保存草稿按钮
                showPublishDialog(1);
                break;
            case R.id.button_publish://发表按钮
                showPublishDialog(0);
                break;
            // Clearing linkId means checkUseSave, saveData and the submit no longer see a topic.
            case R.id.topic_delete:
                topic_tv.setVisibility(View.GONE);
                topic_delete.setVisibility(View.GONE);
                topic_tv.setText("");
                linkId = 0;
                break;
            case R.id.article_content_hint://正文点击
                openEditor();
                break;
        }
    }

    /**
     * 将正文内容转换成适合webView读取的字符串
     */
    public String replaceStr() {
        // Expects content to be non-null. It trims, turns Java escapes such as \" into plain
        // characters, and styles each img and mediaTarget video to fit the width. Then it drops
        // one leading and one trailing quote. For example, "<img src=x>" (with the quotes) becomes
        // <img style="max-width:100%;height:auto" src=x>.
        String content_Str = content.trim();
        if (content_Str.length() > 0) {
            content_Str = StringEscapeUtils.unescapeJava(content_Str);
            content_Str = content_Str.replace("<img", "<img style=\"max-width:100%;height:auto\"");
            content_Str = content_Str.replace("<video class=\"mediaTarget\"", "<video class=\"mediaTarget\" style=\"width:100%;height:auto\"");
            if (content_Str.length() > 0) {
                if (content_Str.startsWith("\"")) {
                    content_Str = content_Str.substring(1, content_Str.length());
                }
                if (content_Str.endsWith("\"")) {
                    content_Str = content_Str.substring(0, content_Str.length() - 1);
                }
            }
        }
        return content_Str;
    }


    /**
     * 设置图片的显示路径
     *
     * @param imagePath 本地的图片路径
     */
    private void setImagePath(String imagePath, boolean isDeleted) {
        // Slots 0 and 1 are routed by isBigPicMode, not by the slot number. For each slot, an
        // existing local file at the old path is deleted, and an http path is left alone because
        // no such file exists. On delete the pre-crop source goes too, then the new path is stored
        // and shown.
        if (imageSlot == 0 || imageSlot == 1) {
            if (isBigPicMode) {
                if (!StringUtils.isEmpty(singlePicPathBig) && new File(singlePicPathBig).exists()) {
                    new File(singlePicPathBig).delete();
                }
                if (isDeleted) {
                    if (!StringUtils.isEmpty(singlePicBigLocalPath) && new File(singlePicBigLocalPath).exists()) {
                        new File(singlePicBigLocalPath).delete();
                        singlePicBigLocalPath = "";
                    }
                }
                singlePicPathBig = imagePath;
            } else {
                if (!StringUtils.isEmpty(singlePicPath) && new File(singlePicPath).exists()) {
                    new File(singlePicPath).delete();
                }
                if (isDeleted) {
                    if (!StringUtils.isEmpty(singlePicLocalPath) && new File(singlePicLocalPath).exists()) {
                        new File(singlePicLocalPath).delete();
                        singlePicLocalPath = "";
                    }
                }
                singlePicPath = imagePath;
            }
            Glide.with(mContext).load(imagePath).into(single_image);
        } else if (imageSlot == 2) {
            if (!StringUtils.isEmpty(threePicPath1) && new File(threePicPath1).exists()) {
                new File(threePicPath1).delete();
            }
            if (isDeleted) {
                if (!StringUtils.isEmpty(threePicLocalPath1) && new File(threePicLocalPath1).exists()) {
                    new File(threePicLocalPath1).delete();
                    threePicLocalPath1 = "";
                }
            }
            threePicPath1 = imagePath;
            Glide.with(mContext).load(imagePath).into(three_image1);
        } else if (imageSlot == 3) {
            if (!StringUtils.isEmpty(threePicPath2) && new File(threePicPath2).exists()) {
                new File(threePicPath2).delete();
            }
            if (isDeleted) {
                if (!StringUtils.isEmpty(threePicLocalPath2) && new File(threePicLocalPath2).exists()) {
                    new File(threePicLocalPath2).delete();
                    threePicLocalPath2 = "";
                }
            }
            threePicPath2 = imagePath;
            Glide.with(mContext).load(imagePath).into(three_image2);
        } else if (imageSlot == 4) {
            if (!StringUtils.isEmpty(threePicPath3) && new File(threePicPath3).exists()) {
                new File(threePicPath3).delete();
            }
            if (isDeleted) {
                if (!StringUtils.isEmpty(threePicLocalPath3) && new File(threePicLocalPath3).exists()) {
                    new File(threePicLocalPath3).delete();
                    threePicLocalPath3 = "";
                }
            }
            threePicPath3 = imagePath;
            Glide.with(mContext).load(imagePath).into(three_image3);
        }
    }


    /**
     * Only in edit mode: posts the images for the current title type, the article's labels, a
     * big-picture flag that is 1 only for type 1, the type itself and linkId.
     */
    private void postUpdateEvent() {
        if (articleBean != null) {
            String imagePaths1 = "";
            String imagePaths2 = "";
            String imagePaths3 = "";
            if (titleImageType == 0) {
                //单图片标准
                imagePaths1 = singlePicPath;
            } else if (titleImageType == 1) {
                //单图片大图
                imagePaths1 = singlePicPathBig;
            } else if (titleImageType == 2) {
                //三图片
                imagePaths1 = threePicPath1;
                imagePaths2 = threePicPath2;
                imagePaths3 = threePicPath3;
            }
            EventBus.getDefault().post(new EventMessages.PublishEvent(imagePaths1, imagePaths2, imagePaths3, articleBean.getLabels(), titleImageType == 1 ? 1 : 0, titleImageType, linkId));
        }
    }

    /**
     * 显示发布/保存草稿确认对话框
     */
    private void showPublishDialog(final int type) {
        // Type 0 publishes and type 1 saves a draft. The dialog ticks off content, title image and
        // title; only content and title are required to confirm.
        if (isUploading) {
            ToastUtils.show("正在上传，请稍后");
            return;
        }
        dialog = new MaterialDialog.Builder(mContext)
                .cancelable(true)
                .customView(R.layout.publish_artical_ok_dialog, false)
                .show();
        Window window = dialog.getWindow();
        if (window != null) {
            //设置dialog背景
            GradientDrawable background = DrawableUtils
                    .createRoundShape(DensityUtils.dp2px(mContext, 16),
                            getResources().getColor(readApp.isDarkMode ? R.color.card_bg_color_dark : R.color.white_light), true, 0);
            dialog.getWindow().setBackgroundDrawable(background);
        }
        View view = dialog.getCustomView();
        if (view != null) {
            TextView tv_publish_top_title = (TextView) view.findViewById(R.id.tv_publish_top_title);
            View line1 = view.findViewById(R.id.line1);
            View line2 = view.findViewById(R.id.line2);
            View line3 = view.findViewById(R.id.line3);
            TextView tv_artical_title = (TextView) view.findViewById(R.id.tv_artical_title);
            CheckBox cb_artical_title = (CheckBox) view.findViewById(R.id.cb_artical_title);
            CheckBox cb_artical_pic = (CheckBox) view.findViewById(R.id.cb_artical_pic);
            TextView tv_artical_pic = (TextView) view.findViewById(R.id.tv_artical_pic);
            CheckBox cb_artical_content = (CheckBox) view.findViewById(R.id.cb_artical_content);
            TextView tv_artical_content = (TextView) view.findViewById(R.id.tv_artical_content);
            TextView tv_artical_publish_ok = (TextView) view.findViewById(R.id.tv_artical_publish_ok);
            TextView tv_artical_publish_cancel = (TextView) view.findViewById(R.id.tv_artical_publish_cancel);

            if (readApp.isOneKeyGray) {
                cb_artical_title.setBackground(getResources().getDrawable(R.drawable.selector_artical_publish_status_gray));
                cb_artical_pic.setBackground(getResources().getDrawable(R.drawable.selector_artical_publish_status_gray));
                cb_artical_content.setBackground(getResources().getDrawable(R.drawable.selector_artical_publish_status_gray));
            }


            if (readApp.isDarkMode) {
                line1.setBackgroundColor(getResources().getColor(R.color.item_divider_color_dark));
                line2.setBackgroundColor(getResources().getColor(R.color.item_divider_color_dark));
                line3.setBackgroundColor(getResources().getColor(R.color.item_divider_color_dark));
                tv_artical_publish_cancel.setTextColor(getResources().getColor(R.color.gray_999_dark));
                tv_publish_top_title.setTextColor(getResources().getColor(R.color.title_text_color_dark));
                tv_artical_title.setTextColor(getResources().getColor(R.color.title_text_color_dark));
                tv_artical_pic.setTextColor(getResources().getColor(R.color.title_text_color_dark));
                tv_artical_content.setTextColor(getResources().getColor(R.color.title_text_color_dark));
            }


            // These flags are taken when the dialog opens. Content or title changed while it is
            // showing is not seen by the confirm check.
            final boolean hasContent = !StringUtils.isEmpty(content);
            cb_artical_content.setChecked(hasContent);
            tv_artical_content.setText("稿件内容:" + (hasContent ? "已设置" : "未设置"));

            boolean hasImg = false;
            //单图
            if (titleImageType == 0) {
                hasImg = !StringUtils.isEmpty(singlePicPath);
            } else if (titleImageType == 1) {
                hasImg = !StringUtils.isEmpty(singlePicPathBig);
            } else if (titleImageType == 2) {
                hasImg = !StringUtils.isEmpty(threePicPath1) || !StringUtils.isEmpty(threePicPath2) || !StringUtils.isEmpty(threePicPath3);
            }
            cb_artical_pic.setChecked(hasImg);
            tv_artical_pic.setText("稿件标题图:" + (hasImg ? "已设置" : "未设置"));

            final boolean hasTitle = !StringUtils.isEmpty(edt_article_title.getText().toString().trim());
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
                    // Checks run in this order: missing content, an upload in progress, then
                    // missing title; each stops with a toast and keeps the dialog open.
                    if (!hasContent) {
                        ToastUtils.show("请输入正文内容");
                        return;
                    }
                    if (isUploading) {
                        ToastUtils.show("正在上传，请稍后");
                        return;
                    }
                    if (!hasTitle) {
                        ToastUtils.show("请输入标题");
                        return;
                    }

                    // In edit mode the video URLs come from the article. Local video and cover
                    // paths are used only where no remote URL exists, so they are uploaded later.
                    if (articleBean != null) {
                        submitBean.videoPicHttpPath = articleBean.getVideoImgUrl();
                        submitBean.videoHttpPath = articleBean.getVideoUrl();
                        submitBean.isVideoArticle = articleBean.getArticleType() == 2;
                        if (StringUtils.isBlank(articleBean.getVideoImgUrl()) && !StringUtils.isBlank(articleBean.getVideoImgUrlLocalPath())) {
                            submitBean.videoPicPath = articleBean.getVideoImgUrlLocalPath();
                        }
                        if (StringUtils.isBlank(articleBean.getVideoUrl()) && !StringUtils.isBlank(articleBean.getVideoUrlLocalPath())) {
                            submitBean.videoFilePath = articleBean.getVideoUrlLocalPath();
                        }
                    }

                    // Content, title, bigPic, title-image paths and linkId come from this page,
                    // also when editing.
                    submitBean.content = content;
                    submitBean.title = edt_article_title.getText().toString().trim();
                    submitBean.bigPic = isBigPicMode ? 1 : 0;
                    submitBean.isThreeArticleImg = titleImageType == 2 ? 1 : 0;
                    String pic1 = "", pic2 = "", pic3 = "";
                    if (titleImageType == 0) {
                        //单图片标准
                        pic1 = singlePicPath;
                    } else if (titleImageType == 1) {
                        //单图片大图
                        pic1 = singlePicPathBig;
                    } else if (titleImageType == 2) {
                        //三图片
                        pic1 = threePicPath1;
                        pic2 = threePicPath2;
                        pic3 = threePicPath3;
                    }
                    // Blank paths become "" so the contains and isEmpty checks below never run on
                    // null.
                    if (StringUtils.isBlank(pic1)) {
                        pic1 = "";
                    }
                    if (StringUtils.isBlank(pic2)) {
                        pic2 = "";
                    }
                    if (StringUtils.isBlank(pic3)) {
                        pic3 = "";
                    }
                    // Each attempt starts from empty picture fields and an empty upload list. A
                    // path counts as remote when it contains "http" and is kept as is; any other
                    // non-empty path is queued for upload under its pic key.
                    uploadImages.clear();
                    submitBean.pic1 = submitBean.pic2 = submitBean.pic3 = "";
                    if (pic1.contains("http")) {
                        submitBean.pic1 = pic1;
                    } else if (!StringUtils.isEmpty(pic1)) {
                        uploadImages.put("pic1", pic1);
                    }
                    if (pic2.contains("http")) {
                        submitBean.pic2 = pic2;
                    } else if (!StringUtils.isEmpty(pic2)) {
                        uploadImages.put("pic2", pic2);
                    }
                    if (pic3.contains("http")) {
                        submitBean.pic3 = pic3;
                    } else if (!StringUtils.isEmpty(pic3)) {
                        uploadImages.put("pic3", pic3);
                    }
                    // A local video cover is uploaded with the title images under "thumbTail".
                    if (!StringUtils.isEmpty(submitBean.videoPicPath) && !submitBean.videoPicPath.contains("http")) {
                        uploadImages.put("thumbTail", submitBean.videoPicPath);
                    }
                    submitBean.linkID = linkId;
                    if (articleBean != null) {
                        submitBean.aid = articleBean.getFileID();
                    }

                    // isDarft is 0 for publish and 1 for draft; other type values leave it
                    // unchanged.
                    if (type == 0) {
                        //发布
                        submitBean.isDarft = 0;
                    } else if (type == 1) {
                        //保存草稿
                        submitBean.isDarft = 1;
                    }
                    // With local images, the image upload runs first and its callback continues.
                    // Without them, the video check and submit follow at once.
                    if (uploadImages.size() > 0) {
                        isUploading = true;
                        showUploadProgress(0, false);
                        imageUploader = new ImageUploader(mContext, new UploadCallback() {
                            @Override
                            public void onStartCompressImages() {

                            }

                            @Override
                            public void onUploadImagesProgress(int progressValue) {

                            }

                            @Override
                            public void onCompressImagesProgress(int progressValue) {

                            }

                            @Override
                            public void onEndCompressImages(LinkedHashMap<String, String> images) {

                            }

                            @Override
                            public void onStartUploadedImages() {

                            }

                            @Override
                            public void onEndUploadedImages(HashMap<String, String> uploadedImagesUrl) {
                                // A title picture that did not upload stops the publish; a video
                                // cover that did not upload is left out.
                                for (String key : new String[]{"pic1", "pic2", "pic3"}) {
                                    if (uploadImages.containsKey(key) && StringUtils.isBlank(uploadedImagesUrl.get(key))) {
                                        isUploading = false;
                                        showUploadProgress(0, true);
                                        ToastUtils.show("上传失败，请重试");
                                        return;
                                    }
                                }
                                // Uploaded URLs overwrite only the fields whose upload returned a
                                // non-blank value; remote paths set earlier stay as they are.
                                if (!StringUtils.isBlank(uploadedImagesUrl.get("pic1"))) {
                                    submitBean.pic1 = uploadedImagesUrl.get("pic1");
                                }
                                if (!StringUtils.isBlank(uploadedImagesUrl.get("pic2"))) {
                                    submitBean.pic2 = uploadedImagesUrl.get("pic2");
                                }
                                if (!StringUtils.isBlank(uploadedImagesUrl.get("pic3"))) {
                                    submitBean.pic3 = uploadedImagesUrl.get("pic3");
                                }
                                // An existing cover URL from the article is kept; otherwise the
                                // uploaded "thumbTail" URL is used, or null if that upload gave
                                // nothing.
                                if (StringUtils.isBlank(submitBean.videoPicHttpPath)) {
                                    submitBean.videoPicHttpPath = uploadedImagesUrl.get("thumbTail");
                                }
                                showUploadProgress(0, true);
                                // A video article with a local file dismisses the dialog and
                                // uploads the video on a new thread when no remote URL exists yet.
                                // The uploader's success callback then calls submitArticle; with a
                                // remote URL already set, it submits at once.
                                if (submitBean.isVideoArticle && !StringUtils.isBlank(submitBean.videoFilePath)) {
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                    if (StringUtils.isBlank(submitBean.videoHttpPath)) {
                                        isUploading = true;
                                        showUploadProgress(1, false);
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                videoUploader.upload(submitBean.videoFilePath, 1);
                                            }
                                        }).start();
                                    } else {
                                        submitArticle();
                                    }
                                } else {
                                    submitArticle();
                                }
                            }
                        }, new ResultCallback<Boolean>() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onSuccess(Boolean result) {

                            }

                            @Override
                            public void onFailure(Boolean result) {

                            }
                        });

                        // Sends every queued path under the "creation" and "pic" arguments; the
                        // result keys match the keys in uploadImages.
                        imageUploader.upload("creation", "pic", uploadImages);
                    } else {
                        if (submitBean.isVideoArticle && !StringUtils.isBlank(submitBean.videoFilePath)) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            //视频需要先上传视频
                            if (StringUtils.isBlank(submitBean.videoHttpPath)) {
                                isUploading = true;
                                showUploadProgress(1, false);
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        videoUploader.upload(submitBean.videoFilePath, 1);
                                    }
                                }).start();
                            } else {
                                submitArticle();
                            }
                        } else {
                            submitArticle();
                        }
                    }
                }
            });
            tv_artical_publish_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
    }


    /**
     * Type 0 shows the image message and type 1 the video message; isHidenDialog hides the dialog
     * instead. Work is posted to the UI thread because video upload callbacks can follow a call
     * made on a worker thread. One dialog is created lazily and reused.
     */
    private void showUploadProgress(int type, boolean isHidenDialog) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    if (progressDialog == null) {
                        progressDialog = new ProgressDialog(mContext);
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    }
                    if (!isHidenDialog) {
                        progressDialog.setMessage((type == 0 ? "正在上传图片，请稍后" : "正在上传视频，请稍后"));
                        progressDialog.setCancelable(true);
                        if (!progressDialog.isShowing() && !isFinishing() && mContext != null) {
                            progressDialog.show();
                        }
                    } else if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }
            }
        });
    }


    /**
     * Edit mode only. bigPic 1 wins over the three-image flags, and anything else is the normal
     * single image. Setting the spinner again here updates a selection made earlier in
     * setupTitleImageSpinner.
     */
    private void loadChangeData() {
        if (articleBean != null) {
            String pic1 = articleBean.getPic1();
            String pic2 = articleBean.getPic2();
            String pic3 = articleBean.getPic3();
            int bigPic = articleBean.getBigPic();
            int isTripleGraph = articleBean.getIsTripleGraph();
            int isThreeArticleImg = articleBean.getIsThreeArticleImg();

            edt_article_title.setText(articleBean.getTitle() + "");
            if (bigPic == 1) {
                //大图模式
                singlePicPathBig = pic1;
                titleImageType = 1;
                isBigPicMode = true;
                spinnerTitleImage.setSelection(1);
                Glide.with(mContext).load(singlePicPathBig).into(single_image);
            } else if (isTripleGraph == 1 || isThreeArticleImg == 1) {
                //三联模式
                threePicPath1 = pic1;
                threePicPath2 = pic2;
                threePicPath3 = pic3;
                titleImageType = 2;
                spinnerTitleImage.setSelection(2);
                Glide.with(mContext).load(threePicPath1).into(three_image1);
                Glide.with(mContext).load(threePicPath2).into(three_image2);
                Glide.with(mContext).load(threePicPath3).into(three_image3);
            } else {
                //单图模式
                singlePicPath = pic1;
                Glide.with(mContext).load(singlePicPath).into(single_image);
            }

            ArticleApi model = new ArticleApi(mContext);
            String uid = RequestParams.getCommonParams().get("uid");
            // The detail request supplies the topic name and linkId. content is taken from
            // articleBean, not from the detail, and any exception in the callback is only printed.
            model.getArticleDetail(uid, articleBean.getFileID() + "", new ResultCallback<AudioArticleBean>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(AudioArticleBean detail) {
                    try {
                        content = articleBean.getContent();
                        if (!StringUtils.isEmpty(detail.getTopicName())) {
                            topic_tv.setText(detail.getTopicName());
                            topic_tv.setVisibility(View.VISIBLE);
                            topic_delete.setVisibility(View.VISIBLE);
                        }
                        linkId = detail.getLinkID();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(AudioArticleBean error) {
                }
            });
        }
    }

    /**
     * Seeds labelIDMap from the article's labels, then loads all class tags. The adapter and its
     * listener are created once; later results only reset its data. Each check toggles the map
     * entry and, in edit mode, the article's label list.
     */
    private void loadLabels() {
        if (articleBean != null) {
            if (articleBean.getLabels().size() > 0) {
                for (int i = 0; i < articleBean.getLabels().size(); i++) {
                    AudioArticleBean.labelsBean labelInfo = articleBean.getLabels().get(i);
                    labelIDMap.put(labelInfo.labelID, labelInfo.labelID + "");
                }
            }
        }
        ClassTagApi.getInstance().getClassTags(0, new ResultCallback<ArrayList<ClassTagBean>>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(ArrayList<ClassTagBean> result) {
                Logger.info(TAG_LOG, "获取全部兴趣标签");
                if (result != null) {
                    if (labelAdapter == null) {
                        labelAdapter = new LabelAdapter(mContext);
                        labelAdapter.setOnLabelCheckedListener(new LabelAdapter.OnLabelCheckedListener() {
                            @Override
                            public void onLabelChecked(ClassTagBean data, boolean isChecked) {
                                int labelID = data.id;
                                if (articleBean != null) {
                                    List<AudioArticleBean.labelsBean> labels = articleBean.getLabels();
                                    if (!isChecked) {
                                        //删除
                                        for (int j = 0; j < labels.size(); j++) {
                                            // Removes only the first label with this id and then
                                            // stops.
                                            if (labels.get(j).labelID == labelID) {
                                                labels.remove(j);
                                                articleBean.setLabels(labels);
                                                break;
                                            }
                                        }

                                    } else {
                                        //添加
                                        AudioArticleBean.labelsBean labelInfo = new AudioArticleBean.labelsBean();
                                        labelInfo.labelID = labelID;
                                        labelInfo.labelName = data.tagName;
                                        labels.add(labelInfo);
                                        articleBean.setLabels(labels);
                                    }
                                }


                                if (isChecked) {
                                    labelIDMap.put(labelID, labelID + "");
                                } else {
                                    labelIDMap.remove(labelID);
                                }
                            }
                        });
                    }
                    labelAdapter.setData(result, labelIDMap);
                    label_gridview.setAdapter(labelAdapter);
                    // The label area appears only after tags have been loaded.
                    if (label_layout.getVisibility() != View.VISIBLE) {
                        label_layout.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(ArrayList<ClassTagBean> result) {
                Logger.info(TAG_LOG, "获取全部兴趣标签失败 468");
            }
        }, false);
    }


    /**
     * Edit mode never writes a draft. An existing flagged draft is updated in place, otherwise a
     * new one is made. Only the paths of the current title type are stored, as local or remote
     * paths exactly as held.
     */
    private void saveData() {
        //编辑状态不保存草稿
        if (articleBean != null) {
            return;
        }
        CreationSubmitBean draft = (CreationSubmitBean) mCache.getAsObject(saveKey);
        if (draft == null || !draft.saveFlag) {
            draft = new CreationSubmitBean();
        }
        draft.isThreeArticleImg = titleImageType == 2 ? 1 : 0;
        draft.topicName = topic_tv.getText().toString();
        draft.topicID = linkId;
        draft.titleImageType = titleImageType;
        draft.currentLabelID = labelIDMap;
        draft.saveFlag = true;
        draft.title = edt_article_title.getText().toString().trim();
        draft.content = content;
        draft.bigPic = titleImageType == 1 ? 1 : 0;
        String pic1 = "", pic2 = "", pic3 = "";
        if (titleImageType == 0) {
            //单图片标准
            pic1 = singlePicPath;
        } else if (titleImageType == 1) {
            //单图片大图
            pic1 = singlePicPathBig;
        } else if (titleImageType == 2) {
            //三图片
            pic1 = threePicPath1;
            pic2 = threePicPath2;
            pic3 = threePicPath3;
        }
        draft.pic1 = pic1;
        draft.pic2 = pic2;
        draft.pic3 = pic3;
        mCache.put(saveKey, draft);
    }


    /**
     * Success and failure both end the upload; success posts a close event and finishes the page,
     * a refused article stays to be sent again.
     */
    private void submitArticle() {
        // Sets the flag, so a click during the request is refused. Success clears it, posts a
        // CloseEvent so other screens can close, and finishes this page. Failure clears the flag
        // and closes the dialog, leaving the page open.
        isUploading = true;
        ArticleApi model = new ArticleApi(mContext);
        //更新稿件
        model.submitCreation(isSubList, submitBean, joinLabelIds(), new
                ResultCallback<Boolean>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(Boolean result) {
                        isUploading = false;
                        dialog.dismiss();
                        EventBus.getDefault().post(new EventMessages.CloseEvent("关闭页面"));
                        finish();
                    }

                    @Override
                    public void onFailure(Boolean result) {
                        isUploading = false;
                        dialog.dismiss();
                    }
                });
    }


    /**
     * Joins the map values with commas and removes the trailing comma. For example, values "3" and
     * "7" give "3,7" in HashMap order, and an empty or null map gives "".
     */
    private String joinLabelIds() {
        // A refused article is sent again: the ids are joined afresh each time.
        labelIds = "";
        if (labelIDMap != null) {
            for (Map.Entry<Integer, String> entry : labelIDMap.entrySet()) {
                labelIds += entry.getValue() + ",";
            }
            if (labelIds.endsWith(",")) {
                labelIds = labelIds.substring(0, labelIds.length() - 1);
            }
        }

        return labelIds;
    }

}
