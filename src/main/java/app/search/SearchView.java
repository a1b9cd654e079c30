/*
 * Screen contract for search: it receives hot-search data and pages of result maps with a
 * more-results flag.
 */
package app.search;

import com.galvovex.sbxiangxinews.search.bean.SearchHotBean;

import base.BaseView;

import java.util.ArrayList;
import java.util.HashMap;

public interface SearchView extends BaseView {
   void loadHotSearchData(SearchHotBean searchHotBean);

   void loadSearchData(ArrayList<HashMap<String, String>> searchResults, boolean hasMore);
}
