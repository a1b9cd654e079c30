/*
 * Runs the screen for creating a circle: the user types a name and a description, picks a header
 * image and a background image through a single-image gallery picker with cropping, ticks the
 * terms box, and submits. Submitting checks every field, then hands both local paths to
 * ImageUploader, which compresses and uploads them and reports back through this activity's
 * UploadCallback methods. When the uploads end, the remote URLs are looked up by local path and
 * createCircle is called; the activity finishes on success. Progress shows in one MaterialDialog
 * that is driven by messages posted to a Handler. Leaving with any input offers to keep a draft in
 * mCache under a fixed key, and initView restores that draft the next time the screen opens.
 */
package com.galvovex.sbxiangxinews.socialHub;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.galvovex.sbxiangxinews.R;
import com.galvovex.sbxiangxinews.ReaderApplication;
import com.galvovex.sbxiangxinews.base.BaseActivity;
import com.galvovex.sbxiangxinews.socialHub.bean.SocialBean;
import com.galvovex.sbxiangxinews.socialHub.bean.SocialNoticeBean;
import com.galvovex.sbxiangxinews.topicPlus.ui.TopicDiscussImageShowActivity;
import com.galvovex.sbxiangxinews.util.DensityUtils;
import com.galvovex.sbxiangxinews.util.FileTypeUtil;
import com.galvovex.sbxiangxinews.util.NetworkUtils;
import com.galvovex.sbxiangxinews.util.StringUtils;
import com.galvovex.sbxiangxinews.widget.ImageFilterUtils;
import com.galvovex.sbxiangxinews.widget.materialdialogs.MaterialDialog;
import com.luck.picture.lib.entity.LocalMedia;

import app.webview.ActivityNavigator;
import app.webview.ApiClient;
import app.webview.FileSaver;
import app.norredor.NorreDorPresenter;
import topic.presenter.ImageUploader;

import toast.ToastUtils;

import base.BaseView;
import uploadview.UploadCallback;
import callback.ResultCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import tools.DarkModeUtils;
import theme.ThemeGrayHelper;

import com.luck.picture.lib.PictureSelector;

import com.luck.picture.lib.config.PictureMimeType;

/**
 * Serves as the UploadCallback that ImageUploader reports to and as the BaseView; the BaseView
 * methods at the end of the class do nothing.
 */
public class CreateSocialActivity extends BaseActivity implements UploadCallback, BaseView {
    @BindView(R.id.img_left_navagation_back)
    ImageView img_left_navagation_back;
    @BindView(R.id.baoliao_save)
    TextView baoliao_save;
    @BindView(R.id.edit_name)
    EditText edit_name;
    @BindView(R.id.hint_name_count)
    TextView hint_name_count;
    @BindView(R.id.edit_des)
    EditText edit_des;
    @BindView(R.id.hint_des_count)
    TextView hint_des_count;
    @BindView(R.id.upload_11)
    ImageView upload_11;
    @BindView(R.id.upload11_delete_icon)
    ImageView upload11_delete_icon;
    @BindView(R.id.upload_21)
    ImageView upload_21;
    @BindView(R.id.upload21_delete_icon)
    ImageView upload21_delete_icon;
    @BindView(R.id.privacy_tv)
    TextView privacy_tv;
    @BindView(R.id.checkbox)
    AppCompatCheckBox cb_agreement;
    @BindView(R.id.social_name_hint)
    TextView social_name_hint;
    @BindView(R.id.social_abs_hint)
    TextView social_abs_hint;
    @BindView(R.id.social_header_hint)
    TextView social_header_hint;
    @BindView(R.id.social_bg_hint)
    TextView social_bg_hint;
    @BindView(R.id.icon1)
    ImageView icon1;
    @BindView(R.id.icon2)
    ImageView icon2;
    @BindView(R.id.icon3)
    ImageView icon3;
    @BindView(R.id.icon4)
    ImageView icon4;
    /**
     * Follows the checkbox through its listener; submitSocial reads cb_agreement.isChecked()
     * instead of this field.
     */
    private boolean agreeChecked;

    /**
     * Each image has a local path, set by the picker or by a restored draft, and a remote URL that
     * is filled only after upload. An empty string means no image is chosen, and
     * setUploadImage(type, false) clears both the path and the URL.
     */
    private String headerImgPath = "";
    private String headerImgUrl = "";
    private String bgImgPath = "";
    private String bgImgUrl = "";

    private boolean uploading;
    private ImageUploader uploader;
    /**
     * Counts OSS re-initialisation attempts in onEndCompressImages; it goes back to 0 only when
     * that method gives up.
     */
    private int retryCount = 0;
    private NorreDorPresenter socialPresenter;
    /**
     * Comes from the "title" extra; ActivityTitle falls back to a fixed title when it is empty.
     */
    private String title;

    @Override
    protected int setNormalModeTheme() {
        return R.style.TopicDetailTheme;
    }

    @Override
    protected int setDarkModeTheme() {
        return R.style.TopicDetailTheme_Dark;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        if (extras != null) {
            this.title = extras.getString("title");
        }
    }


    @Override
    protected int getContentViewLayoutID() {
        return R.layout.create_social_activity_layout;
    }

    @Override
    protected int getContentViewLayoutOlderVersionID() {
        return R.layout.create_social_activity_layout_older;
    }

    @Override
    protected void initData() {
        // The presenter is created here and used again by createSocial, so initData must run
        // before any submit.
        socialPresenter = new NorreDorPresenter(mContext);
        // Circle settings are fetched only when readApp.socialModuleName is set. On success the
        // four section labels get fixed text and the returned string is ignored. On failure the
        // labels keep their layout text.
        if (!StringUtils.isEmpty(readApp.socialModuleName)) {
            socialPresenter.getCircleSetting(new ResultCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    social_name_hint.setText("名称：");
                    social_abs_hint.setText("简介：");
                    social_header_hint.setText("头像");
                    social_bg_hint.setText("背景图");
                }

                @Override
                public void onFailure(String s) {

                }

                @Override
                public void onStart() {

                }
            });
        }
    }

    @Override
    protected void initView() {
        setStatusBar();
        styleSaveButton(0);
        // In dark mode the two upload slots get dark placeholder drawables.
        if (readApp.isDarkMode) {
            upload_11.setImageDrawable(getResources().getDrawable(R.drawable.upload11_icon_dark));
            upload_21.setImageDrawable(getResources().getDrawable(R.drawable.upload21_icon_dark));
        }
        if (readApp.isOneKeyGray) {
            ThemeGrayHelper.applyGray(icon1);
            ThemeGrayHelper.applyGray(icon2);
            ThemeGrayHelper.applyGray(icon3);
            ThemeGrayHelper.applyGray(icon4);
        }
        privacy_tv.setTextColor(dialogColor);
        // If any field holds input, the back arrow opens the save/discard dialog; otherwise it
        // closes the screen at once.
        img_left_navagation_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkUseSave()) {
                    cancelAction();
                } else {
                    finish();
                }
            }
        });
        // initOSS runs before any upload can start; onEndCompressImages calls it again for as long
        // as initSuccessOss is false.
        initOSS();
        // The handler must exist before any upload callback calls showUploadingDialog or
        // dismissMdDialog, which post to it.
        handler = new DialogHandler(this);
        // The counter shows the raw character count against a fixed figure, so typing "abc" shows
        // 3/10. The watcher does not limit what can be typed.
        edit_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int len = s.toString().length();
                hint_name_count.setText(len + "/10");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        edit_des.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int len = s.toString().length();
                hint_des_count.setText(len + "/200");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // A draft is restored only when the cached object exists and its saveFlag is true. The
        // discard button in cancelAction writes a bean with saveFlag false, so the next visit
        // starts empty.
        SocialBean socialBean = (SocialBean) mCache.getAsObject(saveDataKey);
        if (socialBean != null && socialBean.saveFlag) {
            if (!StringUtils.isEmpty(socialBean.title)) {
                edit_name.setText(socialBean.title);
                int len = edit_name.getText().toString().length();
                hint_name_count.setText(len + "/10");
            }
            if (!StringUtils.isEmpty(socialBean.content)) {
                edit_des.setText(socialBean.content);
                int len = edit_des.getText().toString().length();
                hint_des_count.setText(len + "/200");
            }
            // Only local paths are kept in a draft, never upload URLs, so restored images are
            // uploaded again on submit.
            if (!StringUtils.isEmpty(socialBean.headerImgPath)) {
                headerImgPath = socialBean.headerImgPath;
                setUploadImage(0, true);
            }
            if (!StringUtils.isEmpty(socialBean.bgImgPath)) {
                bgImgPath = socialBean.bgImgPath;
                setUploadImage(1, true);
            }
        }
        // Ticking the box records privacy consent for the whole app in readApp.isAgreePrivacy and
        // then calls initSDKMethod and checkReadPhoneStatusPermissions. Unticking clears that
        // flag. In one-key gray mode the ticked drawable is tinted with dialogColor.
        cb_agreement.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                agreeChecked = isChecked;
                if (agreeChecked) {
                    Drawable cbBg = getResources().getDrawable(R.drawable.checkbox_circle_sel_icon);
                    if (readApp.isOneKeyGray) {
                        cbBg.setColorFilter(dialogColor, PorterDuff.Mode.SRC_IN);
                    }
                    cb_agreement.setBackgroundDrawable(cbBg);
                    readApp.isAgreePrivacy = true;
                    initSDKMethod();
                    checkReadPhoneStatusPermissions();
                } else {
                    cb_agreement.setBackgroundDrawable(getResources().getDrawable(R.drawable.checkbox_circle_normal_icon));
                    readApp.isAgreePrivacy = false;
                }
            }
        });
        privacy_tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        privacy_tv.getPaint().setAntiAlias(true);// 抗锯齿
    }

    /**
     * type 0 is the header slot and any other value is the background slot. When the slot already
     * has a path, the image opens full screen and the method returns, so the user must delete the
     * image with its delete icon before picking a new one. Otherwise media permission is
     * requested, and the gallery opens only if it is granted.
     */
    private void previewOrPickImage(int type) {
        if (type == 0) {
            if (!StringUtils.isEmpty(headerImgPath)) {
                ArrayList<String> imgs = new ArrayList<>();
                imgs.add(headerImgPath);
                Intent intent = new Intent(mContext, TopicDiscussImageShowActivity.class);
                Bundle b = new Bundle();
                b.putStringArrayList("topic_discuss_images_list", imgs);
                b.putInt("current_image_positon", 0);
                intent.putExtras(b);
                startActivity(intent);
                return;
            }
        } else {
            if (!StringUtils.isEmpty(bgImgPath)) {
                ArrayList<String> imgs = new ArrayList<>();
                imgs.add(bgImgPath);
                Intent intent = new Intent(mContext, TopicDiscussImageShowActivity.class);
                Bundle b = new Bundle();
                b.putStringArrayList("topic_discuss_images_list", imgs);
                b.putInt("current_image_positon", 0);
                intent.putExtras(b);
                startActivity(intent);
                return;
            }
        }
        // The permission prompt fills the string resource with a fixed display name.
        String mediaHint = String.format(mContext.getResources().getString(R.string.permission_media_hint), "示例新闻");
        ReaderApplication.getInstace().checkPrivacyAndStartPermissionRequest(this, mediaHint, new ReaderApplication.PermissionCallback() {
            @Override
            public void onResult(boolean result) {
                if (result) {
                    // Request code 188 marks the header and 189 the background, and
                    // onActivityResult routes the chosen path by that code. Exactly one image must
                    // be picked, the camera is off, and compression and cropping are on. The crop
                    // engine gets 1 or 2 as its first argument depending on the slot.
                    PictureSelector.create(CreateSocialActivity.this).openGallery(PictureMimeType.ofImage()).setImageLoader(ApiClient.getInstance().getImageLoader()).setCompressEngine(ImageFilterUtils.getCompressEngine())
                            .setMaxSelectNum(1).setMinSelectNum(1).setImageSpanCount(4).setSelectionMode(1)
                            .setCompress(true).setCrop(true).setCamera(false).setGif(true)
                            .setThemeStyle(DarkModeUtils.getThemeStyle(mContext))
                            .setImageEngine(new FileTypeUtil.ImageEngine())
                            .setCropEngine(new FileTypeUtil.CropEngine(type == 0 ? 1 : 2, 1))
                            .setResultListener(new FileTypeUtil.ResultListener())
                            .setPreview(false).forResult(type == 0 ? 188 : 189);
                }
            }
        }, FileSaver.getPermissions());
    }

    /**
     * Butter Knife sends clicks here. The privacy link opens a web page only when
     * readApp.createDeclare is configured. A delete icon clears its slot, and tapping a slot image
     * previews it or picks a new one.
     */
    @OnClick({R.id.baoliao_save, R.id.upload11_delete_icon, R.id.upload21_delete_icon, R.id.upload_11, R.id.upload_21, R.id.privacy_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.privacy_tv:
                if (!StringUtils.isEmpty(readApp.createDeclare)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", readApp.createDeclare);
                    bundle.putString("columnName", getResources().getString(R.string.user_rule));
                    bundle.putBoolean("isShowShare", false);
                    ActivityNavigator.openWebPage(mContext, bundle);
                }
                break;
            case R.id.baoliao_save:
                submitSocial();
                break;
            case R.id.upload11_delete_icon:
                setUploadImage(0, false);
                break;
            case R.id.upload21_delete_icon:
                setUploadImage(1, false);
                break;
            case R.id.upload_11:
                previewOrPickImage(0);
                break;
            case R.id.upload_21:
                previewOrPickImage(1);
                break;
        }
    }


    /**
     * With icon true, the current path is loaded into the slot and the delete icon is shown, so
     * callers must set the path first. With icon false, the placeholder is loaded, the icon is
     * hidden, and both path and URL are cleared, so an earlier upload URL cannot reach
     * createSocial.
     */
    private void setUploadImage(int type, boolean icon) {
        if (type == 0) {
            Glide.with(mContext).load(icon ? headerImgPath : getResources().getDrawable(R.drawable.upload11_icon)).into(upload_11);
            upload11_delete_icon.setVisibility(icon ? View.VISIBLE : View.GONE);
            if (!icon) {
                headerImgPath = "";
                headerImgUrl = "";
            }
        } else {
            Glide.with(mContext).load(icon ? bgImgPath : getResources().getDrawable(R.drawable.upload21_icon)).into(upload_21);
            upload21_delete_icon.setVisibility(icon ? View.VISIBLE : View.GONE);
            if (!icon) {
                bgImgPath = "";
                bgImgUrl = "";
            }
        }
    }

    /**
     * The text color contrasts with the configured toolbar background. A toolbar_bg of "#FFFFFF"
     * gives black text, and "#F5F5F5" or any other color gives white. A value that
     * Color.parseColor cannot read makes it throw IllegalArgumentException.
     */
    private void styleSaveButton(int type) {
        baoliao_save.setVisibility(View.VISIBLE);
        baoliao_save.setTextColor(Color.parseColor(ReaderApplication.getInstace().configBean.TopOldSetting.toolbar_bg) == Color.WHITE ? Color.BLACK : Color.WHITE);
        baoliao_save.setText("创建");
        int dp8 = DensityUtils.dp2px(mContext, 8);
        int dp4 = DensityUtils.dp2px(mContext, 4);
        baoliao_save.setPadding(dp8, dp4, dp8, dp4);
        baoliao_save.setBackground(null);
        ViewGroup.LayoutParams layoutParams = baoliao_save.getLayoutParams();
        // The right margin is set only for RelativeLayout or LinearLayout parents; any other
        // parent keeps the margin from the layout.
        if (layoutParams instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams) layoutParams;
            layoutParam.rightMargin = DensityUtils.dp2px(mContext, 6);
            baoliao_save.setLayoutParams(layoutParam);
        } else if (layoutParams instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams) layoutParams;
            layoutParam.rightMargin = DensityUtils.dp2px(mContext, 6);
            baoliao_save.setLayoutParams(layoutParam);
        }
    }

    @Override
    public void onStartUploadedImages() {
        // This opens the dialog, or reuses it, for the upload phase.
        showUploadingDialog(getResources().getString(R.string.upload_start_hint, "图片"));
    }

    @Override
    public void onUploadImagesProgress(final int progress) {
        // The text update and the dismiss are queued through runOnUiThread. At 100 percent a
        // dismiss message with true is posted after the last text update.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showUploadingDialog(getResources().getString(R.string.upload_ing_hint2, "图片") + progress + "%");
                if (progress == 100) {
                    dismissMdDialog(true);
                }
            }
        });
    }

    /**
     * Keys in the map are local paths, because submitSocial put each path as both key and value. A
     * URL is stored only when the lookup gives a non-empty value, so a missing entry leaves the
     * old URL, which is normally empty. createSocial runs in every case, even when the map is
     * null.
     */
    @Override
    public void onEndUploadedImages(HashMap<String, String> mUploadImagesMap) {
        if (mUploadImagesMap != null) {
            String headerUrl = mUploadImagesMap.get(headerImgPath);
            if (!StringUtils.isEmpty(headerUrl)) {
                headerImgUrl = headerUrl;
            }
            String bgUrl = mUploadImagesMap.get(bgImgPath);
            if (!StringUtils.isEmpty(bgUrl)) {
                bgImgUrl = bgUrl;
            }
        }
        createSocial();
    }

    //上传图片
    @Override
    public void onStartCompressImages() {
        // This opens the dialog, or reuses it, for the compression phase that comes before upload.
        showUploadingDialog(getResources().getString(R.string.upload_compress_start_hint, "图片"));
    }

    @Override
    public void onCompressImagesProgress(final int progress) {
        // Compression progress only updates the text; the dialog is closed later, at the end of
        // upload.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showUploadingDialog(getResources().getString(R.string.upload_ing_hint, "图片") + progress + "%");
            }
        });
    }

    @Override
    public void onEndCompressImages(LinkedHashMap<String, String> mUploadImages) {
        // If OSS is ready, the compressed images upload at once. If not, the method calls initOSS
        // and calls itself again. Starting from 0, the count goes 1, 2, 3, 4, and at 4 (greater
        // than 3) it shows the failure toast, resets the count and closes the dialog. So there are
        // four retries before it gives up.
        if (initSuccessOss) {
            uploader.upload("report", "pic", mUploadImages);
        } else {
            if (retryCount > 3) {
                ToastUtils.show("上传失败，请重试");
                retryCount = 0;
                dismissMdDialog(true);
            } else {
                retryCount++;
                initOSS();
                onEndCompressImages(mUploadImages);
            }
        }
    }

    @Override
    public void onNetDisConnect() {

    }

    @Override
    public void onNetConnected(NetworkUtils.NetType type) {

    }

    /**
     * Nothing is shown once the activity is destroyed or finishing. Message what=1 carries the
     * text. The handler is created in initView, so this must not be called before that.
     */
    public void showUploadingDialog(String content) {
        if (isDestroyed() || isFinishing()) return;
        Message msg = handler.obtainMessage();
        msg.obj = content;
        msg.what = 1;
        handler.sendMessage(msg);
    }

    /**
     * Message what=2 carries the boolean; the handler closes the dialog only when it is true, so
     * false does nothing.
     */
    public void dismissMdDialog(boolean dismiss) {
        Message msg = handler.obtainMessage();
        msg.what = 2;
        msg.obj = dismiss;
        handler.sendMessage(msg);
    }

    /**
     * One dialog serves every phase; it is created on the first what=1 message and reused
     * afterwards.
     */
    private MaterialDialog progressDialog;
    private DialogHandler handler;

    public MaterialDialog getDialog() {
        return progressDialog;
    }

    /**
     * The activity is held through a WeakReference. The handler is built on the main thread in
     * initView, so handleMessage runs there.
     */
    private class DialogHandler extends Handler {
        WeakReference<Activity> mActivityReference = null;

        DialogHandler(Activity activity) {
            mActivityReference = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Activity activity = mActivityReference.get();
            // Messages that arrive after the activity has been collected, or when mContext is
            // null, are dropped.
            if (activity == null || mContext == null) return;
            switch (msg.what) {
                case 1:
                    String s = (String) msg.obj;
                    // The first message builds an indeterminate progress dialog that cannot be
                    // cancelled, using the app typeface. Later messages only change its content,
                    // and show it again if it is hidden and the activity is still alive.
                    if (progressDialog == null) {
                        progressDialog = new MaterialDialog.Builder(mContext).content(s).cancelable(false).widgetColor(dialogColor).progress(true, 0).typeface(ReaderApplication.getInstace().getTypeface(), ReaderApplication.getInstace().getTypeface()).show();
                        progressDialog.setCancelable(false);
                    } else {
                        progressDialog.setContent(s);
                        if (!progressDialog.isShowing() && !isDestroyed()) {
                            progressDialog.showUnlessFinishing(activity);
                        }
                    }
                    break;
                case 2:
                    // The dialog is dismissed only when obj is true and a dialog exists.
                    boolean isSuccess = (boolean) msg.obj;
                    if (progressDialog != null && isSuccess) {
                        progressDialog.dismiss();
                    }
                default:
                    break;
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both picker request codes are handled here. With the picker limited to one image, the
        // loop runs once. Which LocalMedia accessor gives the path depends on
        // DarkModeUtils.isAndroidQ().
        if ((requestCode == 188 || requestCode == 189) && data != null) {
            selectedMedia = PictureSelector.obtainSelectResult(data);
            for (LocalMedia media : selectedMedia) {
                String path = "";
                if (DarkModeUtils.isAndroidQ()) {
                    path = media.v();
                } else {
                    path = media.s();
                }
                if (requestCode == 188) {
                    headerImgPath = path;
                    setUploadImage(0, true);
                } else {
                    bgImgPath = path;
                    setUploadImage(1, true);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * This cache key is shared by the draft restore in initView and the two dialog buttons in
     * cancelAction.
     */
    private String saveDataKey = "save_social_data";

    /**
     * Returns true when the trimmed name or description is non-empty or either image path is set.
     * A name made only of spaces, with nothing else filled in, returns false, so back closes the
     * screen without asking.
     */
    public boolean checkUseSave() {
        String nameText = edit_name.getText().toString().trim();
        if (!StringUtils.isEmpty(edit_des.getText().toString().trim()) || !StringUtils.isEmpty(nameText) || !StringUtils.isEmpty(headerImgPath) || !StringUtils.isEmpty(bgImgPath)) {
            return true;
        } else {
            return false;
        }
    }

    AlertDialog alertDialog = null;


    /**
     * The save/discard dialog. Save stores the untrimmed text and both paths with saveFlag true,
     * then finishes. Discard overwrites the same key with a bean whose saveFlag is false, then
     * finishes. Either way the activity closes.
     */
    @Override
    public void cancelAction() {
        final View layout = LayoutInflater.from(mContext).inflate(
                R.layout.video_edit_dialog, null);
        TextView edit_content = layout.findViewById(R.id.edit_content);
        edit_content.setTextColor(dialogColor);
        TextView edit_save = layout.findViewById(R.id.edit_save);
        edit_save.setTextColor(dialogColor);
        TextView edit_cancle = layout.findViewById(R.id.edit_cancle);
        final View view1 = layout.findViewById(R.id.view1);
        final View view2 = layout.findViewById(R.id.view2);
        if (readApp.isDarkMode) {
            view1.setBackgroundColor(getResources().getColor(R.color.item_bg_color_dark));
            view2.setBackgroundColor(getResources().getColor(R.color.item_bg_color_dark));
        }
        edit_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SocialBean socialBean = new SocialBean();
                socialBean.title = edit_name.getText().toString();
                socialBean.content = edit_des.getText().toString();
                socialBean.headerImgPath = headerImgPath;
                socialBean.bgImgPath = bgImgPath;
                socialBean.saveFlag = true;
                mCache.put(saveDataKey, socialBean);
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
                finish();
            }
        });
        edit_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SocialNoticeBean socialBean = new SocialNoticeBean();
                socialBean.saveFlag = false;
                mCache.put(saveDataKey, socialBean);
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
                finish();
            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setView(layout);
        alertDialog = builder.create();
        alertDialog.show();
        Window window = alertDialog.getWindow();
        // The window is sized after show(), giving a width of 300 dp and a height that wraps the
        // content.
        window.setLayout(DensityUtils.dp2px(mContext, 300), WindowManager.LayoutParams.WRAP_CONTENT);
    }

    private ArrayList<LocalMedia> selectedMedia;

    /**
     * The back key is consumed only when checkUseSave finds input, and the dialog is shown in that
     * case. In every other case the default handling closes the screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)) {
            if (checkUseSave()) {
                cancelAction();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Checks run in order: name, description, header, background, terms. The first failure shows a
     * toast and stops. The text checks do not trim, so a name made of spaces passes.
     */
    private void submitSocial() {
        if (StringUtils.isEmpty(edit_name.getText().toString())) {
            ToastUtils.show("请输入圈子名称");
            return;
        }
        if (StringUtils.isEmpty(edit_des.getText().toString())) {
            ToastUtils.show("请输入圈子简介");
            return;
        }
        if (StringUtils.isEmpty(headerImgPath)) {
            ToastUtils.show("请上传圈子头像");
            return;
        }
        if (StringUtils.isEmpty(bgImgPath)) {
            ToastUtils.show("请上传圈子背景图");
            return;
        }
        if (!cb_agreement.isChecked()) {
            ToastUtils.show("请勾选同意服务条款");
            return;
        }
        if (StringUtils.isEmpty(headerImgPath) && StringUtils.isEmpty(bgImgPath)) {
            createSocial();
            return;
        }
        // ImageUploader gets this activity as its UploadCallback, so compression and upload events
        // arrive through the callback methods above. Its own ResultCallback does nothing.
        uploader = new ImageUploader(mContext, this, new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {

            }

            @Override
            public void onFailure(Boolean aBoolean) {

            }

            @Override
            public void onStart() {

            }
        });
        uploading = true;
        // Each path is stored as both key and value so onEndUploadedImages can find URLs by local
        // path. If both slots hold the same path, the map has one entry and both URLs come from
        // it.
        HashMap<String, String> singPicsMap = new HashMap<>();
        if (!StringUtils.isEmpty(headerImgPath)) {
            singPicsMap.put(headerImgPath, headerImgPath);
        }
        if (!StringUtils.isEmpty(bgImgPath)) {
            singPicsMap.put(bgImgPath, bgImgPath);
        }
        uploader.compressImages(singPicsMap);
    }

    /**
     * Name, description and both URLs are copied before the request. Success finishes the
     * activity, and failure leaves the screen open.
     */
    private void createSocial() {
        final String name = edit_name.getText().toString();
        final String des = edit_des.getText().toString();
        final String headerUrl = headerImgUrl;
        final String bgUrl = bgImgUrl;
        socialPresenter.createCircle(new ResultCallback<String>() {
            @Override
            public void onSuccess(String s) {
                finish();
            }

            @Override
            public void onFailure(String s) {

            }

            @Override
            public void onStart() {

            }
        }, name, des, headerUrl, bgUrl);
    }

    @Override
    protected String ActivityTitle() {
        // Uses the title extra when it is non-empty, otherwise a fixed default title.
        return !StringUtils.isEmpty(title) ? title : "创建圈子";
    }

    @Override
    protected boolean ActivityIsBackUp() {
        return true;
    }

    /**
     * The BaseView hooks are no-ops, so the presenter's loading and error calls have no visible
     * effect on this screen.
     */
    @Override
    public void showLoading() {

    }

    public void showException(String msg) {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showNetError() {

    }

    @Override
    public void showError(String msg) {

    }
}
