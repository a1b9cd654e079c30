/*
 * Binds the views of HomePoliticalDetailActivity's layout to its fields and sends clicks on five
 * of them to its onClick, and unbind undoes all of it. The constructor looks up each view by id in
 * source and fails if one is absent or of the wrong type. It keeps the five clickable views in its
 * own fields, so unbind can still remove their listeners after it has cleared the activity's
 * fields. Construction needs the layout already in place, and unbind may run only once.
 */
package com.galvovex.sbxiangxinews.home.ui.political;

import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvovex.sbxiangxinews.R;
import com.galvovex.sbxiangxinews.widget.ListViewOfNews;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class HomePoliticalDetailActivity_ViewBinding implements Unbinder {
    /**
     * The activity whose fields are filled; unbind sets it to null, and that is how a second
     * unbind is detected.
     */
    private HomePoliticalDetailActivity target;
    /**
     * The clickable views are held here as well as in target, so unbind can still reach them after
     * it has nulled target's fields.
     */
    private View viewDetailLayout;
    private View viewTvShowPoliticalDetailDes;
    private View viewTvShowPoliticalAboutNewslit;
    private View viewUserLayout;
    private View viewImgSpecialBack;

    public HomePoliticalDetailActivity_ViewBinding(HomePoliticalDetailActivity target, View source) {
        this.target = target;

        View view;
        // Each findRequiredViewAsType throws IllegalStateException naming the quoted field when
        // source has no view with that id or the view has another class, so a layout missing any
        // of these ids fails here rather than later with a null.
        target.relative_layout = Utils.findRequiredViewAsType(source, R.id.relative_layout, "field 'relative_layout'", RelativeLayout.class);
        target.frame_layout = Utils.findRequiredViewAsType(source, R.id.frame_layout, "field 'frame_layout'", FrameLayout.class);
        target.video_layout = Utils.findRequiredViewAsType(source, R.id.video_layout, "field 'video_layout'", RelativeLayout.class);
        target.imgHomePoliticalItemHead = Utils.findRequiredViewAsType(source, R.id.img_home_political_item_head, "field 'imgHomePoliticalItemHead'", ImageView.class);
        target.tvPoliticalDetailName = Utils.findRequiredViewAsType(source, R.id.tv_political_detail_name, "field 'tvPoliticalDetailName'", TextView.class);
        target.tvPoliticalDetailJop = Utils.findRequiredViewAsType(source, R.id.tv_political_detail_jop, "field 'tvPoliticalDetailJop'", TextView.class);
        target.detail_des_layout = Utils.findRequiredViewAsType(source, R.id.detail_des_layout, "field 'detail_des_layout'", RelativeLayout.class);
        // For clickable views the lookup and the cast are split: findRequiredView returns the
        // plain View that gets the listener and is saved, and castView checks that it is a
        // LinearLayout for the activity's field.
        view = Utils.findRequiredView(source, R.id.detail_layout, "field 'detail_layout' and method 'onClick'");
        target.detail_layout = Utils.castView(view, R.id.detail_layout, "field 'detail_layout'", LinearLayout.class);
        viewDetailLayout = view;
        // DebouncingOnClickListener drops clicks that land before it re-enables itself on the main
        // thread, so a quick double tap reaches onClick once. All five listeners call the same
        // onClick, which must tell them apart by the clicked view.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        target.vPoliticalContent = Utils.findRequiredViewAsType(source, R.id.v_political_content, "field 'vPoliticalContent'", View.class);
        view = Utils.findRequiredView(source, R.id.tv_show_political_detail_des, "field 'tvShowPoliticalDetailDes' and method 'onClick'");
        target.tvShowPoliticalDetailDes = Utils.castView(view, R.id.tv_show_political_detail_des, "field 'tvShowPoliticalDetailDes'", TextView.class);
        viewTvShowPoliticalDetailDes = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        target.v1_line = Utils.findRequiredViewAsType(source, R.id.v1_line, "field 'v1_line'", View.class);
        target.v2_line = Utils.findRequiredViewAsType(source, R.id.v2_line, "field 'v2_line'", View.class);
        view = Utils.findRequiredView(source, R.id.tv_show_political_about_newslit, "field 'tvShowPoliticalAboutNewslit' and method 'onClick'");
        target.tvShowPoliticalAboutNewslit = Utils.castView(view, R.id.tv_show_political_about_newslit, "field 'tvShowPoliticalAboutNewslit'", TextView.class);
        viewTvShowPoliticalAboutNewslit = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        target.tvPoliticalDetailDesTop = Utils.findRequiredViewAsType(source, R.id.tv_political_detail_des_top, "field 'tvPoliticalDetailDesTop'", TextView.class);
        view = Utils.findRequiredView(source, R.id.user_layout, "field 'user_layout' and method 'onClick'");
        target.user_layout = Utils.castView(view, R.id.user_layout, "field 'user_layout'", LinearLayout.class);
        viewUserLayout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        target.llPoliticalView = Utils.findRequiredViewAsType(source, R.id.ll_political_view, "field 'llPoliticalView'", LinearLayout.class);
        // These two must be the app's ListViewOfNews and a MaterialProgressBar; any other class at
        // these ids fails the type check.
        target.lvHomePoliticalDetailNewlist = Utils.findRequiredViewAsType(source, R.id.lv_home_political_detail_newlist, "field 'lvHomePoliticalDetailNewlist'", ListViewOfNews.class);
        target.contentInitProgressbar = Utils.findRequiredViewAsType(source, R.id.content_init_progressbar, "field 'contentInitProgressbar'", MaterialProgressBar.class);
        target.webviewPoliticalDetailDesBottom = Utils.findRequiredViewAsType(source, R.id.webview_political_detail_des_bottom, "field 'webviewPoliticalDetailDesBottom'", WebView.class);
        // The back image is the fifth clickable view; imgSpecialShare just below is bound with no
        // listener here.
        view = Utils.findRequiredView(source, R.id.img_special_back, "field 'imgSpecialBack' and method 'onClick'");
        target.imgSpecialBack = Utils.castView(view, R.id.img_special_back, "field 'imgSpecialBack'", ImageView.class);
        viewImgSpecialBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        target.imgSpecialShare = Utils.findRequiredViewAsType(source, R.id.img_special_share, "field 'imgSpecialShare'", ImageView.class);
        target.left_circle = Utils.findRequiredViewAsType(source, R.id.left_circle, "field 'left_circle'", ImageView.class);
    }

    @Override
    public void unbind() {
        // Copies target to a local before nulling the field, so the activity's fields can still be
        // cleared through it.
        HomePoliticalDetailActivity target = this.target;
        // A second call throws, because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling drops the activity's references into the view tree; activity code that reads
        // these fields afterwards sees null.
        target.relative_layout = null;
        target.frame_layout = null;
        target.video_layout = null;
        target.imgHomePoliticalItemHead = null;
        target.tvPoliticalDetailName = null;
        target.tvPoliticalDetailJop = null;
        target.detail_des_layout = null;
        target.detail_layout = null;
        target.vPoliticalContent = null;
        target.tvShowPoliticalDetailDes = null;
        target.v1_line = null;
        target.v2_line = null;
        target.tvShowPoliticalAboutNewslit = null;
        target.tvPoliticalDetailDesTop = null;
        target.user_layout = null;
        target.llPoliticalView = null;
        target.lvHomePoliticalDetailNewlist = null;
        target.contentInitProgressbar = null;
        target.webviewPoliticalDetailDesBottom = null;
        target.imgSpecialBack = null;
        target.imgSpecialShare = null;
        target.left_circle = null;

        // Removing the listeners cuts the link from each view to its anonymous listener, which
        // holds target. The saved views must be non-null here, so unbind depends on the
        // constructor having completed.
        viewDetailLayout.setOnClickListener(null);
        viewDetailLayout = null;
        viewTvShowPoliticalDetailDes.setOnClickListener(null);
        viewTvShowPoliticalDetailDes = null;
        viewTvShowPoliticalAboutNewslit.setOnClickListener(null);
        viewTvShowPoliticalAboutNewslit = null;
        viewUserLayout.setOnClickListener(null);
        viewUserLayout = null;
        viewImgSpecialBack.setOnClickListener(null);
        viewImgSpecialBack = null;
    }
}
