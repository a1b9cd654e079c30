/*
 * A single callback hands the screen the user's questions as MyQuaneRioQuestionBean list entries.
 */
package app.quanerio.view;

import com.galvovex.sbxiangxinews.quanerioPlus.bean.MyQuaneRioQuestionBean;

import java.util.List;

/** A screen of the questions the user asked (QuaneRioPlusListPresenter.loadQuestions). */
public interface QuaneRioQuestionListView {
    void getMyQuaneRioQuestionList(List<MyQuaneRioQuestionBean.ListEntity> list);
}
