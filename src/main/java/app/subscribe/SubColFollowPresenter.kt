/*
 * Submits a subscription-column follow request in two steps: it first fetches an app token, then
 * posts a signed request whose parameters carry a signature computed over the common headers and
 * the request fields. The nonce and device ID come from the same header map and are given to
 * SubColFollowCallback, so the reply is decrypted before it reaches the caller's listener.
 */
package app.subscribe

import callback.ResultCallback
import com.galvovex.sbxiangxinews.util.StringUtils
import com.galvovex.sbxiangxinews.welcome.presenter.BasePresenter
import logging.Logger
import app.net.RequestManager
import crypto.SignUtils
import subscribeview.SubColFollowView
import app.webview.RequestParams

class SubColFollowPresenter(subFollowViewK: SubColFollowView) : BasePresenter {
    fun commitSubscribe(
        isUserSubscribe: String,
        uid: String,
        cid: String,
        type: String,
        callBackListener: ResultCallback<String>
    ) {

        //获取appToken
        RequestManager.getInstance().fetchAppToken(object : ResultCallback<String> {
            // A token failure is logged and handed on to callBackListener.
            override fun onFail(result: String) {
                Logger.info("CommitJiFenUserBehavior", "-CommitJiFenUserBehavior2-onFail:$result")
                callBackListener.onError(result)
            }

            override fun onSuccess(result: String) {
                val appToken = result
                val mHeaders = RequestParams.getCommonParams()
                // Calling toString on a missing entry gives the text "null" rather than null, so
                // the non-null assertion below cannot throw.
                val deviceID: String? = mHeaders["deviceID"].toString()
                val nonce = mHeaders["nonce"]
                // One header map is used both for signing and as the request headers, so the nonce
                // and timestamp inside the signature match the ones sent.
                RequestManager.getInstance().postSigned(
                    buildFollowUrl(),
                    buildFollowParams(uid, cid, type, isUserSubscribe, deviceID!!, appToken, nonce.toString(), mHeaders),
                    mHeaders,
                    nonce,
                    appToken,
                    SubColFollowCallback(nonce,deviceID,callBackListener))
            }

            override fun onStart() {
            }

        })


    }
    fun buildFollowUrl(): String {
        return "https://h5.portal.example/api/".replace("api/", "") + "subscribe/subColFollowDy"
    }
    fun buildFollowParams(uid: String, cid: String, type: String, isUserSubscribe: String, deviceID: String, token: String, nonce: String, headers: HashMap<String, String>): HashMap<String, String> {
        val hashMap = HashMap<String, String>()

        // A missing header entry becomes the text "null" when concatenated, so every segment is
        // always present in the signed string; sid and isUserSubscribe are not part of it.
        val resVersion = headers["resVersion"]
        // sign over the request headers followed by the request fields
        val sign = SignUtils.sign(
            StringUtils.buildSignKey(token, "/subscribe/subColFollowDy"),
            headers["tenant"] + nonce + headers["timeStamp"] + headers["version"] + headers["appVersion"] + resVersion + uid + cid + type + deviceID + headers["source"]
        )

        hashMap["sid"] = "your-site-id"
        hashMap["cid"] = cid
        hashMap["uid"] = uid
        hashMap["type"] = type
        // When StringUtils.isEmpty accepts the value, "0" is sent instead.
        if (StringUtils.isEmpty(isUserSubscribe)) {
            hashMap["isUserSubscribe"] = "0"
        } else {
            hashMap["isUserSubscribe"] = isUserSubscribe
        }
        hashMap["deviceID"] = deviceID
        hashMap["source"] = headers["source"].toString()
        hashMap["sign"] = sign
        Logger.info("=====subColFollowMap=====", "subColFollowMap:$hashMap")
        return hashMap
    }

    override fun detachView() {}

}
