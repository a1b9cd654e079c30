/*
 * Adapts a follow request's response for the caller. Successful bodies are decrypted with the
 * nonce and device ID captured at construction before they are forwarded, while failures pass to
 * onError unchanged.
 */
package app.subscribe

import callback.ResultCallback
import com.galvovex.sbxiangxinews.util.StringUtils
import logging.Logger

class SubColFollowCallback(nonce: String?,deviceID: String,callBackListener: ResultCallback<String>) : ResultCallback<String?>{
    private val mCallBackListener = callBackListener
    private val nonce:String? = nonce
    private val deviceId:String = deviceID
    override fun onFail(result: String?) {
        mCallBackListener.onError(result)
        Logger.d("==subColFollow.fail.result==",result)
    }

    override fun onSuccess(result: String?) {
        val mResult = StringUtils.decrypt(nonce,deviceId,result)
        Logger.d("==subColFollow.success.result==",mResult)
        mCallBackListener.onSuccess(mResult)
    }

    override fun onStart() {
    }

}
