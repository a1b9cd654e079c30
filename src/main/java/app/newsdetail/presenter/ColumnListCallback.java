/*
 * Carries the arguments of ColumnPresenter.loadSpecialColumn across the token fetch, then issues
 * the subcolumn request on the presenter's ApiService and stores the call in presenter.listCall.
 * ColumnResponseCallback reads these same fields to cache, retry and report.
 */
package app.newsdetail.presenter;

import api.ApiFactory;
import api.ApiService;

import callback.ResultCallback;

import com.galvovex.sbxiangxinews.util.StringUtils;

import java.security.GeneralSecurityException;
import java.util.HashMap;

import crypto.SignUtils;

import app.webview.RequestParams;

/**
 * Token callback for special columns. It signs and sends the subcolumn list request. A token
 * failure reaches callback as onError("").
 */
class ColumnListCallback implements ResultCallback<String> {
  final ColumnPresenter presenter;
  final ResultCallback<String> callback;
  final String cid;
  final String type;
  final int sortType;

  ColumnListCallback(ColumnPresenter presenter, ResultCallback<String> callback, String cid, String type, int sortType) {
    this.presenter = presenter;
    this.callback = callback;
    this.cid = cid;
    this.type = type;
    this.sortType = sortType;
  }

  @Override
  public void onFail(String exception) {
    if (callback != null) {
      callback.onError("");
    }
  }

  @Override
  public void onSuccess(String authToken) {
    if (callback != null) {
      callback.onStart();
    }
    HashMap<String, String> params = RequestParams.getCommonParams();
    try {
      // The nonce is also the key that decrypts the reply, so it is passed on to the response
      // callback with the device id.
      String encryptKey = params.get("nonce");
      String deviceID = params.get("deviceID");
      String resVersion = params.get("resVersion");
      final String needEncodeContent;
      final String signature = SignUtils.sign(StringUtils.buildSignKey(authToken,"/api/getSubColumnsDy"), params.get("tenant") + encryptKey + params.get("timeStamp") + params.get("version") + params.get("appVersion") + resVersion + cid + type + params.get("deviceID") + params.get("uid") + params.get("source"));
      presenter.apiService = ApiFactory.create(ApiService.class);
      // buildSubColumnsUrl maps sortType before it goes into the URL; the signature above does not
      // include sortType.
      needEncodeContent = presenter.buildSubColumnsUrl(sortType, cid,type,params.get("uid"),params.get("deviceID"),params.get("source"), signature);
      String encodeContent = StringUtils.buildUrl(needEncodeContent, null);
      presenter.listCall = presenter.apiService.fetchData(encodeContent, needEncodeContent, params.get("tenant"), authToken, params.get("timeStamp"), encryptKey, params.get("version"), params.get("UserAgent"));
      // forceRequest=false lets a network failure fall back to the column's cached copy.
      presenter.listCall.enqueue(new ColumnResponseCallback(this,encryptKey,deviceID,needEncodeContent,false));
    } catch (GeneralSecurityException e) {
      // On a signing failure nothing is sent, and callback gets no outcome after its onStart.
      e.printStackTrace();
    }

  }

  @Override
  public void onStart() {

  }
}
