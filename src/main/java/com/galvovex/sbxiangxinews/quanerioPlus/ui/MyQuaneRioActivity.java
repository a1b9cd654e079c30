/*
 * Shows either the user's followed ask bars or the questions they asked in one PullListView,
 * chosen by the type extra read before the title and the first load. Two parallel lists back the
 * screen: items holds the beans for taps, and rows holds the text the ArrayAdapter draws. load
 * records the page number before asking the presenter. The presenter answers through
 * getMyQuaneRioFollowsList or getMyQuaneRioQuestionList, and both end in show, which replaces or
 * appends.
 */
package com.galvovex.sbxiangxinews.quanerioPlus.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;

import com.galvovex.sbxiangxinews.R;
import com.galvovex.sbxiangxinews.base.BaseActivity;
import com.galvovex.sbxiangxinews.quanerioPlus.bean.MyQuaneRioFollowsBean;
import com.galvovex.sbxiangxinews.quanerioPlus.bean.MyQuaneRioQuestionBean;
import com.galvovex.sbxiangxinews.util.StringUtils;
import com.galvovex.sbxiangxinews.widget.PullListView;

import java.util.ArrayList;
import java.util.List;

import app.quanerio.QuaneRioPlusListPresenter;
import app.quanerio.view.QuaneRioFollowsView;
import app.quanerio.view.QuaneRioQuestionListView;

/**
 * The user's ask bars: those followed (extra type FOLLOWS) or the questions asked (QUESTIONS),
 * ten a page. A followed ask bar opens the ask bar, a question opens the question.
 */
public class MyQuaneRioActivity extends BaseActivity implements QuaneRioFollowsView, QuaneRioQuestionListView, PullListView.Listener {
    /**
     * Values of the type extra; QuaneRioColumnActivity passes one of them when it opens this
     * screen.
     */
    public static final int FOLLOWS = 0;
    public static final int QUESTIONS = 1;
    /**
     * A page with fewer entries than this is taken as the last one.
     */
    static final int ROWS = 10;
    /**
     * Kept index-aligned with rows: entry i is the bean drawn as row i, so a tap at position i
     * opens items.get(i).
     */
    final List<Object> items = new ArrayList<>();
    final List<String> rows = new ArrayList<>();
    PullListView list;
    private ArrayAdapter<String> adapter;
    private QuaneRioPlusListPresenter presenter;
    private int type;
    /**
     * Page last requested, set before the reply arrives; show clears both lists when it is 1.
     */
    private int page;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.quanerio_list_host;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // A missing type extra reads as 0, which is FOLLOWS.
        type = extras.getInt("type");
    }

    @Override
    protected String ActivityTitle() {
        return getString(type == QUESTIONS ? R.string.quanerio_my_questions : R.string.quanerio_my_follows);
    }

    @Override
    protected void initView() {
        // Hides the quanerio_mine view of the shared layout, which QuaneRioColumnActivity leaves
        // visible.
        findViewById(R.id.quanerio_mine).setVisibility(View.GONE);
        list = findViewById(R.id.quanerio_list);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows);
        list.setAdapter(adapter);
        list.setListener(this);
        // The position indexes items directly, which holds because show always changes items and
        // rows together.
        list.setOnItemClickListener((parent, view, position, id) -> open(items.get(position)));
    }

    @Override
    protected void initData() {
        presenter = new QuaneRioPlusListPresenter(this, this, this);
        onRefresh();
    }

    @Override
    public void onRefresh() {
        list.setLoading();
        // A refresh starts again at page 1, and the first page replaces everything shown.
        load(1);
    }

    @Override
    public void onLoadMore() {
        // Asks for the page after the last one requested; for example, page 3 follows page 2. The
        // number is sent as a string.
        load(page + 1);
    }

    private void load(int number) {
        // Set before the request so that show, called from the reply, knows whether to replace or
        // append.
        page = number;
        if (type == QUESTIONS) {
            presenter.loadQuestions(String.valueOf(number), "");
        } else {
            presenter.loadFollows(String.valueOf(number), "");
        }
    }

    private void open(Object item) {
        // Items holds only these two bean types, so anything that is not a followed ask bar is a
        // question.
        if (item instanceof MyQuaneRioFollowsBean.ListEntity) {
            MyQuaneRioFollowsBean.ListEntity bar = (MyQuaneRioFollowsBean.ListEntity) item;
            // The aid travels as a string extra, matching the getString read in
            // QuaneRioPlusDetailActivity.
            startActivity(new Intent(this, QuaneRioPlusDetailActivity.class).putExtra("aid", String.valueOf(bar.getAid())).putExtra("title", bar.getTitle()));
        } else {
            MyQuaneRioQuestionBean.ListEntity question = (MyQuaneRioQuestionBean.ListEntity) item;
            // The question screen gets the ask bar's title and the qid as a string.
            startActivity(new Intent(this, QuaneRioPlusQuestionDetailActivity.class).putExtra("quanerio_title", question.getQuanerioTitle())
                    .putExtra("quanerio_question_qid", String.valueOf(question.getQid())));
        }
    }

    /** Shows a page: the first one in place of what was shown. */
    private void show(List<?> pageItems, List<String> pageRows) {
        // Because onRefresh resets page to 1, a pull to refresh discards earlier pages before new
        // rows are added.
        if (page == 1) {
            items.clear();
            rows.clear();
        }
        items.addAll(pageItems);
        rows.addAll(pageRows);
        adapter.notifyDataSetChanged();
        // A full page of 10 keeps load-more on, while 7 items switch it off. An exact last page of
        // 10 leaves it on, and the next, empty page then switches it off.
        list.setLoaded(pageItems.size() >= ROWS);
    }

    @Override
    public void getMyQuaneRioFollowsList(List<MyQuaneRioFollowsBean.ListEntity> follows) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < follows.size(); i++) {
            MyQuaneRioFollowsBean.ListEntity bar = follows.get(i);
            // Without a begin time the row is just the title; with one, a second line gives the
            // begin and end times.
            texts.add(StringUtils.isEmpty(bar.getBeginTime()) ? bar.getTitle() : bar.getTitle() + "\n" + getString(R.string.quanerio_time, bar.getBeginTime(), bar.getEndTime()));
        }
        show(follows, texts);
    }

    @Override
    public void getMyQuaneRioQuestionList(List<MyQuaneRioQuestionBean.ListEntity> questions) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < questions.size(); i++) {
            MyQuaneRioQuestionBean.ListEntity question = questions.get(i);
            // Two lines: the question text, then the ask bar's title and whether an answer exists,
            // judged by an empty answerContent.
            texts.add(question.getContent() + "\n" + question.getQuanerioTitle() + " · "
                    + getString(StringUtils.isEmpty(question.getAnswerContent()) ? R.string.quanerio_unanswered : R.string.quanerio_answered));
        }
        show(questions, texts);
    }

    @Override
    protected void onDestroy() {
        presenter.cancelRequests();
        super.onDestroy();
    }
}
