/*
 * Receives a special column's data as maps of JSON field names to their text: the heading article,
 * the column with its sub-columns, and the end of loading or an error.
 */
package view;

import java.util.HashMap;

/** A special column's screen (ColumnPresenter). */
public interface SpecialColumnView {
    /** The article that heads the column, as its JSON fields. */
    void getArticle(HashMap<String, String> article);

    /** parentColumn: the column's JSON; columnDataList: its sub-columns' JSON array. */
    void getSpecialData(HashMap<String, String> data);

    void showError(String msg);

    void hideLoading();
}
