/*
 * Decrypts the live-list reply and routes it. A reply with a main entry goes to
 * handleLiveResponse, unless it has both success and msg with success false. A false success whose
 * msg marks the token invalid clears the cached app token and reruns requestLiveList while
 * retryCount is under 3. Any other refusal, a missing main, a decrypt or parse error, or a network
 * failure calls LiveListCallback.onFail(""), which hands an empty string to handleLiveResponse and
 * so sends null to the view.
 */
package app.newsdetail.presenter;

import cache.CacheManager;

import com.galvovex.sbxiangxinews.ReaderApplication;
import com.galvovex.sbxiangxinews.util.StringUtils;

import logging.Logger;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.webview.RequestParams;

class LiveListResponseCallback implements Callback {
  final LiveListCallback listCallback;
  final String encryptKey;
  final String deviceID;

  LiveListResponseCallback(LiveListCallback listCallback, String encryptKey, String deviceID) {
    this.listCallback = listCallback;
    this.encryptKey = encryptKey;
    this.deviceID = deviceID;
  }

  @Override
  public void onFailure(Call call, Throwable t) {
    listCallback.onFail("");
  }

  @Override
  public void onResponse(Call call, Response response) {
    if (response != null && response.isSuccessful()) {
      String jsonString = response.body().toString();
      // An empty successful body is dropped: neither the view nor onFail is called.
      if(!StringUtils.isEmpty(jsonString)) {
        String jsonStrings;
        try {
          jsonStrings = StringUtils.decrypt(encryptKey, deviceID, jsonString);
          JSONObject object = new JSONObject(jsonStrings);
          if (object.has("success") && object.has("msg")) {
            if(!object.optBoolean("success")){
              if (RequestParams.isTokenInvalid(object.optString("msg"))) {
                CacheManager.getInstance(ReaderApplication.applicationContext).remove("app_token");
                //后台去获取token，再重新请求一次
                if(listCallback.presenter.retryCount<3){
                  listCallback.presenter.requestLiveList(listCallback.uid, listCallback.articleId,listCallback.sortType);
                  // retryCount rises after the new request starts; once it reaches 3, a
                  // token-invalid reply is dropped without calling onFail.
                  listCallback.presenter.retryCount+=1;
                }
              } else {
                onFailure(null, null);
              }
            } else {
              if (object.has("main")) {
                listCallback.presenter.handleLiveResponse(jsonStrings);
              } else {
                onFailure(null, null);
              }
            }
          } else {
            if (object.has("main")) {
              listCallback.presenter.handleLiveResponse(jsonStrings);
            } else {
              onFailure(null, null);
            }
          }
        } catch (Exception e) {
          // Decrypt and JSON errors alike are logged and then treated as a failure.
          Logger.d("JSON","JSON:" + e.getMessage());
          onFailure(null, null);
        }
      }
    } else {
      onFailure(null, null);
    }
  }
}
