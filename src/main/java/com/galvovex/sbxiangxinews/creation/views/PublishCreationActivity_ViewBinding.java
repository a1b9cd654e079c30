package com.galvovex.sbxiangxinews.creation.views;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvovex.sbxiangxinews.R;
import com.galvovex.sbxiangxinews.floatingAction.FloatingActionButton;
import com.galvovex.sbxiangxinews.floatingAction.FloatingActionMenu;
import com.tencent.smtt.sdk.WebView;

import richeditor.RichEditor3;

/**
 * Ties a PublishCreationActivity to the views of its inflated layout and sends their clicks back
 * to it. The constructor resolves each field by resource id and type, and for thirteen clickable
 * views it also stores the raw View and attaches a debouncing listener that calls
 * target.onViewClicked with the clicked view. Besides the title, editor, title-image and topic
 * views, this layout supplies a next button, a video area, file_delete and delete_iv. unbind
 * undoes the work once: every activity field becomes null, then every stored listener is removed.
 */
public class PublishCreationActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind and is null afterwards; the repeat-call check in unbind tests
   * for that null.
   */
  private PublishCreationActivity target;
  /**
   * One field per view that receives a listener; they stay set while unbind clears the activity's
   * own fields, so the listeners can still be removed afterwards.
   */
  private View viewLeftBack;
  private View viewSingleImageLayout;
  private View viewNextButton;
  private View viewTopicLayout;
  private View viewTopicTv;
  private View viewTopicDelete;
  private View viewVideoLayout;
  private View viewThreeImage1;
  private View viewThreeImage2;
  private View viewThreeImage3;
  private View viewButtonSave;
  private View viewButtonPublish;
  private View viewArticleContentHint;

  /**
   * source must already contain the whole layout. Every id is looked up as required, and a missing
   * view or a view of another class makes the library throw here, leaving the fields bound so far
   * set and the rest null.
   */
  public PublishCreationActivity_ViewBinding(PublishCreationActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup stands alone, so the order only decides which fields are already set if a later
    // lookup fails.
    view = Utils.findRequiredView(source, R.id.article_content_hint, "field 'article_content_hint' and method 'onViewClicked'");
    target.article_content_hint = Utils.castView(view, R.id.article_content_hint, "field 'article_content_hint'", TextView.class);
    viewArticleContentHint = view;
    // In ButterKnife the debouncer keeps a single enabled flag for all instances, reset by a post
    // to the main thread, so of two quick taps on different bound views only the first reaches
    // onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // One shared handler serves every clickable view, so onViewClicked must branch on p0, such
        // as on its id R.id.article_content_hint.
        target.onViewClicked(p0);
      }
    });
    target.editor = Utils.findRequiredViewAsType(source, R.id.editor, "field 'editor'", RichEditor3.class);
    // editor_height must be declared in the layout as the X5 WebView from com.tencent.smtt.sdk or
    // a subclass; otherwise the typed lookup throws.
    target.editor_height = Utils.findRequiredViewAsType(source, R.id.editor_height, "field 'editor_height'", WebView.class);
    // file_delete and delete_iv get no listener from this binding; any click handling on them is
    // set up elsewhere.
    target.file_delete = Utils.findRequiredViewAsType(source, R.id.file_delete, "field 'file_delete'", LinearLayout.class);
    target.add_icon = Utils.findRequiredViewAsType(source, R.id.add_icon, "field 'add_icon'", ImageView.class);
    target.single_image = Utils.findRequiredViewAsType(source, R.id.single_image, "field 'single_image'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.three_image1, "field 'three_image1' and method 'onViewClicked'");
    target.three_image1 = Utils.castView(view, R.id.three_image1, "field 'three_image1'", ImageView.class);
    viewThreeImage1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.three_image2, "field 'three_image2' and method 'onViewClicked'");
    target.three_image2 = Utils.castView(view, R.id.three_image2, "field 'three_image2'", ImageView.class);
    viewThreeImage2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.three_image3, "field 'three_image3' and method 'onViewClicked'");
    target.three_image3 = Utils.castView(view, R.id.three_image3, "field 'three_image3'", ImageView.class);
    viewThreeImage3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.edt_article_title = Utils.findRequiredViewAsType(source, R.id.edt_article_title, "field 'edt_article_title'", EditText.class);
    target.spinnerTitleImage = Utils.findRequiredViewAsType(source, R.id.spinner_title_image, "field 'spinnerTitleImage'", Spinner.class);
    // next_button is a TextView used as a click target; its clicks arrive at the same
    // onViewClicked as the rest.
    view = Utils.findRequiredView(source, R.id.next_button, "field 'next_button' and method 'onViewClicked'");
    target.next_button = Utils.castView(view, R.id.next_button, "field 'next_button'", TextView.class);
    viewNextButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.delete_iv = Utils.findRequiredViewAsType(source, R.id.delete_iv, "field 'delete_iv'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.topic_delete, "field 'topic_delete' and method 'onViewClicked'");
    target.topic_delete = Utils.castView(view, R.id.topic_delete, "field 'topic_delete'", ImageView.class);
    viewTopicDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.topic_layout, "field 'topic_layout' and method 'onViewClicked'");
    target.topic_layout = Utils.castView(view, R.id.topic_layout, "field 'topic_layout'", LinearLayout.class);
    viewTopicLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.topic_tv, "field 'topic_tv' and method 'onViewClicked'");
    target.topic_tv = Utils.castView(view, R.id.topic_tv, "field 'topic_tv'", TextView.class);
    viewTopicTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.dash = Utils.findRequiredViewAsType(source, R.id.dash, "field 'dash'", ImageView.class);
    target.three_dash1 = Utils.findRequiredViewAsType(source, R.id.three_dash1, "field 'three_dash1'", ImageView.class);
    target.three_dash2 = Utils.findRequiredViewAsType(source, R.id.three_dash2, "field 'three_dash2'", ImageView.class);
    target.three_dash3 = Utils.findRequiredViewAsType(source, R.id.three_dash3, "field 'three_dash3'", ImageView.class);
    target.three_framelayout1 = Utils.findRequiredViewAsType(source, R.id.three_framelayout1, "field 'three_framelayout1'", FrameLayout.class);
    target.three_framelayout2 = Utils.findRequiredViewAsType(source, R.id.three_framelayout2, "field 'three_framelayout2'", FrameLayout.class);
    target.three_framelayout3 = Utils.findRequiredViewAsType(source, R.id.three_framelayout3, "field 'three_framelayout3'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.single_image_layout, "field 'single_image_layout' and method 'onViewClicked'");
    target.single_image_layout = Utils.castView(view, R.id.single_image_layout, "field 'single_image_layout'", RelativeLayout.class);
    viewSingleImageLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The field name and the id differ here: single_image_parent_layout is read from
    // R.id.single_image_title_layout, so a rename on either side must keep them matched.
    target.single_image_parent_layout = Utils.findRequiredViewAsType(source, R.id.single_image_title_layout, "field 'single_image_parent_layout'", RelativeLayout.class);
    target.three_images_title_layout = Utils.findRequiredViewAsType(source, R.id.three_images_title_layout, "field 'three_images_title_layout'", LinearLayout.class);
    target.top_parent_layout = Utils.findRequiredViewAsType(source, R.id.top_parent_layout, "field 'top_parent_layout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.left_back, "field 'left_back' and method 'onViewClicked'");
    target.left_back = Utils.castView(view, R.id.left_back, "field 'left_back'", ImageView.class);
    viewLeftBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.view1 = Utils.findRequiredViewAsType(source, R.id.view1, "field 'view1'", View.class);
    view = Utils.findRequiredView(source, R.id.button_save, "field 'button_save' and method 'onViewClicked'");
    target.button_save = Utils.castView(view, R.id.button_save, "field 'button_save'", FloatingActionButton.class);
    viewButtonSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_publish, "field 'button_publish' and method 'onViewClicked'");
    // The save and publish buttons are the FloatingActionButton class from the app's
    // floatingAction package. The menu holding them is bound below as FloatingActionMenu; only the
    // buttons get listeners.
    target.button_publish = Utils.castView(view, R.id.button_publish, "field 'button_publish'", FloatingActionButton.class);
    viewButtonPublish = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.red_dot = Utils.findRequiredViewAsType(source, R.id.red_dot, "field 'red_dot'", TextView.class);
    target.fa_artical_operation = Utils.findRequiredViewAsType(source, R.id.fa_artical_operation, "field 'fa_artical_operation'", FloatingActionMenu.class);
    // video_cb, video_hint, video_icon and video_img are bound as fields only; of the video views,
    // only video_layout gets a listener.
    target.video_cb = Utils.findRequiredViewAsType(source, R.id.video_cb, "field 'video_cb'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.video_layout, "field 'video_layout' and method 'onViewClicked'");
    target.video_layout = Utils.castView(view, R.id.video_layout, "field 'video_layout'", RelativeLayout.class);
    viewVideoLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.video_hint = Utils.findRequiredViewAsType(source, R.id.video_hint, "field 'video_hint'", TextView.class);
    target.video_icon = Utils.findRequiredViewAsType(source, R.id.video_icon, "field 'video_icon'", ImageView.class);
    target.video_img = Utils.findRequiredViewAsType(source, R.id.video_img, "field 'video_img'", ImageView.class);
  }

  /**
   * Usable once per binding: the first call clears this.target, so a second call throws
   * IllegalStateException before touching any field.
   */
  @Override
  public void unbind() {
    PublishCreationActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this block the activity's view fields are null, and any activity code that runs later
    // and reads them sees null.
    target.article_content_hint = null;
    target.editor = null;
    target.editor_height = null;
    target.file_delete = null;
    target.add_icon = null;
    target.single_image = null;
    target.three_image1 = null;
    target.three_image2 = null;
    target.three_image3 = null;
    target.edt_article_title = null;
    target.spinnerTitleImage = null;
    target.next_button = null;
    target.delete_iv = null;
    target.topic_delete = null;
    target.topic_layout = null;
    target.topic_tv = null;
    target.dash = null;
    target.three_dash1 = null;
    target.three_dash2 = null;
    target.three_dash3 = null;
    target.three_framelayout1 = null;
    target.three_framelayout2 = null;
    target.three_framelayout3 = null;
    target.single_image_layout = null;
    target.single_image_parent_layout = null;
    target.three_images_title_layout = null;
    target.top_parent_layout = null;
    target.left_back = null;
    target.title = null;
    target.view1 = null;
    target.button_save = null;
    target.button_publish = null;
    target.red_dot = null;
    target.fa_artical_operation = null;
    target.video_cb = null;
    target.video_layout = null;
    target.video_hint = null;
    target.video_icon = null;
    target.video_img = null;

    // Each listener captures target, so leaving it attached would keep the activity reachable from
    // the views. The stored View fields are non-null here, because a constructor that finished set
    // all thirteen.
    viewLeftBack.setOnClickListener(null);
    viewLeftBack = null;
    viewSingleImageLayout.setOnClickListener(null);
    viewSingleImageLayout = null;
    viewNextButton.setOnClickListener(null);
    viewNextButton = null;
    viewTopicLayout.setOnClickListener(null);
    viewTopicLayout = null;
    viewTopicTv.setOnClickListener(null);
    viewTopicTv = null;
    viewTopicDelete.setOnClickListener(null);
    viewTopicDelete = null;
    viewVideoLayout.setOnClickListener(null);
    viewVideoLayout = null;
    viewThreeImage1.setOnClickListener(null);
    viewThreeImage1 = null;
    viewThreeImage2.setOnClickListener(null);
    viewThreeImage2 = null;
    viewThreeImage3.setOnClickListener(null);
    viewThreeImage3 = null;
    viewButtonSave.setOnClickListener(null);
    viewButtonSave = null;
    viewButtonPublish.setOnClickListener(null);
    viewButtonPublish = null;
    viewArticleContentHint.setOnClickListener(null);
    viewArticleContentHint = null;
  }
}
