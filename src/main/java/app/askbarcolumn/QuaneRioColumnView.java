package app.askbarcolumn;

import com.galvovex.sbxiangxinews.home.model.QuaneRioListResponse;

import java.util.List;

import base.BaseView;

/**
 * A screen of ask bars (QuaneRioColumnPresenter). type is 1 for a column's ask bars
 * (loadQuaneRioList) and 0 for the ask-bar list (refreshList).
 */
public interface QuaneRioColumnView extends BaseView {
    /** Whether a next page follows, its cursor (the last aid), the type and the top id. */
    void setPaging(boolean hasMore, int lastAid, int type, int topId);

    /** A page of ask bars, or null when there is none. */
    void showList(List<QuaneRioListResponse.ListEntity> list, int type);

    /** The server's raw reply to a follow ("" when it failed) and the type asked for. */
    void followResult(String result, int type);
}
