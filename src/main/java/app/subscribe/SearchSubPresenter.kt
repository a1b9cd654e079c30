/*
 * Builds a subscription-column search URL, issues a GET through the shared RequestManager and
 * hands the raw response string to the view. Failures go to the same view method as successes, so
 * the view receives both error text and results through one call. Successful bodies are dropped
 * when StringUtils judges them invalid. Both callbacks do nothing once view has been set to null.
 */
package app.subscribe

import callback.ResultCallback
import com.galvovex.sbxiangxinews.util.StringUtils
import com.galvovex.sbxiangxinews.welcome.presenter.BasePresenter
import logging.Logger
import app.net.RequestManager
import subscribeview.SearchSubView

class SearchSubPresenter(searchSubViewK: SearchSubView) : BasePresenter {
    var view: SearchSubView? = searchSubViewK
    fun searchSubColumns( cid: String, uid: String, searchColName: String) {
        val buildSubUrl = buildSearchUrl(cid, uid, searchColName)
        RequestManager.getInstance().simpleGetAlt(buildSubUrl, object : ResultCallback<String> {
            override fun onStart() {}
            override fun onFail(result: String) {
                if (view != null) {
                    Logger.d("======SubSearchPresenterImlK.getSearSubColumnsData.false==", "" + result)
                    view?.searchSubColumnsView(result)
                }
            }

            override fun onSuccess(result: String) {
                if (view != null && !StringUtils.isInvalid(result)) {
                    Logger.d("======SubSearchPresenterImlK.getSearSubColumnsData==", "" + result)
                    view?.searchSubColumnsView(result)
                }
            }
        })
    }

    fun buildSearchUrl(cid: String, uid: String, searchColName: String): String {
        val mUrl : String
        // An empty uid leaves the uid parameter out entirely; otherwise it is placed between cid
        // and searchColName.
        if(uid=="") {
            // Removing "api/" turns the base address into the host root before the path is
            // appended.
            mUrl = "https://h5.portal.example/api/".replace(
                "api/",
                ""
            ) + "subscribe/searchSubColumns" +
                    "?sid=your-site-id" +
                    "&cid=" + cid +
                    "&searchColName=" + searchColName
        } else{
            mUrl = "https://h5.portal.example/api/".replace(
                "api/",
                ""
            ) + "subscribe/searchSubColumns" +
                    "?sid=your-site-id" +
                    "&cid=" + cid +
                    "&uid=" + uid +
                    "&searchColName=" + searchColName
        }
        return mUrl
    }

    override fun detachView() {
    }
}
