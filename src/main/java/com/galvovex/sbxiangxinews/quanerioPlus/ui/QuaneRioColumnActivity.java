/*
 * Lists ask bars in a PullListView fed by QuaneRioColumnPresenter, either for one news column or,
 * without a columnId extra, as the general list. Paging uses a cursor: setPaging records the next
 * cursor and whether more exist, and showList reads that flag, so it relies on setPaging having
 * run for the page. loadingMore decides whether rows replace or extend bars. The follow buttons
 * and the two buttons above the list check for an account and open login when there is none.
 * Follow replies are matched to rows by aid and relabel the button in place.
 */
package com.galvovex.sbxiangxinews.quanerioPlus.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.galvovex.sbxiangxinews.R;
import com.galvovex.sbxiangxinews.base.BaseActivity;
import com.galvovex.sbxiangxinews.home.model.QuaneRioListResponse;
import com.galvovex.sbxiangxinews.memberCenter.beans.Account;
import com.galvovex.sbxiangxinews.util.StringUtils;
import com.galvovex.sbxiangxinews.widget.PullListView;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.askbarcolumn.QuaneRioColumnView;
import app.quanerio.QuaneRioColumnPresenter;
import login.LoginActivityLauncher;
import toast.ToastUtils;

/**
 * Ask bars, ten a page: those of a news column (extras columnId, columnType, topId) or, without a
 * column, the ask-bar list. Pull to refresh, tap the footer for more, follow or unfollow one with
 * its button, tap one to open it. The buttons above open the user's follows and questions.
 */
public class QuaneRioColumnActivity extends BaseActivity implements QuaneRioColumnView, PullListView.Listener {
    /**
     * Backs the adapter directly; the list changes by editing this and then calling
     * notifyDataSetChanged.
     */
    final List<QuaneRioListResponse.ListEntity> bars = new ArrayList<>();
    PullListView list;
    private ArrayAdapter<QuaneRioListResponse.ListEntity> adapter;
    private QuaneRioColumnPresenter presenter;
    private String columnId;
    private int columnType;
    private int topId;
    private String title;
    /**
     * Set by setPaging and read by showList to switch the load-more footer.
     */
    private boolean hasMore;
    /**
     * Cursor for the next page, taken from the presenter's last paging report; onRefresh sends 0
     * instead.
     */
    private int lastAid;
    /**
     * True for a load-more, so showList appends; onRefresh sets it false so showList replaces.
     */
    private boolean loadingMore;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.quanerio_list_host;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // Null when the extra is absent, which makes load use the general list.
        columnId = extras.getString("columnId");
        // Missing int extras read as 0.
        columnType = extras.getInt("columnType");
        topId = extras.getInt("topId");
        title = extras.getString("title");
    }

    @Override
    protected String ActivityTitle() {
        return title != null ? title : getString(R.string.quanerio_column_title);
    }

    @Override
    protected void initView() {
        list = findViewById(R.id.quanerio_list);
        adapter = new ArrayAdapter<QuaneRioListResponse.ListEntity>(this, 0, bars) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses the recycled row when one is given; otherwise it inflates
                // quanerio_bar_item.
                View row = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(R.layout.quanerio_bar_item, parent, false);
                QuaneRioListResponse.ListEntity bar = getItem(position);
                // Builds up to three lines: the title, then the tag and the time window, each only
                // when non-empty.
                String text = bar.getTitle();
                if (!StringUtils.isEmpty(bar.getTag())) {
                    text += "\n" + bar.getTag();
                }
                if (!StringUtils.isEmpty(bar.getBeginTime())) {
                    text += "\n" + getString(R.string.quanerio_time, bar.getBeginTime(), bar.getEndTime());
                }
                ((TextView) row.findViewById(R.id.quanerio_bar_text)).setText(text);
                Button follow = row.findViewById(R.id.quanerio_bar_follow);
                // The label reflects isFollow; followResult changes it and redraws, which relabels
                // the button.
                follow.setText(bar.getIsFollow() == 1 ? R.string.quanerio_unfollow : R.string.quanerio_follow);
                // The listener is set again on each bind, so a recycled row acts on the bar it now
                // shows.
                follow.setOnClickListener(v -> follow(bar));
                return row;
            }
        };
        list.setAdapter(adapter);
        list.setListener(this);
        // The position indexes bars directly, since the adapter draws bars in order.
        list.setOnItemClickListener((parent, view, position, id) -> startActivity(new Intent(this, QuaneRioPlusDetailActivity.class)
                .putExtra("aid", String.valueOf(bars.get(position).getAid())).putExtra("title", bars.get(position).getTitle())));
        findViewById(R.id.quanerio_my_follows).setOnClickListener(v -> openMine(MyQuaneRioActivity.FOLLOWS));
        findViewById(R.id.quanerio_my_questions).setOnClickListener(v -> openMine(MyQuaneRioActivity.QUESTIONS));
    }

    @Override
    protected void initData() {
        presenter = new QuaneRioColumnPresenter(this);
        onRefresh();
    }

    private String uid() {
        Account account = getAccountInfo();
        // An empty uid is sent when there is no account.
        return account != null ? String.valueOf(account.getUid()) : "";
    }

    private void openMine(int type) {
        // Without an account, the login flow opens instead of the user's list.
        if (getAccountInfo() == null) {
            new LoginActivityLauncher(this, this, null);
        } else {
            startActivity(new Intent(this, MyQuaneRioActivity.class).putExtra("type", type));
        }
    }

    private void follow(QuaneRioListResponse.ListEntity bar) {
        if (getAccountInfo() == null) {
            new LoginActivityLauncher(this, this, null);
        } else {
            // Requests the opposite state, 0 to unfollow a followed bar and 1 to follow; the
            // answer arrives in followResult.
            presenter.followQuaneRio(uid(), String.valueOf(bar.getAid()), "android", bar.getIsFollow() == 1 ? 0 : 1);
        }
    }

    @Override
    public void onRefresh() {
        // Clearing the flag before loading makes showList replace the rows.
        loadingMore = false;
        list.setLoading();
        load(0);
    }

    @Override
    public void onLoadMore() {
        loadingMore = true;
        // Continues from the cursor that setPaging last stored.
        load(lastAid);
    }

    private void load(int cursor) {
        // With a column, the cursor and columnType go to loadQuaneRioList. Otherwise refreshList
        // gets the uid, the count already shown when loading more (else 0) and the cursor; for
        // example, with 10 bars shown a load-more sends 10.
        if (columnId != null) {
            presenter.loadQuaneRioList(this, topId, columnId, cursor, columnType);
        } else {
            presenter.refreshList(uid(), loadingMore ? bars.size() : 0, cursor);
        }
    }

    @Override
    public void setPaging(boolean hasMore, int lastAid, int type, int topId) {
        this.hasMore = hasMore;
        this.lastAid = lastAid;
    }

    @Override
    public void showList(List<QuaneRioListResponse.ListEntity> page, int type) {
        // A refresh reply replaces the rows and a load-more reply is appended. A null page on
        // refresh still clears, leaving an empty list.
        if (!loadingMore) {
            bars.clear();
        }
        if (page != null) {
            bars.addAll(page);
        }
        adapter.notifyDataSetChanged();
        list.setLoaded(hasMore);
    }

    @Override
    public void showError(String msg) {
        // Puts the list into its failed state; msg is not shown.
        list.setFailed();
    }

    @Override
    public void followResult(String result, int type) {
        try {
            // A reply that is not JSON lands in the catch, which shows the generic failure toast.
            JSONObject reply = new JSONObject(result);
            ToastUtils.show(reply.optString("msg"));
            for (QuaneRioListResponse.ListEntity bar : bars) {
                // Updates every bar whose aid matches, but only when success is true; the msg
                // toast shows either way.
                if (reply.optBoolean("success") && bar.getAid() == reply.optInt("aid")) {
                    bar.setIsFollow(reply.optInt("isFollow"));
                }
            }
            // Redraws so that each row's button label follows the new state.
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            ToastUtils.show(getString(R.string.quanerio_follow_fail));
        }
    }

    @Override
    protected void onDestroy() {
        presenter.cancelRequests();
        super.onDestroy();
    }
}
