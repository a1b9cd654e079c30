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
 * Connects a PublishCreationActivityOld instance to the views of an inflated layout and routes
 * their clicks back to it. The constructor looks up each view under its resource id in source and
 * casts it to the type of the activity field it fills. For the eleven clickable views it also
 * keeps the raw View and installs a debouncing listener that forwards to target.onViewClicked.
 * unbind reverses this once: it nulls every activity field, then detaches each stored listener.
 */
public class PublishCreationActivityOld_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind treats a null here as the sign that the
   * bindings are already cleared.
   */
  private PublishCreationActivityOld target;
  /**
   * Raw references to the clickable views, kept here rather than read back from the activity,
   * because unbind nulls the activity fields before it detaches these listeners.
   */
  private View viewLeftBack;
  private View viewSingleImageLayout;
  private View viewThreeImage1;
  private View viewThreeImage2;
  private View viewThreeImage3;
  private View viewTopicLayout;
  private View viewTopicTv;
  private View viewTopicDelete;
  private View viewArticleContentHint;
  private View viewButtonSave;
  private View viewButtonPublish;

  /**
   * Every lookup is required: if an id is missing from source, or its view is not of the requested
   * class, the library call throws and the constructor stops. The fields set so far stay set and
   * the rest stay null, so apart from that the order of lookups has no effect.
   */
  public PublishCreationActivityOld_ViewBinding(PublishCreationActivityOld target, View source) {
    this.target = target;

    View view;
    // The description string is used only in the library's error message when the view is absent.
    view = Utils.findRequiredView(source, R.id.left_back, "field 'left_back' and method 'onViewClicked'");
    // castView checks this same view against ImageView; the untyped reference is still needed
    // below for the listener and for unbind.
    target.left_back = Utils.castView(view, R.id.left_back, "field 'left_back'", ImageView.class);
    viewLeftBack = view;
    // ButterKnife's DebouncingOnClickListener shares one enabled flag among all its instances and
    // re-enables it with a post to the main thread, so a second click on any bound view before
    // that post runs is dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All clickable views forward to the single onViewClicked with the clicked view as p0, so
        // the activity must tell them apart by that view, for example by its id.
        target.onViewClicked(p0);
      }
    });
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.top_parent_layout = Utils.findRequiredViewAsType(source, R.id.top_parent_layout, "field 'top_parent_layout'", RelativeLayout.class);
    target.edt_article_title = Utils.findRequiredViewAsType(source, R.id.edt_article_title, "field 'edt_article_title'", EditText.class);
    target.add_icon = Utils.findRequiredViewAsType(source, R.id.add_icon, "field 'add_icon'", ImageView.class);
    target.dash = Utils.findRequiredViewAsType(source, R.id.dash, "field 'dash'", ImageView.class);
    // Typed as the X5 WebView from com.tencent.smtt.sdk, so the layout must declare that class or
    // a subclass, or the lookup throws.
    target.editor_height = Utils.findRequiredViewAsType(source, R.id.editor_height, "field 'editor_height'", WebView.class);
    // A mismatch between RichEditor3 and the layout's view class fails here at bind time rather
    // than later at first use.
    target.editor = Utils.findRequiredViewAsType(source, R.id.editor, "field 'editor'", RichEditor3.class);
    target.single_image = Utils.findRequiredViewAsType(source, R.id.single_image, "field 'single_image'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.single_image_layout, "field 'single_image_layout' and method 'onViewClicked'");
    target.single_image_layout = Utils.castView(view, R.id.single_image_layout, "field 'single_image_layout'", RelativeLayout.class);
    viewSingleImageLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.three_image1, "field 'three_image1' and method 'onViewClicked'");
    target.three_image1 = Utils.castView(view, R.id.three_image1, "field 'three_image1'", ImageView.class);
    viewThreeImage1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.three_dash1 = Utils.findRequiredViewAsType(source, R.id.three_dash1, "field 'three_dash1'", ImageView.class);
    target.three_dash2 = Utils.findRequiredViewAsType(source, R.id.three_dash2, "field 'three_dash2'", ImageView.class);
    target.three_dash3 = Utils.findRequiredViewAsType(source, R.id.three_dash3, "field 'three_dash3'", ImageView.class);
    target.three_framelayout1 = Utils.findRequiredViewAsType(source, R.id.three_framelayout1, "field 'three_framelayout1'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.three_image2, "field 'three_image2' and method 'onViewClicked'");
    target.three_image2 = Utils.castView(view, R.id.three_image2, "field 'three_image2'", ImageView.class);
    viewThreeImage2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.three_framelayout2 = Utils.findRequiredViewAsType(source, R.id.three_framelayout2, "field 'three_framelayout2'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.three_image3, "field 'three_image3' and method 'onViewClicked'");
    target.three_image3 = Utils.castView(view, R.id.three_image3, "field 'three_image3'", ImageView.class);
    viewThreeImage3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.three_framelayout3 = Utils.findRequiredViewAsType(source, R.id.three_framelayout3, "field 'three_framelayout3'", FrameLayout.class);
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
    view = Utils.findRequiredView(source, R.id.topic_delete, "field 'topic_delete' and method 'onViewClicked'");
    target.topic_delete = Utils.castView(view, R.id.topic_delete, "field 'topic_delete'", ImageView.class);
    viewTopicDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.article_content_hint, "field 'article_content_hint' and method 'onViewClicked'");
    target.article_content_hint = Utils.castView(view, R.id.article_content_hint, "field 'article_content_hint'", TextView.class);
    viewArticleContentHint = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.view1 = Utils.findRequiredViewAsType(source, R.id.view1, "field 'view1'", View.class);
    target.three_images_title_layout = Utils.findRequiredViewAsType(source, R.id.three_images_title_layout, "field 'three_images_title_layout'", LinearLayout.class);
    // The field name and the id differ: single_image_parent_layout is filled from
    // R.id.single_image_title_layout, so renaming either one must keep this mapping.
    target.single_image_parent_layout = Utils.findRequiredViewAsType(source, R.id.single_image_title_layout, "field 'single_image_parent_layout'", RelativeLayout.class);
    target.spinnerTitleImage = Utils.findRequiredViewAsType(source, R.id.spinner_title_image, "field 'spinnerTitleImage'", Spinner.class);
    view = Utils.findRequiredView(source, R.id.button_publish, "field 'button_publish' and method 'onViewClicked'");
    // The publish and save buttons use the FloatingActionButton class from this app's
    // floatingAction package and are bound like any other clickable view.
    target.button_publish = Utils.castView(view, R.id.button_publish, "field 'button_publish'", FloatingActionButton.class);
    viewButtonPublish = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_save, "field 'button_save' and method 'onViewClicked'");
    target.button_save = Utils.castView(view, R.id.button_save, "field 'button_save'", FloatingActionButton.class);
    viewButtonSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The menu and red_dot are bound only as fields; this binding attaches no listener to them.
    target.fa_artical_operation = Utils.findRequiredViewAsType(source, R.id.fa_artical_operation, "field 'fa_artical_operation'", FloatingActionMenu.class);
    target.red_dot = Utils.findRequiredViewAsType(source, R.id.red_dot, "field 'red_dot'", TextView.class);
  }

  /**
   * Must be called at most once: a second call finds target null and throws IllegalStateException.
   * Clearing this.target first lets that check hold even if a later line throws.
   */
  @Override
  public void unbind() {
    PublishCreationActivityOld target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these fields drops the activity's references to the views; any code in the activity
    // that reads them after unbind gets null.
    target.left_back = null;
    target.title = null;
    target.top_parent_layout = null;
    target.edt_article_title = null;
    target.add_icon = null;
    target.dash = null;
    target.editor_height = null;
    target.editor = null;
    target.single_image = null;
    target.single_image_layout = null;
    target.three_image1 = null;
    target.three_dash1 = null;
    target.three_dash2 = null;
    target.three_dash3 = null;
    target.three_framelayout1 = null;
    target.three_image2 = null;
    target.three_framelayout2 = null;
    target.three_image3 = null;
    target.three_framelayout3 = null;
    target.topic_layout = null;
    target.topic_tv = null;
    target.topic_delete = null;
    target.article_content_hint = null;
    target.view1 = null;
    target.three_images_title_layout = null;
    target.single_image_parent_layout = null;
    target.spinnerTitleImage = null;
    target.button_publish = null;
    target.button_save = null;
    target.fa_artical_operation = null;
    target.red_dot = null;

    // The anonymous listeners capture target, so while attached they keep the activity reachable
    // through its views; setting each listener to null releases it. These fields are never null
    // here, because a constructor that returned set all of them.
    viewLeftBack.setOnClickListener(null);
    viewLeftBack = null;
    viewSingleImageLayout.setOnClickListener(null);
    viewSingleImageLayout = null;
    viewThreeImage1.setOnClickListener(null);
    viewThreeImage1 = null;
    viewThreeImage2.setOnClickListener(null);
    viewThreeImage2 = null;
    viewThreeImage3.setOnClickListener(null);
    viewThreeImage3 = null;
    viewTopicLayout.setOnClickListener(null);
    viewTopicLayout = null;
    viewTopicTv.setOnClickListener(null);
    viewTopicTv = null;
    viewTopicDelete.setOnClickListener(null);
    viewTopicDelete = null;
    viewArticleContentHint.setOnClickListener(null);
    viewArticleContentHint = null;
    viewButtonSave.setOnClickListener(null);
    viewButtonSave = null;
    viewButtonPublish.setOnClickListener(null);
    viewButtonPublish = null;
  }
}
