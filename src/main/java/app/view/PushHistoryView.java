/*
 * Each page arrives as rows, one map of field names to text per history entry.
 */
package app.view;

import java.util.ArrayList;
import java.util.HashMap;

/** The push history: a first page, then more pages; null when a page failed or is empty. */
public interface PushHistoryView {
    void getNewData(ArrayList<HashMap<String, String>> list);

    void getNextData(ArrayList<HashMap<String, String>> list);
}
