/*
 * Shows one list that holds either the user's followed columns or the results of a name search,
 * and searching tells which. Both presenters report back through the view callbacks, which pass a
 * reply on to show only when it matches the current mode, so a late reply from the other mode is
 * dropped. show rebuilds columns from the JSON, and the adapter reads from columns. A follow or
 * unfollow that succeeds reruns the current mode, so the row labels come from the server.
 */
package com.galvovex.sbxiangxinews.subscribe.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import app.subscribe.MySubPresenter
import app.subscribe.SearchSubPresenter
import app.subscribe.SubColFollowPresenter
import callback.ResultCallback
import com.galvovex.sbxiangxinews.R
import com.galvovex.sbxiangxinews.base.BaseActivity
import com.galvovex.sbxiangxinews.pay.ui.MyPayListActivity
import com.galvovex.sbxiangxinews.util.StringUtils
import org.json.JSONObject
import subscribeview.MySubView
import subscribeview.SearchSubView
import subscribeview.SubColFollowView
import toast.ToastUtils

/**
 * My subscriptions (opened by the user centre with the extra "cid"): the columns the user follows,
 * a search of columns by name, follow and unfollow on each row; a row opens the column.
 */
class MySubActivityK : BaseActivity(), MySubView, SearchSubView, SubColFollowView {
    /**
     * Stays "0" unless the extras give another cid; it is sent with both the list request and the
     * search request.
     */
    private var cid = "0"
    /**
     * Set before each request, so it already names the new mode when the reply arrives.
     */
    private var searching = false
    private val columns = ArrayList<JSONObject>()
    private lateinit var searchEt: EditText
    private lateinit var titleTv: TextView
    private lateinit var stateTv: TextView
    private val mySubPresenter by lazy { MySubPresenter(this) }
    private val searchPresenter by lazy { SearchSubPresenter(this) }
    private val followPresenter by lazy { SubColFollowPresenter(this) }
    private val adapter = ColumnAdapter()

    override fun getContentViewLayoutID(): Int = R.layout.activity_my_sub

    override fun ActivityTitle(): String = getString(R.string.sub_my_title)

    override fun getBundleExtras(extras: Bundle) {
        cid = extras.getString("cid", "0")
    }

    /**
     * Empty when accountInfo or its uid is null.
     */
    private fun uid(): String = accountInfo?.uid?.toString() ?: ""

    override fun initView() {
        searchEt = findViewById(R.id.sub_search_et)
        titleTv = findViewById(R.id.sub_list_title_tv)
        stateTv = findViewById(R.id.sub_state_tv)
        val list = findViewById<ListView>(R.id.sub_list)
        list.adapter = adapter
        // Rows and columns share positions because the adapter reads columns directly.
        list.setOnItemClickListener { _, _, position, _ ->
            val column = columns[position]
            startActivity(Intent(this, SubColumnActivity::class.java)
                .putExtra("cid", column.optString("columnID"))
                .putExtra("columnName", column.optString("columnName")))
        }
        findViewById<Button>(R.id.sub_search_btn).setOnClickListener { search() }
        findViewById<Button>(R.id.sub_mine_btn).setOnClickListener { loadMine() }
        findViewById<Button>(R.id.sub_rank_btn).setOnClickListener {
            startActivity(Intent(this, RankingActivity::class.java).putExtra("rankKey", RankingActivity.RANK_KEY))
        }
        findViewById<Button>(R.id.sub_my_pay_btn).setOnClickListener {
            startActivity(Intent(this, MyPayListActivity::class.java))
        }
    }

    override fun initData() {
        loadMine()
    }

    private fun loadMine() {
        searching = false
        titleTv.setText(R.string.sub_my_title)
        stateTv.setText(R.string.sub_loading)
        mySubPresenter.loadMySubscriptions(0, 0, "1", cid, "0")
    }

    private fun search() {
        val name = searchEt.text.toString().trim()
        // A blank or spaces-only query sends nothing and keeps the current list and mode.
        if (name.isEmpty()) {
            return
        }
        searching = true
        titleTv.setText(R.string.sub_search_result)
        stateTv.setText(R.string.sub_loading)
        searchPresenter.searchSubColumns(cid, uid(), StringUtils.encode(name))
    }

    private fun reload() {
        // Repeats the last mode; search reads the box again, so edited text is searched anew.
        if (searching) search() else loadMine()
    }

    override fun getMySubView(page: Int, banPager: Int, success: Boolean, result: String?) {
        // On failure the reply is not parsed as a list; result is offered only as the failure
        // text.
        if (!searching) show(if (success) result else null, result, R.string.sub_mine_empty)
    }

    override fun searchSubColumnsView(result: String?) {
        if (searching) show(result, null, R.string.sub_search_empty)
    }

    /** Lists the columns of a reply, or says why there are none. */
    private fun show(reply: String?, failure: String?, empty: Int) {
        // Cleared first, so every error path also leaves the list empty.
        columns.clear()
        // Example: {"success":true,"list":[{"columnName":"A"},{"columnName":"B"}]} gives two rows
        // and an empty state text, and {"success":false,"msg":"m"} gives no rows and the text "m".
        // A null or unparsable reply, as on failure, falls back to the failure text and then to
        // sub_load_fail.
        val json = try { JSONObject(reply ?: "") } catch (e: Exception) { null }
        if (json == null || !json.optBoolean("success")) {
            stateTv.text = json?.optString("msg").takeUnless { it.isNullOrEmpty() }
                ?: failure.takeUnless { it.isNullOrEmpty() } ?: getString(R.string.sub_load_fail)
        } else {
            val list = json.optJSONArray("list")
            // A missing list counts as zero entries and ends with the empty text.
            for (i in 0 until (list?.length() ?: 0)) columns.add(list!!.getJSONObject(i))
            stateTv.text = if (columns.isEmpty()) getString(empty) else ""
        }
        adapter.notifyDataSetChanged()
    }

    private fun follow(column: JSONObject) {
        // Sends "0" when isSubscribe is 1 and "1" otherwise, so each tap asks for the opposite
        // state.
        val followed = column.optInt("isSubscribe") == 1
        followPresenter.commitSubscribe("1", uid(), column.optString("columnID"), if (followed) "0" else "1",
            object : ResultCallback<String> {
                override fun onSuccess(result: String?) {
                    val json = try { JSONObject(result ?: "") } catch (e: Exception) { null }
                    ToastUtils.show(json?.optString("msg").takeUnless { it.isNullOrEmpty() } ?: getString(R.string.sub_follow_fail))
                    // The toast shows the server's msg on either outcome, but only a reply with
                    // success true reloads, so a failed follow leaves the label as it was.
                    if (json != null && json.optBoolean("success")) reload()
                }

                override fun onFailure(error: String?) {
                    ToastUtils.show(getString(R.string.sub_follow_fail))
                }
            })
    }

    inner class ColumnAdapter : BaseAdapter() {
        override fun getCount(): Int = columns.size

        override fun getItem(position: Int): Any = columns[position]

        override fun getItemId(position: Int): Long = position.toLong()

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            // A recycled row keeps its old views, so the text, the label and the listener are all
            // set again on every call.
            val row = convertView ?: View.inflate(this@MySubActivityK, R.layout.item_sub_column, null)
            val column = columns[position]
            row.findViewById<TextView>(R.id.sub_column_name_tv).text = column.optString("columnName")
            val button = row.findViewById<Button>(R.id.sub_column_follow_btn)
            button.setText(if (column.optInt("isSubscribe") == 1) R.string.sub_unfollow else R.string.sub_follow)
            button.setOnClickListener { follow(column) }
            return row
        }
    }
}
