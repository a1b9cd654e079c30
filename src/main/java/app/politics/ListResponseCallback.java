/*
 * Turns one list-page reply into a call on the view. After the shared checks (HTTP success, a
 * non-blank body, decryption, and both success and msg keys), it takes one of three routes. An
 * expired token reissues the same page. An empty page that still claims more reissues from the
 * cursor in the reply. Otherwise the children, haveMore and the reply's cursor go to
 * getPoliticalList. The presenter's retryCount and loadMoreRetryCount carry across these requests.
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

class ListResponseCallback implements  Callback {
    final ListRequest request;
    final String nonce;
    final String deviceID;
    ListResponseCallback(ListRequest request, String nonce, String deviceID){
        this.request=request;
        this.nonce=nonce;
        this.deviceID=deviceID;
    }
    @Override
    public void onFailure(Call call, Throwable t) {
        // The arguments are unused; the paths below pass nulls only to reach this error display.
        if (request.presenter.view != null) {
            request.presenter.view.showError("");
            request.presenter.view.hideLoading();
        }
    }

    @Override
    public void onResponse(Call call, Response response) {
        if(response!=null && response.isSuccessful()){
            String result = response.body().toString();
            // A blank body shows the generic error.
            if(!StringUtils.isBlank(result)){
                try {
                    result = StringUtils.decrypt(nonce, deviceID, result);
                    JSONObject jsonObject=new JSONObject(result);
                    if (jsonObject.has("success") && jsonObject.has("msg")) {
                        boolean success = jsonObject.optBoolean("success");
                        // Missing fields fall back: haveMore to true, and rowNumber and lastFileID
                        // to -1. A -1 cursor fails the greater-than-zero checks below and so
                        // blocks the empty-page retry.
                        boolean haveMore = jsonObject.optBoolean("haveMore",true);
                        int rowNumberResp = jsonObject.optInt("rowNumber",-1);
                        int lastFileID = jsonObject.optInt("lastFileID",-1);
                        if (!success) {
                            String errorMsg = jsonObject.optString("msg");
                            if (RequestParams.isTokenInvalid(errorMsg)) {
                                CacheManager cacheManager = CacheManager.getInstance(ReaderApplication.applicationContext);
                                cacheManager.remove("app_token");
                                // Allows at most three token-expiry retries in a row. Past that
                                // the error is shown. The retry reuses the original cursor, not
                                // the one in the response.
                                if (request.presenter.retryCount<3) {
                                    request.presenter.loadList(request.columnId, request.lastFileId, request.rowNumber);
                                    request.presenter.retryCount+=1;
                                } else {
                                    onFailure(null, null);
                                }
                            } else if (jsonObject.has("list")) {

                                // With no view attached, the page is dropped without any
                                // empty-page retry.
                                if (request.presenter.view == null) {
                                    return;
                                }
                                String listResult = jsonObject.optString("list");
                                // The bean is built from the whole decrypted reply, not from the
                                // list string.
                                PoliticalBean bean = PoliticalBean.objectFromData(result);
                                ArrayList<PoliticalBean.PoliticalListchildBean> children = (ArrayList<PoliticalBean.PoliticalListchildBean>) bean.getList();
                                // For example, with haveMore true, rowNumber 20, lastFileID 105,
                                // an empty list and a counter of 0, this calls loadList(columnId,
                                // 105, 20) and raises the counter to 1. After three such replies,
                                // the fourth empty one is delivered. A null list skips the retry
                                // and goes straight to the view.
                                if (request.presenter.loadMoreRetryCount<3 && haveMore && rowNumberResp>0 && lastFileID>0 && children != null && children.size() == 0) {
                                    //后台返回的数据为空，而haveMore等于true，最多重试3次
                                    request.presenter.loadList(request.columnId,lastFileID, rowNumberResp);
                                    request.presenter.loadMoreRetryCount +=1;
                                }else {
                                    // Delivering a page resets the counter, so the next run of
                                    // empty pages again gets three reissues.
                                    request.presenter.loadMoreRetryCount = 0;
                                    // The view gets the cursor from this reply, not the one the
                                    // request sent, so the next page continues from it.
                                    request.presenter.view.getPoliticalList(haveMore, lastFileID, rowNumberResp, children);
                                    request.presenter.view.hideLoading();
                                }

                            }else{
                                onFailure(null, null);
                            }
                        }else{
                            // Success resets the token counter before the view check, so it resets
                            // even when no view is attached.
                            request.presenter.retryCount = 0;
                            if (request.presenter.view != null){
                                // This uses the same empty-page handling as the failure-with-list
                                // route above.
                                PoliticalBean bean = PoliticalBean.objectFromData(result);
                                ArrayList<PoliticalBean.PoliticalListchildBean> children = (ArrayList<PoliticalBean.PoliticalListchildBean>) bean.getList();
                                if (request.presenter.loadMoreRetryCount<3 && haveMore && rowNumberResp>0 && lastFileID>0 && children != null && children.size() == 0) {
                                    //后台返回的数据为空，而haveMore等于true，最多重试3次
                                    request.presenter.loadList(request.columnId,lastFileID, rowNumberResp);
                                    request.presenter.loadMoreRetryCount +=1;
                                }else {
                                    request.presenter.loadMoreRetryCount = 0;
                                    request.presenter.view.getPoliticalList(haveMore, lastFileID, rowNumberResp, children);
                                    request.presenter.view.hideLoading();
                                }

                            }
                        }
                    }else{
                        onFailure(null, null);
                    }
                } catch (Exception e) {
                    Logger.d("JSON", "JSON:" + e.getMessage());
                    onFailure(null, null);
                }
            }else{
                onFailure(null, null);
            }
        }else{
            onFailure(null, null);
        }
    }
}
