/*
 * Shows one subscription column as two lists: the columns beneath it and the articles of its feed.
 * initData starts both loads, and each presenter answers through its view interface with raw JSON
 * that is parsed here into the adapters. initView must run before initData and before either
 * callback, because both use its lateinit views and adapters. subColumns and columnsAdapter are
 * filled in step, so a tapped position finds the same column in both, and a tap opens this screen
 * again for that child column.
 */
package com.galvovex.sbxiangxinews.subscribe.ui

import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import app.subscribe.SubColumnsPresenter
import app.subscribe.SubDetailPresenter
import app.view.SubColumnsView
import com.galvovex.sbxiangxinews.R
import com.galvovex.sbxiangxinews.base.BaseActivity
import org.json.JSONArray
import org.json.JSONObject
import subscribeview.SubDetailView

/** A subscription column (extras "cid", "columnName"): its sub-columns and its detail feed. */
class SubColumnActivity : BaseActivity(), SubColumnsView, SubDetailView {
    private var cid = ""
    private var columnName = ""
    /**
     * Parsed column objects in list order, kept parallel to columnsAdapter so a click position
     * finds the columnID and name to pass on.
     */
    private val subColumns = ArrayList<JSONObject>()
    private lateinit var columnsAdapter: ArrayAdapter<String>
    private lateinit var detailAdapter: ArrayAdapter<String>
    private lateinit var columnsState: TextView
    private lateinit var detailState: TextView

    override fun getContentViewLayoutID(): Int = R.layout.activity_sub_column

    override fun ActivityTitle(): String = columnName

    override fun getBundleExtras(extras: Bundle) {
        cid = extras.getString("cid", "")
        columnName = extras.getString("columnName", "")
    }

    override fun initView() {
        columnsState = findViewById(R.id.sub_columns_state_tv)
        detailState = findViewById(R.id.sub_detail_state_tv)
        columnsAdapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, ArrayList())
        detailAdapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, ArrayList())
        val columnsList = findViewById<ListView>(R.id.sub_columns_list)
        columnsList.adapter = columnsAdapter
        // Each tap starts another instance of this activity for the tapped child column, so nested
        // columns open one above another.
        columnsList.setOnItemClickListener { _, _, position, _ ->
            startActivity(Intent(this, SubColumnActivity::class.java)
                .putExtra("cid", subColumns[position].optString("columnID"))
                .putExtra("columnName", subColumns[position].optString("columnName")))
        }
        findViewById<ListView>(R.id.sub_detail_list).adapter = detailAdapter
    }

    override fun initData() {
        val account = accountInfo
        // When logged out, account is null and both ids are sent as empty strings; the detail call
        // takes userID as well as the numeric uid as text.
        val uid = account?.uid?.toString() ?: ""
        columnsState.setText(R.string.sub_loading)
        detailState.setText(R.string.sub_loading)
        SubColumnsPresenter(this).loadSubColumns(uid, cid)
        SubDetailPresenter(this).loadSubDetail(account?.userID ?: "", cid, uid, "1", "0", "20", "0")
    }

    override fun getSubColumnsView(result: String?) {
        subColumns.clear()
        columnsAdapter.clear()
        // A null result, invalid JSON or a missing "columns" array all leave columns null, which
        // the state text reports as a load failure; an empty array shows the empty message
        // instead.
        val columns = try { JSONObject(result ?: "").optJSONArray("columns") } catch (e: Exception) { null }
        for (i in 0 until (columns?.length() ?: 0)) {
            // The non-null assertion holds because the loop range is empty whenever columns is
            // null.
            subColumns.add(columns!!.getJSONObject(i))
            columnsAdapter.add(columns.getJSONObject(i).optString("columnName"))
        }
        columnsState.text = when {
            columns == null -> getString(R.string.sub_load_fail)
            columns.length() == 0 -> getString(R.string.sub_columns_empty)
            else -> ""
        }
    }

    override fun getSubDetailViewK(success: Boolean, result: String?) {
        detailAdapter.clear()
        // List stays null when the load failed, the JSON is invalid or "list" is absent.
        val list: JSONArray? = if (success) try { JSONObject(result ?: "").optJSONArray("list") } catch (e: Exception) { null } else null
        for (i in 0 until (list?.length() ?: 0)) {
            val article = list!!.getJSONObject(i)
            // Each row shows the title with the publish time on a second line.
            detailAdapter.add(article.optString("title") + "\n" + article.optString("publishTime"))
        }
        detailState.text = when {
            // On failure, result itself is shown when it is non-empty, and the generic failure
            // text otherwise.
            list == null -> if (result.isNullOrEmpty()) getString(R.string.sub_load_fail) else result
            list.length() == 0 -> getString(R.string.sub_detail_empty)
            else -> ""
        }
    }

    override fun hideLoading() {
    }
}
