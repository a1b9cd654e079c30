/*
 * A single callback hands the screen the followed ask bars as MyQuaneRioFollowsBean list entries.
 */
package app.quanerio.view;

import com.galvovex.sbxiangxinews.quanerioPlus.bean.MyQuaneRioFollowsBean;

import java.util.List;

/** A screen of the ask bars the user follows (QuaneRioPlusListPresenter.loadFollows). */
public interface QuaneRioFollowsView {
    void getMyQuaneRioFollowsList(List<MyQuaneRioFollowsBean.ListEntity> list);
}
