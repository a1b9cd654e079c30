/*
 * Handles the Retrofit response for the question list request that QuestionListLoader sends. It
 * reads the paging fields from the JSON body, parses the list into QuaneRioPlusQuestListResponse
 * and hands the result to the presenter's view. An empty page that still claims more data is
 * requested again, at most three times in a row, using the presenter's retryCount. Failures,
 * non-success statuses and parse exceptions all end in loader.onError("").
 */
package app.quanerio;

import com.galvovex.sbxiangxinews.quanerioPlus.bean.QuaneRioPlusQuestListResponse;
import com.galvovex.sbxiangxinews.util.StringUtils;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 回调
 */
class QuestionListCallback implements Callback {
    /**
     * The loader gives access to the presenter and its view, and to the aid, uid and page needed
     * to repeat the request.
     */
    final QuestionListLoader loader;

    QuestionListCallback(QuestionListLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        loader.onError("");
    }

    @Override
    public void onResponse(Call call, Response response) {
        try {
            if (response != null && response.isSuccessful()) {
                // The body's toString is used as the JSON text.
                String v = response.body().toString();
                if (!StringUtils.isEmpty(v) && v != null && v.length() > 0) {
                    JSONObject jsonObject = new JSONObject(v);
                    // Missing keys fall back to haveMore true, rowNumber -1 and lastFileID -1, and
                    // any of these values rule out a retry.
                    boolean haveMore = jsonObject.optBoolean("haveMore", true);
                    int rowNumber = jsonObject.optInt("rowNumber", -1);
                    int lastID = jsonObject.optInt("lastFileID", -1);
                    // When the view is detached the response is dropped, and retryCount is left
                    // unchanged.
                    if (loader.presenter.view != null) {
                        QuaneRioPlusQuestListResponse quaneRioPlusQuestListResponse = QuaneRioPlusQuestListResponse.objectFromData(v);
                        // A retry happens only for an empty list while haveMore is true and both
                        // cursors are positive. With retryCount at 0, 1 or 2 the request is sent
                        // again; at 3 the empty page goes to the view.
                        if (loader.presenter.retryCount < 3 && haveMore && rowNumber > 0 && lastID > 0
                                && quaneRioPlusQuestListResponse != null && quaneRioPlusQuestListResponse.getList().size() == 0) {  //服务器返回为空，3次重试
                            loader.presenter.loadQuestionList(loader.aid, loader.uid, loader.pageNum);
                            // The counter is raised after the new request is queued. That is safe
                            // because the response arrives asynchronously.
                            loader.presenter.retryCount++;
                        } else {
                            // Delivering any result resets the counter, so the next empty run gets
                            // three retries again.
                            loader.presenter.retryCount = 0;
                            loader.presenter.view.getQuaneRioPlusQuestionListData(haveMore, rowNumber, lastID, quaneRioPlusQuestListResponse);
                        }
                    }
                }
            } else {
                // A non-success status is handled like a transport failure.
                onFailure(null, null);
            }
        } catch (Exception e) {
            // JSON errors and a null list from getList() land here and are shown as an empty
            // error.
            e.printStackTrace();
            loader.onError("");
        }
    }
}
