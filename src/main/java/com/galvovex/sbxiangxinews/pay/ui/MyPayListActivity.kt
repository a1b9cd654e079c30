/*
 * Loads the user's purchases once in initData and shows them through CommentListAdapter, with the
 * user's nickname as header. A state line shows loading, failure or an empty result.
 * getMyPayListView sets that text, the adapter, and a row tap that opens PayUserListActivity with
 * the chosen record's aid.
 */
package com.galvovex.sbxiangxinews.pay.ui

import android.content.Intent
import android.widget.ListView
import android.widget.TextView
import com.galvovex.sbxiangxinews.R
import com.galvovex.sbxiangxinews.base.BaseActivity
import com.galvovex.sbxiangxinews.pay.PayCommentBean
import pay.adapter.CommentListAdapter
import pay.presenter.MyPayListPresenter
import pay.view.MyPayListView

/** My purchases: each paid article with its amount and state; a row opens the article's payers. */
class MyPayListActivity : BaseActivity(), MyPayListView {
    private lateinit var stateTv: TextView
    private lateinit var list: ListView

    override fun getContentViewLayoutID(): Int = R.layout.activity_pay_list

    override fun ActivityTitle(): String = getString(R.string.pay_my_title)

    override fun initView() {
        stateTv = findViewById(R.id.pay_state_tv)
        list = findViewById(R.id.pay_list)
        findViewById<TextView>(R.id.pay_header_tv).text = accountInfo?.nickName ?: ""
    }

    override fun initData() {
        stateTv.setText(R.string.sub_loading)
        // Without an account the uid is sent as an empty string.
        MyPayListPresenter(this).loadMyPayList(accountInfo?.uid?.toString() ?: "", "1")
    }

    override fun getMyPayListView(myPayCommentBean: PayCommentBean?) {
        val purchases = myPayCommentBean?.list
        stateTv.text = when {
            // A null bean or success false shows the server's msg, or the load-fail text when
            // there is no msg. An empty list shows the no-purchases text.
            myPayCommentBean == null || !myPayCommentBean.success -> myPayCommentBean?.msg ?: getString(R.string.sub_load_fail)
            purchases.isNullOrEmpty() -> getString(R.string.pay_my_empty)
            else -> ""
        }
        list.adapter = CommentListAdapter(purchases, this)
        // The aid travels as a string because PayUserListActivity reads it with getString.
        list.setOnItemClickListener { _, _, position, _ ->
            startActivity(Intent(this, PayUserListActivity::class.java).putExtra("aid", purchases!![position].aid.toString()))
        }
    }
}
