/*
 * Loads a subscription column's detail page through a signed, cached GET and reports the outcome
 * to the view as a success flag plus the response text. The caller's userID only decides the
 * subscribe and isShowAr flags; the uid actually sent comes from the common request headers. Both
 * the failure path and the success path hide the loading indicator, except that a null, empty or
 * invalid success body calls nothing on the view.
 */
package app.subscribe

import callback.ResultCallback
import com.galvovex.sbxiangxinews.util.StringUtils
import com.galvovex.sbxiangxinews.welcome.presenter.BasePresenter
import logging.Logger
import app.net.RequestManager
import org.json.JSONException
import retrofit2.Call
import subscribeview.SubDetailView
import app.webview.RequestParams

class SubDetailPresenter(subDetailViewK: SubDetailView) : BasePresenter {
    var view: SubDetailView? = subDetailViewK
    private var call: Call<*>? = null
    fun loadSubDetail(userID: String,cid: String, uid: String,pageNum: String,lastFileID: String,rowNumber: String,isShowAr: String ) {
        var isAr = isShowAr
        var isUserSubscribe = "0"
        // A non-empty userID sets both flags to "1", overriding the isShowAr argument; otherwise
        // isUserSubscribe stays "0" and isShowAr passes through unchanged.
        if (!StringUtils.isEmpty(userID)) {
            isUserSubscribe = "1"
            isAr = "1"
        }
        val mHeaders = RequestParams.getCommonParams()
        val myUid: String = mHeaders["uid"].toString()
        RequestManager.getInstance().retryCount = 0

        // The key joins the URL's values without separators and leaves out pageNum. For example,
        // uid 12, cid 3, subscribe 1, rowNumber 20, lastFileID 0 and isAr 1 give "12312001".
        val cacheKey = "${myUid}${cid}${isUserSubscribe}${rowNumber}${lastFileID}${isAr}"
        val url = buildSubDetailUrl(isUserSubscribe,cid,myUid, pageNum, lastFileID, rowNumber, isAr)
        RequestManager.getInstance().signedGet(
            "/subscribe/getSubDetailDy",
            url,
            cacheKey,
            object : ResultCallback<String> {
                override fun onStart() {
                }

                // A null failure message reaches the view as an empty string.
                override fun onFail(result: String?) {
                    if (view != null) {
                        Logger.d("======SubDetailPresenterImlK.getSubDetailData.false==", "" + result)
                        if (result != null) {
                            view?.getSubDetailViewK(false, result)
                        } else {
                            view?.getSubDetailViewK(false, "")
                        }
                        view?.hideLoading()
                    }
                }

                override fun onSuccess(result: String?) {
                    if (result != null && result.isNotEmpty()) {
                        try {
                        if (view != null&& !StringUtils.isInvalid(result)) {
                            Logger.d("======SubDetailPresenterImlK.getSubDetailData==", "" + result)
                            view?.getSubDetailViewK(true, result)
                            view?.hideLoading()
                        }
                        }catch (e: JSONException){
                            e.printStackTrace()
                            onFail(e.message)
                        }
                    }
                }
            })
    }

    override fun detachView() {
    }

    fun buildSubDetailUrl(isUserSubscribe: String, cid: String, uid: String, pageNum: String, lastFileID: String, rowNumber: String, isShowAr: String): String {
        val mUrl = "https://h5.portal.example/api/".replace(
            "api/",
            ""
        ) + "subscribe/getSubDetailDy" +
                "?sid=your-site-id" +
                "&cid=" + cid +
                "&uid=" + uid +
                "&isUserSubscribe=" + isUserSubscribe +
                "&pageNum=" + pageNum +
                "&lastFileID=" + lastFileID +
                "&rowNumber=" + rowNumber +
                "&isShowAr=" + isShowAr
        return mUrl
    }

    fun cancelRequest() {
        if (call != null) {
            call!!.cancel()
        }
    }
}
