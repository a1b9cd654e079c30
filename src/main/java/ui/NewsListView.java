/*
 * Receives a column's article list from its presenter: loading and error states, a request to
 * close the app, paging cursors, and the articles as maps of field names to values, with the first
 * page kept apart from later pages.
 */
package ui;

import java.util.ArrayList;
import java.util.HashMap;

/** A column's article list (app.presenter.NewsListPresenter). */
public interface NewsListView {
    void showLoading();

    void hideLoading();

    void showError(String msg);

    /** The server asks the app to close. */
    void showCloseApp();

    /** Whether more pages follow, and the cursors of the next one. */
    void updatePaging(boolean hasMore, int lastFileID, int rowNumber, int adLastID);

    void getNewData(ArrayList<HashMap<String, String>> list);

    void getNextData(ArrayList<HashMap<String, String>> list);

    void startLoadNetData(boolean isRefresh, boolean isLoadMore);
}
