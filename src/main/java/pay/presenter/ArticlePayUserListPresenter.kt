/*
 * Fetches, for one article, a page of the users who paid for it, and also fetches the article
 * itself. Each result is passed to the PayArticleView. Both requests go through RequestManager
 * with string callbacks. The returned Call objects are kept so that cancelRequests can stop them.
 */
package pay.presenter

import callback.ResultCallback
import logging.Logger
import app.net.RequestManager
import app.webview.RequestParams
import com.alibaba.fastjson.JSON
import com.galvovex.sbxiangxinews.pay.PayCommentBean
import com.galvovex.sbxiangxinews.util.StringUtils
import com.galvovex.sbxiangxinews.welcome.presenter.BasePresenter
import pay.view.PayArticleView
import retrofit2.Call

class ArticlePayUserListPresenter(payArticleView: PayArticleView) : BasePresenter {
    val view: PayArticleView
    /**
     * Holds the last parsed paying-user page, and a failed request does not clear it.
     */
    var payComment: PayCommentBean? = null

    private var commentCall: Call<*>? = null
    private var userCall: Call<*>? = null

    /**
     * Cancels only the latest call of each kind, since starting a new request overwrites the
     * stored reference.
     */
    fun cancelRequests() {
        if (commentCall != null) commentCall!!.cancel()
        if (userCall != null) userCall!!.cancel()
    }

    fun loadPayUserList(aid: String?, pageNum: String) {
        Logger.log("==getArticalPayUserList===", "=============")
        userCall = RequestManager.getInstance().simpleGet(buildPayUserListUrl(aid, pageNum), object : ResultCallback<String?> {
            override fun onSuccess(result: String?) {
                Logger.log("==getArticalPayUserList.success.result==", result)
                payComment = PayCommentBean.objectFromData(result)
                view.getArticalPayUserListView(payComment)
            }

            // The view receives null on failure, so it must handle a missing page.
            override fun onFailure(content: String?) {
                Logger.log("==getArticalPayUserList.fail.result==", content)
                view.getArticalPayUserListView(null)
            }

            override fun onStart() {}
        })
    }

    override fun onDestroy() {}
    /**
     * Strips the trailing api/ from the base address, then appends payApi/getArticalPayUserList
     * and the sid, aid and pageNum parameters.
     */
    fun buildPayUserListUrl(aid: String?, pageNum: String): String {
        var url = "https://h5.paycenter.example/api/"
        url = url.replace("api/", "")
        return url + "payApi/" + "getArticalPayUserList?&sid=" + "SITE_ID" + "&aid=" + aid + "&pageNum=" + pageNum
    }

    fun loadArticle(aid: Int, uid: Int) {
        val requestParams = RequestParams.getCommonParams()
        commentCall = RequestManager.getInstance().simpleGet(RequestParams.buildArticleUrl(0, aid, requestParams["sid"]), object : ResultCallback<String?> {
            override fun onSuccess(result: String?) {
                // The parsed article map reaches the view only for a non-empty body, and on
                // failure the view is never told.
                if (!StringUtils.isEmpty(result) && view != null) {
                    val article = JSON.parseObject(result, MutableMap::class.java) as HashMap<String, String>
                    view.getArticle(article)
                }
            }

            override fun onFailure(content: String?) {}
            override fun onStart() {}
        })
    }

    init {
        view = payArticleView
    }
}
