package app.askbarplus;

import com.galvovex.sbxiangxinews.quanerioPlus.bean.QuaneRioPlusMainInfoResponse;
import com.galvovex.sbxiangxinews.quanerioPlus.bean.QuaneRioPlusQuestListResponse;

import base.BaseView;

/** A screen of one ask bar (QuaneRioDetailPresenter): its base info and its questions. */
public interface QuaneRioPlusView extends BaseView {
    /** The ask bar's base info; an empty one when it failed. */
    void getQuaneRioPlusBaseInfo(QuaneRioPlusMainInfoResponse info);

    /** A page of questions, with whether more follow and the cursor the server gave. */
    void getQuaneRioPlusQuestionListData(boolean haveMore, int rowNumber, int lastFileID, QuaneRioPlusQuestListResponse response);

    /** The server's raw reply to a follow ("" when it failed) and the type asked for. */
    void followResult(String result, int type);
}
