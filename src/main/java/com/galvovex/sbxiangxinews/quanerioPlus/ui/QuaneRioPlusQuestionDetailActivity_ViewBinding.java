/*
 * Binds the views of a QuaneRioPlusQuestionDetailActivity layout to its fields and later releases
 * them, following ButterKnife's Unbinder contract. The constructor looks up each id in the given
 * source view and casts it to the field's type. unbind clears every field and drops the target. A
 * newly bound view needs both an assignment in the constructor and a null in unbind, or its field
 * outlives the layout.
 */
package com.galvovex.sbxiangxinews.quanerioPlus.ui;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvovex.sbxiangxinews.R;
import com.galvovex.sbxiangxinews.widget.TypefaceTextViewInCircle;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.wang.avi.AVLoadingIndicatorView;

public class QuaneRioPlusQuestionDetailActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null to detect a second call.
   */
  private QuaneRioPlusQuestionDetailActivity target;

  public QuaneRioPlusQuestionDetailActivity_ViewBinding(QuaneRioPlusQuestionDetailActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an error naming the quoted field when the id is missing
    // from source or the view has another type, so a layout change shows up at bind time.
    target.lldetailBack = Utils.findRequiredViewAsType(source, R.id.lldetail_back, "field 'lldetailBack'", LinearLayout.class);
    target.tvQuanerioPlusTitle = Utils.findRequiredViewAsType(source, R.id.tv_quanerio_plus_title, "field 'tvQuanerioPlusTitle'", TextView.class);
    target.imgQuanerioPlusDetailTopImg = Utils.findRequiredViewAsType(source, R.id.img_quanerio_plus_detail_top_img, "field 'imgQuanerioPlusDetailTopImg'", ImageView.class);
    target.imgBack = Utils.findRequiredViewAsType(source, R.id.img_back, "field 'imgBack'", ImageView.class);
    target.llQuanerioPlusDetailBottom = Utils.findRequiredViewAsType(source, R.id.ll_quanerio_plus_detail_bottom, "field 'llQuanerioPlusDetailBottom'", LinearLayout.class);
    // Bound as a plain TextView, while edtQuanerioPlusInputAsk below is bound as
    // TypefaceTextViewInCircle; each activity field's type must accept the view assigned to it.
    target.edtQuanerioPlusInputComment = Utils.findRequiredViewAsType(source, R.id.edt_quanerio_plus_input_comment, "field 'edtQuanerioPlusInputComment'", TextView.class);
    target.edtQuanerioPlusInputAsk = Utils.findRequiredViewAsType(source, R.id.edt_quanerio_plus_input_ask, "field 'edtQuanerioPlusInputAsk'", TypefaceTextViewInCircle.class);
    target.imgBtnDetailShare = Utils.findRequiredViewAsType(source, R.id.img_btn_detail_share, "field 'imgBtnDetailShare'", ImageButton.class);
    target.llBtnDetailShare = Utils.findRequiredViewAsType(source, R.id.ll_btn_detail_share, "field 'llBtnDetailShare'", LinearLayout.class);
    target.header_view = Utils.findRequiredViewAsType(source, R.id.header_view, "field 'header_view'", ClassicsHeader.class);
    // Here the id comment_list feeds the field lvQuanerioQuestionComment; the id and field names
    // differ.
    target.lvQuanerioQuestionComment = Utils.findRequiredViewAsType(source, R.id.comment_list, "field 'lvQuanerioQuestionComment'", ListView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.contentBotom = Utils.findRequiredViewAsType(source, R.id.content_botom, "field 'contentBotom'", LinearLayout.class);
    target.img_left_navagation_back = Utils.findRequiredViewAsType(source, R.id.img_left_navagation_back, "field 'img_left_navagation_back'", ImageView.class);
    target.avLoadingIndicatorView = Utils.findRequiredViewAsType(source, R.id.avi, "field 'avLoadingIndicatorView'", AVLoadingIndicatorView.class);
  }

  @Override
  public void unbind() {
    QuaneRioPlusQuestionDetailActivity target = this.target;
    // A second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropped before the fields are cleared, so this binding keeps no reference to the activity
    // afterwards.
    this.target = null;

    // Each field is nulled, so the activity keeps no reference to the views of the released
    // layout.
    target.lldetailBack = null;
    target.tvQuanerioPlusTitle = null;
    target.imgQuanerioPlusDetailTopImg = null;
    target.imgBack = null;
    target.llQuanerioPlusDetailBottom = null;
    target.edtQuanerioPlusInputComment = null;
    target.edtQuanerioPlusInputAsk = null;
    target.imgBtnDetailShare = null;
    target.llBtnDetailShare = null;
    target.header_view = null;
    target.lvQuanerioQuestionComment = null;
    target.refreshLayout = null;
    target.contentBotom = null;
    target.img_left_navagation_back = null;
    target.avLoadingIndicatorView = null;
  }
}
