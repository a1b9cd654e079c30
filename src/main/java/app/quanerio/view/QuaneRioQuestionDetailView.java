package app.quanerio.view;

import com.galvovex.sbxiangxinews.quanerioPlus.bean.QuaneRioPlusQuestListResponse;
import com.galvovex.sbxiangxinews.quanerioPlus.bean.QuaneRioQuestionDetailBean;

/** A screen of one ask-bar question (QuaneRioQuestionDetailPresenter). */
public interface QuaneRioQuestionDetailView {
    /** The question and its ask bar's details, both null when the load failed. */
    void getQuaneRioPlusQuestionDetail(QuaneRioPlusQuestListResponse.ListEntity question, QuaneRioQuestionDetailBean detail);
}
