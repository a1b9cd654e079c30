/*
 * ButterKnife binding for HomeInviteCodeWebViewActivity: the constructor looks up each view of the
 * inflated layout under source, stores it in the activity's fields, and sends clicks of thirteen
 * views to target.onClick with the clicked view. unbind undoes both and may run only once, after
 * the constructor. Each view with a listener is also kept here, so unbind can detach it even when
 * the activity has no field for it.
 */
package com.galvovex.sbxiangxinews.home.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvovex.sbxiangxinews.R;
import com.galvovex.sbxiangxinews.widget.TypefaceTextView;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class HomeInviteCodeWebViewActivity_ViewBinding implements Unbinder {
    /**
     * The bound activity; null once unbind has run, which is how a second call is detected.
     */
    private HomeInviteCodeWebViewActivity target;
    /**
     * Kept only to remove its click listener in unbind, like the other view fields below.
     */
    private View viewCommontBtn;
    private View viewPraiseBtn;
    private View viewPraiseCancleBtn;
    private View viewCollectCancleBtn;
    private View viewCollectBtn;
    private View viewShareBtn;
    private View viewLayoutError;
    private View viewImgAskPlusDetailCommitComment;
    private View viewImgAskPlusDetailShare;
    private View viewImgAskPlusDetailBack;
    private View viewImgRightSubmit;
    private View viewImgBtnCommontViewer;
    private View viewLldetailBack;

    /**
     * Every lookup is required: a missing id or a view of another class throws
     * IllegalStateException naming the field, so a layout change fails here at once instead of
     * leaving a null field.
     */
    public HomeInviteCodeWebViewActivity_ViewBinding(final HomeInviteCodeWebViewActivity target, View source) {
        this.target = target;

        // Reused for each clickable view, which is both cast into a field and given a listener.
        View view;
        // Fields that take no clicks come from findRequiredViewAsType, which does the lookup and
        // the cast in one call.
        target.flHomeWebviewActivity = Utils.findRequiredViewAsType(source, R.id.fl_home_webview_activity, "field 'flHomeWebviewActivity'", FrameLayout.class);
        target.llDetailBottom = Utils.findRequiredViewAsType(source, R.id.ll_detail_bottom, "field 'llDetailBottom'", View.class);
        target.contentInitProgressbar = Utils.findRequiredViewAsType(source, R.id.content_init_progressbar, "field 'contentInitProgressbar'", MaterialProgressBar.class);
        // The description names field and method so the error says both when the view is absent.
        view = Utils.findRequiredView(source, R.id.img_btn_comment_publish, "field 'commontBtn' and method 'onClick'");
        // castView repeats the id and field name so a wrong view type in the layout is reported
        // against this field.
        target.commontBtn = Utils.castView(view, R.id.img_btn_comment_publish, "field 'commontBtn'", ImageButton.class);
        // The raw View is stored before the listener is set, which unbind relies on to remove it.
        viewCommontBtn = view;
        // DebouncingOnClickListener drops further clicks on any debounced view until the main
        // thread's queue runs again, so a quick double tap reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        // A plain field lookup: no listener, so nothing is kept for unbind.
        target.commentNumTV = Utils.findRequiredViewAsType(source, R.id.tv_detail_comment_num, "field 'commentNumTV'", TypefaceTextView.class);
        view = Utils.findRequiredView(source, R.id.img_detail_praise, "field 'praiseBtn' and method 'onClick'");
        target.praiseBtn = Utils.castView(view, R.id.img_detail_praise, "field 'praiseBtn'", ImageButton.class);
        viewPraiseBtn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        // Both praise buttons share target.onClick, which receives the view itself to act on.
        view = Utils.findRequiredView(source, R.id.img_detail_praise_cancle, "field 'praiseCancleBtn' and method 'onClick'");
        target.praiseCancleBtn = Utils.castView(view, R.id.img_detail_praise_cancle, "field 'praiseCancleBtn'", ImageButton.class);
        viewPraiseCancleBtn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        target.praiseNumTV = Utils.findRequiredViewAsType(source, R.id.tv_detail_praise_num, "field 'praiseNumTV'", TypefaceTextView.class);
        view = Utils.findRequiredView(source, R.id.img_btn_detail_collect_cancle, "field 'collectCancleBtn' and method 'onClick'");
        target.collectCancleBtn = Utils.castView(view, R.id.img_btn_detail_collect_cancle, "field 'collectCancleBtn'", ImageButton.class);
        viewCollectCancleBtn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_btn_detail_collect, "field 'collectBtn' and method 'onClick'");
        target.collectBtn = Utils.castView(view, R.id.img_btn_detail_collect, "field 'collectBtn'", ImageButton.class);
        viewCollectBtn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        // The share button of the bottom bar; the ask-plus bar below has its own share image,
        // bound separately.
        view = Utils.findRequiredView(source, R.id.img_btn_detail_share, "field 'shareBtn' and method 'onClick'");
        target.shareBtn = Utils.castView(view, R.id.img_btn_detail_share, "field 'shareBtn'", ImageButton.class);
        viewShareBtn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        target.content_botom = Utils.findRequiredViewAsType(source, R.id.content_botom, "field 'content_botom'", LinearLayout.class);
        target.home_service_activity_toobar = Utils.findRequiredViewAsType(source, R.id.home_service_activity_toobar, "field 'home_service_activity_toobar'", RelativeLayout.class);
        // The whole error layout takes clicks, and they go to the same onClick as the buttons.
        view = Utils.findRequiredView(source, R.id.layout_error, "field 'layoutError' and method 'onClick'");
        target.layoutError = Utils.castView(view, R.id.layout_error, "field 'layoutError'", LinearLayout.class);
        viewLayoutError = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        // The image inside the error layout is bound but takes no clicks.
        target.errorIv = Utils.findRequiredViewAsType(source, R.id.iv_error, "field 'errorIv'", ImageView.class);
        target.layoutAskPlusDetailBottom = Utils.findRequiredViewAsType(source, R.id.layout_ask_plus_detail_bottom, "field 'layoutAskPlusDetailBottom'", View.class);
        // The comment box gets no listener; only the send image below it does.
        target.editAskPlusDetailComment = Utils.findRequiredViewAsType(source, R.id.edit_askplus_detail_comment, "field 'editAskPlusDetailComment'", EditText.class);
        view = Utils.findRequiredView(source, R.id.img_askplus_detail_commit_comment, "field 'imgAskPlusDetailCommitComment' and method 'onClick'");
        target.imgAskPlusDetailCommitComment = Utils.castView(view, R.id.img_askplus_detail_commit_comment, "field 'imgAskPlusDetailCommitComment'", ImageView.class);
        viewImgAskPlusDetailCommitComment = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_askplus_detail_share, "field 'imgAskPlusDetailShare' and method 'onClick'");
        target.imgAskPlusDetailShare = Utils.castView(view, R.id.img_askplus_detail_share, "field 'imgAskPlusDetailShare'", ImageView.class);
        viewImgAskPlusDetailShare = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        // The ask-plus back image and the lldetail_back area are two different views, each with
        // its own listener.
        view = Utils.findRequiredView(source, R.id.img_askplus_detail_back, "field 'imgAskPlusDetailBack' and method 'onClick'");
        target.imgAskPlusDetailBack = Utils.castView(view, R.id.img_askplus_detail_back, "field 'imgAskPlusDetailBack'", ImageView.class);
        viewImgAskPlusDetailBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        // The submit image goes to the same onClick as the others.
        view = Utils.findRequiredView(source, R.id.img_right_submit, "field 'imgRightSubmit' and method 'onClick'");
        target.imgRightSubmit = Utils.castView(view, R.id.img_right_submit, "field 'imgRightSubmit'", ImageView.class);
        viewImgRightSubmit = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        // Click-only binding: the activity has no field for this view, so only the local copy
        // keeps it for unbind.
        view = Utils.findRequiredView(source, R.id.img_btn_commont_viewer, "method 'onClick'");
        viewImgBtnCommontViewer = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        // Same click-only binding for the back area.
        view = Utils.findRequiredView(source, R.id.lldetail_back, "method 'onClick'");
        viewLldetailBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        // Read into a local first, so the fields can be cleared after this.target is already null.
        HomeInviteCodeWebViewActivity target = this.target;
        // A second unbind throws rather than touching views that are already released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Dropping the reference means the binding no longer keeps the activity alive.
        this.target = null;

        // Nulling the activity's view fields releases its hold on the layout; the two click-only
        // views have no field and are not in this list.
        target.flHomeWebviewActivity = null;
        target.llDetailBottom = null;
        target.contentInitProgressbar = null;
        target.commontBtn = null;
        target.commentNumTV = null;
        target.praiseBtn = null;
        target.praiseCancleBtn = null;
        target.praiseNumTV = null;
        target.collectCancleBtn = null;
        target.collectBtn = null;
        target.shareBtn = null;
        target.content_botom = null;
        target.home_service_activity_toobar = null;
        target.layoutError = null;
        target.errorIv = null;
        target.layoutAskPlusDetailBottom = null;
        target.editAskPlusDetailComment = null;
        target.imgAskPlusDetailCommitComment = null;
        target.imgAskPlusDetailShare = null;
        target.imgAskPlusDetailBack = null;
        target.imgRightSubmit = null;

        // Listeners are removed, not just forgotten, because each anonymous listener keeps target,
        // and a view living on would keep the activity with it.
        viewCommontBtn.setOnClickListener(null);
        viewCommontBtn = null;
        viewPraiseBtn.setOnClickListener(null);
        viewPraiseBtn = null;
        viewPraiseCancleBtn.setOnClickListener(null);
        viewPraiseCancleBtn = null;
        viewCollectCancleBtn.setOnClickListener(null);
        viewCollectCancleBtn = null;
        viewCollectBtn.setOnClickListener(null);
        viewCollectBtn = null;
        viewShareBtn.setOnClickListener(null);
        viewShareBtn = null;
        viewLayoutError.setOnClickListener(null);
        viewLayoutError = null;
        viewImgAskPlusDetailCommitComment.setOnClickListener(null);
        viewImgAskPlusDetailCommitComment = null;
        viewImgAskPlusDetailShare.setOnClickListener(null);
        viewImgAskPlusDetailShare = null;
        viewImgAskPlusDetailBack.setOnClickListener(null);
        viewImgAskPlusDetailBack = null;
        viewImgRightSubmit.setOnClickListener(null);
        viewImgRightSubmit = null;
        // The two click-only views are released here too, though they were never stored in the
        // activity.
        viewImgBtnCommontViewer.setOnClickListener(null);
        viewImgBtnCommontViewer = null;
        viewLldetailBack.setOnClickListener(null);
        viewLldetailBack = null;
    }
}
