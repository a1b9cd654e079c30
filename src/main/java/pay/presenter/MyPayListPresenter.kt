/*
 * Fetches one page of pay records for a given uid. The parsed PayCommentBean, or null on failure,
 * is handed to the MyPayListView. Unlike the article presenter, this class keeps no Call
 * reference, so the request cannot be cancelled from here.
 */
package pay.presenter

import callback.ResultCallback
import logging.Logger
import app.net.RequestManager
import com.galvovex.sbxiangxinews.pay.PayCommentBean
import com.galvovex.sbxiangxinews.welcome.presenter.BasePresenter
import pay.view.MyPayListView

class MyPayListPresenter(myPayListView: MyPayListView) : BasePresenter {
    val view: MyPayListView
    var payComment: PayCommentBean? = null
    fun loadMyPayList(uid: String, pageNum: String) {
        RequestManager.getInstance().simpleGet(buildMyPayListUrl(uid, pageNum), object : ResultCallback<String?> {
            override fun onSuccess(result: String?) {
                Logger.log("==getMyPayList.success.result==", result)
                // The parsed page is kept in payComment before the view is updated.
                payComment = PayCommentBean.objectFromData(result)
                view.getMyPayListView(payComment)
            }

            override fun onFailure(content: String?) {
                Logger.log("==getMyPayList.fail.result==", content)
                view.getMyPayListView(null)
            }

            override fun onStart() {}
        })
    }

    override fun onDestroy() {}
    /**
     * Strips api/ from the base address, appends payApi/getMyPayList with the sid, uid and pageNum
     * parameters, and logs the result before returning it.
     */
    fun buildMyPayListUrl(uid: String, pageNum: String): String {
        var url = "https://h5.paycenter.example/api/"
        url = url.replace("api/", "")
        Logger.log("=====getMyPayListUrl=====", url + "payApi/" + "getMyPayList?&sid=" + "SITE_ID" + "&uid=" + uid + "&pageNum=" + pageNum)
        return url + "payApi/" + "getMyPayList?&sid=" + "SITE_ID" + "&uid=" + uid + "&pageNum=" + pageNum
    }

    init {
        view = myPayListView
    }
}
