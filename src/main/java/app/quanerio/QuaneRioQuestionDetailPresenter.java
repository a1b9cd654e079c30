/*
 * Loads one question's detail by id with an unsigned GET and gives the view two parsed forms of
 * the same reply. loadDetail stores the returned Call in detailCall. release clears the view and
 * that reference, so callbacks that arrive later find a null view and do nothing. On failure the
 * view gets two nulls.
 */
package app.quanerio;

import com.galvovex.sbxiangxinews.quanerioPlus.bean.QuaneRioPlusQuestListResponse;
import com.galvovex.sbxiangxinews.quanerioPlus.bean.QuaneRioQuestionDetailBean;
import com.galvovex.sbxiangxinews.util.StringUtils;
import com.galvovex.sbxiangxinews.welcome.presenter.BasePresenter;

import callback.ResultCallback;
import app.quanerio.view.QuaneRioQuestionDetailView;
import app.net.RequestManager;
import logging.Logger;
import retrofit2.Call;

public class QuaneRioQuestionDetailPresenter implements BasePresenter {

    private QuaneRioQuestionDetailView view;

    private Call detailCall;

    public QuaneRioQuestionDetailPresenter(QuaneRioQuestionDetailView view) {
        this.view = view;
    }

    @Override
    public void detach() {

    }

    public void release() {
        if (view != null) {
            view = null;
        }
        if (detailCall != null) {
            detailCall = null;
        }
    }

    /**
     * qid is appended only when it is non-empty: "42" gives the base URL plus "&qid=42", while a
     * null or empty qid sends the base URL alone.
     */
    private String buildDetailUrl(String qid) {
        String url = "https://h5.newscloud.example/api/getQuaneRioPlusQuestionDetail?sid=YOUR_SID";
        if (!StringUtils.isEmpty(qid)) {
            url += !StringUtils.isEmpty(qid) ? "&qid=" + qid : "";
        }
        Logger.log("====getAskBarQuestionDetailUrl====", "" + url);
        return url;
    }

    public void loadDetail(String qid) {
        detailCall = RequestManager.getInstance().simpleGet(buildDetailUrl(qid), new ResultCallback<String>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String response) {
                Logger.log("=========", "===success==" + response);
                if (view != null && !StringUtils.isEmpty(response)) {
                    // The same response string is parsed twice, once as a list entry and once as a
                    // detail bean, and both go to the view together.
                    QuaneRioPlusQuestListResponse.ListEntity question = QuaneRioPlusQuestListResponse.ListEntity.objectFromData(response);
                    QuaneRioQuestionDetailBean bean = QuaneRioQuestionDetailBean.objectFromData(response);
                    view.getQuaneRioPlusQuestionDetail(question, bean);
                }
            }

            @Override
            public void onFail(String error) {
                Logger.log("=========", "===fail==" + error);
                if (view != null) {
                    // On failure both arguments are null, so the view must accept null for each.
                    view.getQuaneRioPlusQuestionDetail(null, null);
                }
            }
        });
    }

}
