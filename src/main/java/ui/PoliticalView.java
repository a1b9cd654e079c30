/*
 * Receives the results of the political question screens: loading and error states, one question's
 * details, pages of all questions and of the user's own, the statistics, the columns and the
 * catalog. Each paged method carries whether more pages follow, together with the lastFileID and
 * rowNumber cursor that asks for the next one.
 */
package ui;

import com.galvovex.sbxiangxinews.political.model.PoliticalBean;
import com.galvovex.sbxiangxinews.political.model.PoliticalCatalogResponse;
import com.galvovex.sbxiangxinews.political.model.PoliticalColumnsResponse;
import com.galvovex.sbxiangxinews.political.model.PoliticalDetailsResponse;
import com.galvovex.sbxiangxinews.political.model.PoliticalStatResponse;

import java.util.ArrayList;

/** What PoliticalPresenter delivers: the columns, catalog, question pages, details and statistics. */
public interface PoliticalView {
    void showLoading();

    void hideLoading();

    void showError(String msg);

    void getPoliticalDetailsData(PoliticalDetailsResponse details);

    /** One page of questions; lastFileID and rowNumber are the cursor of the next page. */
    void getPoliticalList(boolean haveMore, int lastFileID, int rowNumber, ArrayList<PoliticalBean.PoliticalListchildBean> list);

    /**
     * The user's own questions, paged with the same flag and cursor as getPoliticalList.
     */
    void getMyPoliticalList(boolean haveMore, int lastFileID, int rowNumber, ArrayList<PoliticalBean.PoliticalListchildBean> list);

    void getPoliticalStat(PoliticalStatResponse stat);

    void getPoliticalColumnsData(PoliticalColumnsResponse columns);

    void getPoliticalCatalogList(PoliticalCatalogResponse.ListBean catalog);
}
