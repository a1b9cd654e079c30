/*
 * Turns a stats reply into a getPoliticalStat call on the view. The body must come from an HTTP
 * success and be non-blank; it is then decrypted with the request's nonce and deviceID, parsed as
 * JSON and required to carry success and msg. A failure with an expired token drops app_token and
 * reissues the stats load. Failures with other messages, and parse errors, reach onFailure.
 */
package app.politics;

import app.webview.RequestParams;

import com.galvovex.sbxiangxinews.ReaderApplication;
import com.galvovex.sbxiangxinews.political.model.PoliticalStatResponse;
import com.galvovex.sbxiangxinews.util.StringUtils;

import cache.CacheManager;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import logging.Logger;

/**
 * Delivers the stats for one id. A token expiry reissues loadStat with the same id, at most three
 * times in a row; after that the error is shown.
 */
class StatResponseCallback implements  Callback {
    final StatRequest request;
    final String nonce;
    final String deviceID;
    StatResponseCallback(StatRequest request, String nonce, String deviceID){
        this.request=request;
        this.nonce=nonce;
        this.deviceID=deviceID;
    }
    @Override
    public void onFailure(Call call, Throwable t) {
        if (request.presenter.view != null) {
            request.presenter.view.showError("");
            request.presenter.view.hideLoading();
        }
    }

    @Override
    public void onResponse(Call call, Response response) {
        if(response!=null && response.isSuccessful()){
            String result = response.body().toString();
            if(!StringUtils.isBlank(result)){
                try {
                    result = StringUtils.decrypt(nonce, deviceID, result);
                    JSONObject jsonObject=new JSONObject(result);
                    if (jsonObject.has("success") && jsonObject.has("msg")) {
                        boolean success = jsonObject.optBoolean("success");
                        if (!success) {
                            String errorMsg = jsonObject.optString("msg");
                            // Only a message that isTokenInvalid accepts leads to a retry. Any
                            // other failure message shows the error.
                            if (RequestParams.isTokenInvalid(errorMsg)) {
                                CacheManager cacheManager = CacheManager.getInstance(ReaderApplication.applicationContext);
                                cacheManager.remove("app_token");
                                if (request.presenter.retryCount<3) {
                                    request.presenter.loadStat(request.politicsId);
                                    // With retryCount at 2, the reissue still happens and the
                                    // count becomes 3. The next expiry then shows the error.
                                    request.presenter.retryCount+=1;
                                } else {
                                    onFailure(null, null);
                                }
                            }else{
                                onFailure(null, null);
                            }
                        }else{
                            // A success without an info key makes no view call, not even
                            // hideLoading.
                            if (request.presenter.view != null && jsonObject.has("info")){
                                PoliticalStatResponse statResponse = PoliticalStatResponse.PoliticalStatFromData(jsonObject.optString("info"));
                                request.presenter.view.getPoliticalStat(statResponse);
                                request.presenter.view.hideLoading();
                            }
                        }
                    }else{
                        onFailure(null, null);
                    }
                } catch (Exception e) {
                    Logger.d("JSON", "JSON:" + e.getMessage());
                    onFailure(null, null);
                }
            }
        }else{
            onFailure(null, null);
        }
    }
}
