/*
 * Turns one page reply of the user's own list into a getMyPoliticalList call, passing haveMore,
 * the reply's cursor and the parsed children. The body is decrypted with the request's nonce and
 * deviceID and then required to carry success and msg. An expired token drops app_token and
 * reissues the same page. Failures with other messages go to onFailure.
 */
package app.politics;

import app.webview.RequestParams;

import com.galvovex.sbxiangxinews.ReaderApplication;
import com.galvovex.sbxiangxinews.political.model.PoliticalBean;
import com.galvovex.sbxiangxinews.util.StringUtils;

import cache.CacheManager;

import java.util.ArrayList;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import logging.Logger;

/**
 * Handles one page of the user's own list. Unlike ListResponseCallback, it has no empty-page retry.
 */
class MyListResponseCallback implements  Callback {
    final MyListRequest request;
    final String nonce;
    final String deviceID;
    MyListResponseCallback(MyListRequest request, String nonce, String deviceID){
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
            String result =response.body().toString();
            // Here the blank check tests the decrypted text, not the raw body.
            result = StringUtils.decrypt(nonce, deviceID, result);
            if(!StringUtils.isBlank(result)){
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    if (jsonObject.has("success") && jsonObject.has("msg")) {
                        boolean success = jsonObject.optBoolean("success");
                        // haveMore defaults to true and the cursor fields default to -1 when
                        // missing. Unlike the public list, these values are only passed through
                        // and never trigger a reissue.
                        boolean haveMore = jsonObject.optBoolean("haveMore",true);
                        int rowNumber = jsonObject.optInt("rowNumber",-1);
                        int lastFileId = jsonObject.optInt("lastFileID",-1);
                        if (!success) {
                            String errorMsg = jsonObject.optString("msg");
                            if (RequestParams.isTokenInvalid(errorMsg)) {
                                CacheManager cacheManager = CacheManager.getInstance(ReaderApplication.applicationContext);
                                cacheManager.remove("app_token");
                                // Reissues the request with the original cursor and uid, at most
                                // three times in a row; after that the error is shown.
                                if (request.presenter.retryCount<3) {
                                    request.presenter.loadMyList(request.uid, request.lastFileId, request.rowNumber);
                                    request.presenter.retryCount+=1;
                                } else {
                                    onFailure(null, null);
                                }
                            } else if (jsonObject.has("list")) {

                                // Without an attached view, the page is discarded.
                                if (request.presenter.view == null) {
                                    return;
                                }
                                // The bean is parsed from the whole decrypted reply.
                                PoliticalBean bean = PoliticalBean.objectFromData(result);
                                ArrayList<PoliticalBean.PoliticalListchildBean> children = (ArrayList<PoliticalBean.PoliticalListchildBean>) bean.getList();
                                // The reply's own cursor goes to the view so that it can ask for
                                // the next page.
                                request.presenter.view.getMyPoliticalList(haveMore, lastFileId, rowNumber, children);
                                request.presenter.view.hideLoading();
                            }else{
                                onFailure(null, null);
                            }
                        }else{
                            // The reset happens before the view check, so every success clears the
                            // shared token counter.
                            request.presenter.retryCount = 0;
                            if (request.presenter.view != null) {
                                String listResult = jsonObject.optString("list");
                                PoliticalBean bean = PoliticalBean.objectFromData(result);
                                ArrayList<PoliticalBean.PoliticalListchildBean> children = (ArrayList<PoliticalBean.PoliticalListchildBean>) bean.getList();
                                request.presenter.view.getMyPoliticalList(haveMore, lastFileId, rowNumber, children);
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
