/*
 * Loads a ranking's phases, turns each one into a button and then loads the list for the chosen
 * phase. The presenter is created in initView and first used in initData, and it answers through
 * showRankPhases and showRankList.
 */
package com.galvovex.sbxiangxinews.subscribe.ui

import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import app.subscribe.RankingPresenter
import app.view.RankingView
import com.galvovex.sbxiangxinews.R
import com.galvovex.sbxiangxinews.audio.bean.AudioArticleBean
import com.galvovex.sbxiangxinews.base.BaseActivity
import com.galvovex.sbxiangxinews.subscribe.bean.RankPhaseResponse

/** A ranking (extra "rankKey"): its phases as buttons, and the ranking of the chosen phase. */
class RankingActivity : BaseActivity(), RankingView {
    companion object {
        /** The ranking of subscription columns' articles. */
        const val RANK_KEY = "subscribe"
    }

    /**
     * Falls back to RANK_KEY when the extras carry no rankKey.
     */
    private var rankKey = RANK_KEY
    private lateinit var presenter: RankingPresenter
    private lateinit var phaseBar: LinearLayout
    private lateinit var stateTv: TextView
    private lateinit var adapter: ArrayAdapter<String>

    override fun getContentViewLayoutID(): Int = R.layout.activity_sub_rank

    override fun ActivityTitle(): String = getString(R.string.sub_rank_title)

    override fun getBundleExtras(extras: Bundle) {
        rankKey = extras.getString("rankKey", RANK_KEY)
    }

    override fun initView() {
        phaseBar = findViewById(R.id.rank_phase_bar)
        stateTv = findViewById(R.id.rank_state_tv)
        adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, ArrayList())
        findViewById<ListView>(R.id.rank_list).adapter = adapter
        presenter = RankingPresenter(this, this)
    }

    override fun initData() {
        stateTv.setText(R.string.sub_loading)
        presenter.loadRankPhaseList(rankKey)
    }

    override fun showRankPhases(phases: ArrayList<RankPhaseResponse>?) {
        phaseBar.removeAllViews()
        // orEmpty lets a null list clear the bar without adding any buttons.
        for (phase in phases.orEmpty()) {
            val button = Button(this)
            button.text = phase.phaseName
            button.setOnClickListener { choose(phase) }
            phaseBar.addView(button)
        }
        // The first phase is chosen at once; a null or empty phase list shows the empty text
        // instead.
        phases?.firstOrNull()?.let { choose(it) } ?: stateTv.setText(R.string.sub_rank_empty)
    }

    private fun choose(phase: RankPhaseResponse) {
        for (i in 0 until phaseBar.childCount) {
            // Buttons are matched by their text, so phases that share a name are all marked as
            // selected.
            phaseBar.getChildAt(i).isSelected = (phaseBar.getChildAt(i) as Button).text == phase.phaseName
        }
        // The phase name stays as the state text unless the list comes back null or empty.
        stateTv.text = phase.phaseName
        presenter.loadRankList(rankKey, phase.phaseID)
    }

    override fun showRankList(list: ArrayList<AudioArticleBean>?) {
        adapter.clear()
        // Ranks are numbered from one, so the third article reads "3. " followed by its title.
        list?.forEachIndexed { i, article -> adapter.add("${i + 1}. ${article.title}") }
        if (list == null) {
            stateTv.setText(R.string.sub_load_fail)
        } else if (list.isEmpty()) {
            stateTv.setText(R.string.sub_rank_empty)
        }
    }

    override fun onDestroy() {
        // Pending requests are cancelled before the base class tears down the activity.
        presenter.cancelRequests()
        super.onDestroy()
    }
}
