/*
 * Connects each view field of the adapter's row holder to its view inside an inflated row, and
 * later clears those fields again. The constructor looks up every id under the given source view
 * and assigns the result to the matching holder field. Each lookup fails with an exception that
 * names the field when the id is missing or the view has another type. unbind nulls the same
 * fields, so the holder stops referencing the row's views. Create one binding per holder and call
 * unbind at most once.
 */
package com.galvovex.sbxiangxinews.quanerioPlus.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvovex.sbxiangxinews.R;
import com.galvovex.sbxiangxinews.view.CircleImageView;
import com.galvovex.sbxiangxinews.widget.ExpandableTextView;
import com.galvovex.sbxiangxinews.widget.MoreTextView2;

public class DetailQuaneRioPlusQuestionRVListAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being filled. unbind sets this to null, and that null is how a second unbind call is
   * detected.
   */
  private DetailQuaneRioPlusQuestionRVListAdapter.ViewHolder target;

  public DetailQuaneRioPlusQuestionRVListAdapter$ViewHolder_ViewBinding(
      DetailQuaneRioPlusQuestionRVListAdapter.ViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType searches under source and casts to the given class. The quoted text
    // only labels the field in the error message.
    target.imgQuanerioPlusAskFace = Utils.findRequiredViewAsType(source, R.id.img_quanerio_plus_ask_face, "field 'imgQuanerioPlusAskFace'", CircleImageView.class);
    target.ask_icon = Utils.findRequiredViewAsType(source, R.id.ask_icon, "field 'ask_icon'", TextView.class);
    target.tvQuanerioPlusAskName = Utils.findRequiredViewAsType(source, R.id.tv_quanerio_plus_ask_name, "field 'tvQuanerioPlusAskName'", TextView.class);
    target.tvQuanerioPlusAskDate = Utils.findRequiredViewAsType(source, R.id.tv_quanerio_plus_ask_date, "field 'tvQuanerioPlusAskDate'", TextView.class);
    target.moreTv = Utils.findRequiredViewAsType(source, R.id.moreTv, "field 'moreTv'", MoreTextView2.class);
    target.imgQuanerioPlusAnswerFace = Utils.findRequiredViewAsType(source, R.id.img_quanerio_plus_answer_face, "field 'imgQuanerioPlusAnswerFace'", CircleImageView.class);
    target.tvQuanerioPlusAnswerName = Utils.findRequiredViewAsType(source, R.id.tv_quanerio_plus_answer_name, "field 'tvQuanerioPlusAnswerName'", TextView.class);
    target.tvQuanerioPlusAnswerDate = Utils.findRequiredViewAsType(source, R.id.tv_quanerio_plus_answer_date, "field 'tvQuanerioPlusAnswerDate'", TextView.class);
    target.tvQuanerioPlusAnswerContent = Utils.findRequiredViewAsType(source, R.id.tv_quanerio_plus_answer_content, "field 'tvQuanerioPlusAnswerContent'", ExpandableTextView.class);
    // These two use findRequiredView with no cast, because the holder declares them as plain View.
    target.llQuanerioPlusAnswer = Utils.findRequiredView(source, R.id.ll_quanerio_plus_answer, "field 'llQuanerioPlusAnswer'");
    target.viewQuanerioPlusLine = Utils.findRequiredView(source, R.id.view_quanerio_plus_line, "field 'viewQuanerioPlusLine'");
    target.llQuanerioPlusAnswerGreat = Utils.findRequiredViewAsType(source, R.id.ll_quanerio_plus_answer_great, "field 'llQuanerioPlusAnswerGreat'", LinearLayout.class);
    target.tvQuanerioPlusAnswerGreatCount = Utils.findRequiredViewAsType(source, R.id.tv_quanerio_plus_answer_great_count, "field 'tvQuanerioPlusAnswerGreatCount'", TextView.class);
    target.tvQuanerioAnwserDianzan1 = Utils.findRequiredViewAsType(source, R.id.tv_quanerio_anwser_dianzan_1, "field 'tvQuanerioAnwserDianzan1'", TextView.class);
    target.imgQuanerioAnwserGreatImage = Utils.findRequiredViewAsType(source, R.id.img_quanerio_anwser_great_image, "field 'imgQuanerioAnwserGreatImage'", ImageView.class);
    target.imgQuanerioAnwserCancelImage = Utils.findRequiredViewAsType(source, R.id.img_quanerio_anwser_cancel_image, "field 'imgQuanerioAnwserCancelImage'", ImageView.class);
  }

  @Override
  public void unbind() {
    DetailQuaneRioPlusQuestionRVListAdapter.ViewHolder target = this.target;
    // A repeated unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The field is cleared first, so any later unbind call fails at the check above.
    this.target = null;

    // Nulls the fields in the order they were assigned, so the holder keeps no views of a row that
    // has been let go.
    target.imgQuanerioPlusAskFace = null;
    target.ask_icon = null;
    target.tvQuanerioPlusAskName = null;
    target.tvQuanerioPlusAskDate = null;
    target.moreTv = null;
    target.imgQuanerioPlusAnswerFace = null;
    target.tvQuanerioPlusAnswerName = null;
    target.tvQuanerioPlusAnswerDate = null;
    target.tvQuanerioPlusAnswerContent = null;
    target.llQuanerioPlusAnswer = null;
    target.viewQuanerioPlusLine = null;
    target.llQuanerioPlusAnswerGreat = null;
    target.tvQuanerioPlusAnswerGreatCount = null;
    target.tvQuanerioAnwserDianzan1 = null;
    target.imgQuanerioAnwserGreatImage = null;
    target.imgQuanerioAnwserCancelImage = null;
  }
}
