/*
 * Receives the activity screens' data: the groups, the first page of the activity list and the
 * later pages after it, one activity's details, and its statistics.
 */
package views;

import com.galvovex.sbxiangxinews.activites.bean.ActivitesDetailsBean;
import com.galvovex.sbxiangxinews.activites.bean.ActivitesGroupBean;
import com.galvovex.sbxiangxinews.activites.bean.ActivitesListBean;
import com.galvovex.sbxiangxinews.activites.bean.ActivitesSataBean;

import java.util.ArrayList;

/** The activity screen: groups, list pages, one activity's details and statistics. */
public interface ActivitesView {
    void getActivitesGroup(ArrayList<ActivitesGroupBean> list);

    void getNewData(ArrayList<ActivitesListBean> list);

    /**
     * A later page of the list, following the first page that getNewData delivered.
     */
    void getNextData(ArrayList<ActivitesListBean> list);

    void getActivitesDetailsData(ActivitesDetailsBean details);

    void getActivitesSataData(ActivitesSataBean sata);
}
