/*
 * Runs the user centre's activities screen. initData asks the presenter for the groups,
 * getActivitesGroup turns them into tabs and selects the first one, and the presenter then answers
 * through getNewData and getNextData. Tapping a row stores its id in shownId and asks for the
 * details and statistics, which open the details panel. The cancel button works on shownId, and
 * after a successful cancel the statistics are reloaded so the joined state updates. The screen's
 * own intent extras are passed on to the messages screen.
 */
package com.galvovex.sbxiangxinews.home.ui;

import android.content.Intent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galvovex.sbxiangxinews.R;
import com.galvovex.sbxiangxinews.activites.bean.ActivitesDetailsBean;
import com.galvovex.sbxiangxinews.activites.bean.ActivitesGroupBean;
import com.galvovex.sbxiangxinews.activites.bean.ActivitesListBean;
import com.galvovex.sbxiangxinews.activites.bean.ActivitesSataBean;
import com.galvovex.sbxiangxinews.base.BaseActivity;

import java.util.ArrayList;

import activity.presenter.ActivitesPresenter;
import callback.ResultCallback;
import views.ActivitesView;

/**
 * The user centre's "active" entry: the activity groups as tabs, the chosen group's activities
 * (reload, more pages), and the details and statistics of a tapped one, which the user can cancel
 * their registration for. Its extras are handed on to the messages screen it opens.
 */
public class MyInteractionActivity extends BaseActivity implements ActivitesView {
    ActivitesPresenter presenter;
    /**
     * Kept in the same order as the adapter's rows, so a tapped position gives the activity's id.
     */
    final ArrayList<ActivitesListBean> activities = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    LinearLayout groupsView;
    TextView statusView;
    TextView detailsView;
    TextView sataView;
    View detailsPanel;
    /** The id of the activity whose details are shown. */
    String shownId;
    /** The id of the group whose activities are shown. */
    int groupId;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_my_interaction;
    }

    @Override
    protected String ActivityTitle() {
        return getString(R.string.my_interaction_title);
    }

    @Override
    protected void initView() {
        groupsView = findViewById(R.id.activity_groups);
        statusView = findViewById(R.id.activity_status);
        detailsView = findViewById(R.id.activity_details);
        sataView = findViewById(R.id.activity_sata);
        detailsPanel = findViewById(R.id.activity_details_panel);
        ListView list = findViewById(R.id.activity_list);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            shownId = String.valueOf(activities.get(position).id);
            presenter.loadActivityInfo(shownId);
            presenter.loadActivitySata(shownId);
        });
        // Refresh reloads the first page of the current group; getNewData then replaces the list.
        findViewById(R.id.activity_refresh).setOnClickListener(v -> presenter.loadFirstPage(groupId));
        // Asks for the page after the presenter's current page and keeps its current sort type.
        findViewById(R.id.activity_more).setOnClickListener(v -> presenter.loadMore(presenter.page + 1, presenter.sortType));
        // Passes on all of this screen's extras, which is how an extra such as "interaction"
        // reaches the messages screen.
        findViewById(R.id.activity_messages).setOnClickListener(v -> startActivity(new Intent(this, MyMessageActivity.class).putExtras(getIntent())));
        findViewById(R.id.activity_cancel).setOnClickListener(v -> {
            // Copies shownId into a local, so the statistics reloaded after the cancel are for the
            // activity that was cancelled, even if another row is tapped while the request runs.
            final String id = shownId;
            presenter.cancelActive(id, new ResultCallback<String>() {
                @Override
                public void onSuccess(String msg) {
                    statusView.setText(msg);
                    presenter.loadActivitySata(id);
                }

                @Override
                public void onError(String msg) {
                    statusView.setText(msg);
                }
            });
        });
    }

    @Override
    protected void initData() {
        // The presenter gets this screen as its view; the 0 and readApp are passed to it
        // unchanged.
        presenter = new ActivitesPresenter(this, this, 0, readApp);
        presenter.loadGroups();
    }

    @Override
    public void getActivitesGroup(ArrayList<ActivitesGroupBean> list) {
        groupsView.removeAllViews();
        // With no groups there are no tabs and no list request; only the "empty" status is shown.
        if (list == null || list.isEmpty()) {
            statusView.setText(R.string.activity_empty);
            return;
        }
        for (ActivitesGroupBean group : list) {
            Button tab = new Button(this);
            tab.setText(group.name);
            tab.setOnClickListener(v -> selectGroup(tab, group.id));
            groupsView.addView(tab);
        }
        // Selects the first group straight away, which highlights its tab and loads its first
        // page.
        selectGroup((Button) groupsView.getChildAt(0), list.get(0).id);
    }

    private void selectGroup(Button tab, int groupId) {
        for (int i = 0; i < groupsView.getChildCount(); i++) {
            View other = groupsView.getChildAt(i);
            // Only the given tab is marked and every other tab is reset to the normal color.
            other.setBackgroundColor(getColor(other == tab ? R.color.tab_selected : R.color.tab_normal));
        }
        // Hides any open details, since they belong to the group that was shown before.
        detailsPanel.setVisibility(View.GONE);
        this.groupId = groupId;
        presenter.loadFirstPage(groupId);
    }

    @Override
    public void getNewData(ArrayList<ActivitesListBean> list) {
        activities.clear();
        getNextData(list);
        // Overrides the status that getNextData set: a first page with rows shows nothing, while
        // an empty first page shows "empty" instead of "no more".
        statusView.setText(activities.isEmpty() ? getString(R.string.activity_empty) : "");
    }

    @Override
    public void getNextData(ArrayList<ActivitesListBean> list) {
        // Adds the page, then rebuilds the adapter from the whole list so rows and positions stay
        // aligned.
        activities.addAll(list);
        adapter.clear();
        for (ActivitesListBean item : activities) {
            adapter.add(item.title + "\n" + item.startTime + " ~ " + item.endTime);
        }
        // An empty page means the end of the list, so the status reads "no more"; any rows shown
        // before are kept.
        statusView.setText(list.isEmpty() ? getString(R.string.activity_no_more) : "");
    }

    @Override
    public void getActivitesDetailsData(ActivitesDetailsBean details) {
        detailsPanel.setVisibility(View.VISIBLE);
        detailsView.setText(details == null ? getString(R.string.activity_details_fail)
                : getString(R.string.activity_details, details.title, details.startTime, details.endTime, details.address, details.content));
    }

    @Override
    public void getActivitesSataData(ActivitesSataBean sata) {
        detailsPanel.setVisibility(View.VISIBLE);
        sataView.setText(sata == null ? getString(R.string.activity_sata_fail)
                : getString(R.string.activity_sata, sata.joinCount, sata.limitCount, sata.viewCount, getString(sata.isJoin ? R.string.activity_joined : R.string.activity_not_joined)));
    }

    @Override
    protected void onDestroy() {
        presenter.cancelRequests();
        super.onDestroy();
    }
}
