/*
 * Shows one ask bar with its header, follow button, question box and question list, all driven by
 * QuaneRioDetailPresenter. load resets to page 1 and asks for the detail, and loadPage asks for
 * later question pages. The presenter answers through getQuaneRioPlusBaseInfo and
 * getQuaneRioPlusQuestionListData. requestedPage is set before each request and copied into page
 * only when the list reply lands, so the reply decides whether to replace or append. Praise counts
 * arrive from the praise reply and from an EventBus event; both go through showPraiseCount, which
 * also writes QuestionPraiseCache.
 */
package com.galvovex.sbxiangxinews.quanerioPlus.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvovex.sbxiangxinews.R;
import com.galvovex.sbxiangxinews.base.BaseActivity;
import com.galvovex.sbxiangxinews.quanerioPlus.adapter.DetailQuaneRioPlusQuestionRVListAdapter;
import com.galvovex.sbxiangxinews.quanerioPlus.bean.QuaneRioPlusMainInfoResponse;
import com.galvovex.sbxiangxinews.quanerioPlus.bean.QuaneRioPlusQuestListResponse;
import com.galvovex.sbxiangxinews.util.StringUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import java.util.ArrayList;

import app.askbarplus.QuaneRioPlusView;
import app.quanerio.QuaneRioDetailPresenter;
import app.webview.EventMessages;
import callback.ResultCallback;
import login.LoginActivityLauncher;
import praise.QuestionPraiseCache;
import toast.ToastUtils;
import webview.PraisePresenter;

/**
 * One ask bar (extras aid, title): its base info, follow, ask a question, and its questions ten a
 * page (pull down to refresh, pull up at the end for more). A question is praised from its row;
 * a tap opens it.
 */
public class QuaneRioPlusDetailActivity extends BaseActivity implements QuaneRioPlusView, PraisePresenter, DetailQuaneRioPlusQuestionRVListAdapter.OnItemClickListener {
    /**
     * The adapter was given this same list, so changes here appear after notifyDataSetChanged.
     */
    final ArrayList<QuaneRioPlusQuestListResponse.ListEntity> questions = new ArrayList<>();
    TextView info;
    Button follow;
    EditText input;
    SmartRefreshLayout refresh;
    RecyclerView list;
    private DetailQuaneRioPlusQuestionRVListAdapter adapter;
    private QuaneRioDetailPresenter presenter;
    private String aid;
    private String title;
    /**
     * Equal to 1 when followed, taken from the base info and from follow replies; the button sends
     * the opposite.
     */
    private int isFollow;
    /**
     * Last page actually shown; load-more asks for page + 1.
     */
    private int page;
    /**
     * Page asked for by the latest request; read when the list reply arrives.
     */
    private int requestedPage;
    /**
     * Taken from the last list reply; when false, pulling up only ends the load-more state.
     */
    private boolean haveMore;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.quanerio_plus_detail;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        aid = extras.getString("aid");
        title = extras.getString("title");
    }

    @Override
    protected String ActivityTitle() {
        return title != null ? title : getString(R.string.quanerio_column_title);
    }

    @Override
    protected void initView() {
        info = findViewById(R.id.quanerio_info);
        follow = findViewById(R.id.quanerio_follow);
        input = findViewById(R.id.quanerio_question_input);
        refresh = findViewById(R.id.quanerio_refresh);
        list = findViewById(R.id.quanerio_questions);
        adapter = new DetailQuaneRioPlusQuestionRVListAdapter(this, this, questions);
        adapter.setOnItemClickListener(this);
        list.setAdapter(adapter);
        refresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Without more pages, the load-more state is closed at once and no request is
                // sent.
                if (haveMore) {
                    loadPage(page + 1);
                } else {
                    refreshLayout.finishLoadMore();
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A pull down reloads from page 1.
                load();
            }
        });
        // Starts with the follow label until the base info says otherwise.
        follow.setText(R.string.quanerio_follow);
        follow.setOnClickListener(v -> {
            if (getAccountInfo() == null) {
                new LoginActivityLauncher(this, this, null);
            } else {
                // Asks for the opposite of the current state; the answer arrives in followResult.
                presenter.followQuaneRio(uid(), aid, "android", isFollow == 1 ? 0 : 1);
            }
        });
        findViewById(R.id.quanerio_ask).setOnClickListener(v -> ask());
        // Unregistered in onDestroy, so onPraised receives events for as long as the screen lives.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initData() {
        presenter = new QuaneRioDetailPresenter(this);
        load();
    }

    private String uid() {
        // Its one caller checks for an account first, since getUid is called on the account
        // directly.
        return String.valueOf(getAccountInfo().getUid());
    }

    private void load() {
        // Makes the next list reply replace the questions.
        requestedPage = 1;
        presenter.loadDetail(aid, "android", "1");
    }

    private void loadPage(int number) {
        // page itself moves only when the reply arrives, so a load that never answers leaves it
        // unchanged.
        requestedPage = number;
        presenter.loadQuestionList(aid, "", String.valueOf(number));
    }

    private void ask() {
        // Trimmed, so blank input counts as empty and is refused before the login check.
        String content = input.getText().toString().trim();
        if (content.isEmpty()) {
            ToastUtils.show(getString(R.string.quanerio_ask_empty));
        } else if (getAccountInfo() == null) {
            new LoginActivityLauncher(this, this, null);
        } else {
            // After a successful post, the input clears and the ask bar reloads from page 1.
            presenter.addQuestion(content, "0", aid, new ResultCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    JSONObject reply = reply(result);
                    ToastUtils.show(reply.optString("msg"));
                    if (reply.optBoolean("success")) {
                        input.setText("");
                        load();
                    }
                }

                @Override
                public void onFailure(String error) {
                    ToastUtils.show(getString(R.string.base_operator_fail));
                }
            });
        }
    }

    /**
     * Never throws: text that is not a JSON object gives an empty JSONObject, whose optString
     * returns "", optBoolean false and optInt 0.
     */
    private static JSONObject reply(String text) {
        try {
            return new JSONObject(text);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    @Override
    public void getQuaneRioPlusBaseInfo(QuaneRioPlusMainInfoResponse base) {
        // A reply without a title leaves the header as it was, including the follow state.
        if (base.getTitle() == null) {
            return;
        }
        title = base.getTitle();
        setTitle(title);
        isFollow = base.getIsFollow();
        follow.setText(isFollow == 1 ? R.string.quanerio_unfollow : R.string.quanerio_follow);
        // A null or empty description is shown as empty text; the two counts fill the formatted
        // string.
        String text = getString(R.string.quanerio_info, title, StringUtils.isEmpty(base.getDescription()) ? "" : base.getDescription(), base.getAnswerName(),
                base.getFollowCount(), base.getQuestionCount());
        // The time line is added only when a begin time exists.
        if (!StringUtils.isEmpty(base.getBeginTime())) {
            text += "\n" + getString(R.string.quanerio_time, base.getBeginTime(), base.getEndTime());
        }
        info.setText(text);
    }

    @Override
    public void getQuaneRioPlusQuestionListData(boolean haveMore, int rowNumber, int lastFileID, QuaneRioPlusQuestListResponse response) {
        // Page 1 replaces the list and later pages append. A null response adds nothing, but a
        // page-1 reply still clears.
        if (requestedPage == 1) {
            questions.clear();
        }
        if (response != null) {
            questions.addAll(response.getList());
        }
        // Only now does page advance, so the next load-more asks for the page after the one shown.
        page = requestedPage;
        this.haveMore = haveMore;
        adapter.notifyDataSetChanged();
        // Turns pull-up paging off once the reply reports no more.
        refresh.setEnableLoadMore(haveMore);
        hideLoading();
    }

    @Override
    public void hideLoading() {
        refresh.finishRefresh();
        refresh.finishLoadMore();
    }

    @Override
    public void showError(String msg) {
        // Ends both the refresh and load-more states, whichever was running, and then shows any
        // non-empty message.
        hideLoading();
        if (!StringUtils.isEmpty(msg)) {
            ToastUtils.show(msg);
        }
    }

    @Override
    public void followResult(String result, int type) {
        JSONObject reply = reply(result);
        // An empty result shows the fixed failure text, otherwise the reply's msg; the follow
        // state changes only when success is true.
        ToastUtils.show(result.isEmpty() ? getString(R.string.quanerio_follow_fail) : reply.optString("msg"));
        if (reply.optBoolean("success")) {
            isFollow = reply.optInt("isFollow");
            follow.setText(isFollow == 1 ? R.string.quanerio_unfollow : R.string.quanerio_follow);
        }
    }

    @Override
    public void onItemClick(int position) {
        // The position indexes questions, the same list the adapter draws.
        QuaneRioPlusQuestListResponse.ListEntity question = questions.get(position);
        // The whole question bean travels as a Serializable extra, together with the qid as a
        // string and the ask bar's title.
        startActivity(new Intent(this, QuaneRioPlusQuestionDetailActivity.class).putExtra("quanerio_title", title)
                .putExtra("quanerio_question_qid", String.valueOf(question.getQid())).putExtra("quanerio_question", question));
    }

    /** The server's count for a question praised in a row. */
    @Override
    public void priaseResult(String result) {
        // The qid is read as a string to compare with String.valueOf of each question's qid.
        JSONObject reply = reply(result);
        showPraiseCount(reply.optInt("praiseCount"), reply.optString("qid"));
    }

    /** The count of a question praised on its own screen. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPraised(EventMessages.PraiseEvent event) {
        showPraiseCount(event.praiseCount, event.qid);
    }

    private void showPraiseCount(int praiseCount, String qid) {
        // A zero or negative count, including the 0 from a missing or unparsable reply, changes
        // nothing.
        if (praiseCount <= 0) {
            return;
        }
        for (QuaneRioPlusQuestListResponse.ListEntity question : questions) {
            // Compares as strings, so qid 42 matches "42"; every question with that qid is updated
            // and cached.
            if (String.valueOf(question.getQid()).equals(qid)) {
                question.setPraiseCount(praiseCount);
                new QuestionPraiseCache(this).updatePraiseCount(question.getQid(), praiseCount);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        // Undoes the registration made in initView.
        EventBus.getDefault().unregister(this);
        presenter.detachView();
        super.onDestroy();
    }
}
