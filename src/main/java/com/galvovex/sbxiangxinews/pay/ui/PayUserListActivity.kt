/*
 * Shows who paid for one article. initData starts one presenter call for the article and another
 * for its payers, and the two replies arrive separately. getArticle puts the article title in the
 * header. getArticalPayUserListView sets the state text and hands the payers to UserListAdapter.
 */
package com.galvovex.sbxiangxinews.pay.ui

import android.os.Bundle
import android.widget.ListView
import android.widget.TextView
import com.galvovex.sbxiangxinews.R
import com.galvovex.sbxiangxinews.base.BaseActivity
import com.galvovex.sbxiangxinews.pay.PayCommentBean
import pay.adapter.UserListAdapter
import pay.presenter.ArticlePayUserListPresenter
import pay.view.PayArticleView

/** The payers of a paid article (extra "aid"), under the article's title. */
class PayUserListActivity : BaseActivity(), PayArticleView {
    private var aid = ""
    private lateinit var headerTv: TextView
    private lateinit var stateTv: TextView
    private lateinit var list: ListView

    override fun getContentViewLayoutID(): Int = R.layout.activity_pay_list

    override fun ActivityTitle(): String = getString(R.string.pay_user_title)

    override fun getBundleExtras(extras: Bundle) {
        // A missing extra leaves aid empty. The string is sent to the payer request as given; only
        // the article request needs a number.
        aid = extras.getString("aid", "")
    }

    override fun initView() {
        headerTv = findViewById(R.id.pay_header_tv)
        stateTv = findViewById(R.id.pay_state_tv)
        list = findViewById(R.id.pay_list)
    }

    override fun initData() {
        stateTv.setText(R.string.sub_loading)
        val presenter = ArticlePayUserListPresenter(this)
        // An aid that is not a number becomes 0, and a missing account gives uid 0; for example,
        // "57" is sent as 57.
        presenter.loadArticle(aid.toIntOrNull() ?: 0, accountInfo?.uid ?: 0)
        presenter.loadPayUserList(aid, "1")
    }

    override fun getArticalPayUserListView(payCommentBean: PayCommentBean?) {
        val payers = payCommentBean?.list
        stateTv.text = when {
            // A null bean or success false shows msg when present, else the load-fail text. An
            // empty list shows the no-payer text.
            payCommentBean == null || !payCommentBean.success -> payCommentBean?.msg ?: getString(R.string.sub_load_fail)
            payers.isNullOrEmpty() -> getString(R.string.pay_user_empty)
            else -> ""
        }
        list.adapter = UserListAdapter(payers, this)
    }

    override fun getArticle(shareinfo: HashMap<String, String>?) {
        headerTv.text = shareinfo?.get("title") ?: ""
    }
}
