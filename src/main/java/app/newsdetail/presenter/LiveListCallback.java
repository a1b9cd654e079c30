/*
 * Bridges the token fetch and the live-list request for ArticleDetailPresenter. With a token, it
 * signs and sends the request and stores the call in presenter.request, so a later requestLiveList
 * or release can cancel it. On a token failure it passes the failure message straight to
 * handleLiveResponse.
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

class LiveListCallback implements ResultCallback<String> {
  final ArticleDetailPresenter presenter;
  final String articleId;
  final String uid;
  final int sortType;

  LiveListCallback(ArticleDetailPresenter presenter, String articleId, String uid, int sortType) {
    this.presenter = presenter;
    this.articleId = articleId;
    this.uid = uid;
    this.sortType = sortType;
  }

  @Override
  public void onFail(String exception) {
    presenter.handleLiveResponse(exception);
  }

  @Override
  public void onSuccess(String authToken) {

    HashMap<String,String> params = RequestParams.getCommonParams();
    String encryptKey = params.get("nonce");
    String deviceID = params.get("deviceID");
    String resVersion = params.get("resVersion");
    String signature = null;
    try {
      // listPosition and latestFileId are read from the presenter when the request is sent, so the
      // signature carries the same values as the URL built below.
      signature = SignUtils.sign(StringUtils.buildSignKey(authToken,"/api/getLiveListDy"),
              params.get("tenant") +
                      encryptKey +
                      params.get("timeStamp") +
                      params.get("version") +
                      params.get("appVersion") +
                      resVersion +
                      articleId +
                      uid +
                      presenter.listPosition +
                      presenter.latestFileId +
                      sortType +
                      params.get("deviceID") +
                      params.get("source"));
    } catch (GeneralSecurityException e) {
      // If signing fails, signature stays null and is passed to the URL builder as is.
      e.printStackTrace();
    }

    String needEncodeContent = RequestParams.buildLiveListUrl(uid,presenter.latestFileId, presenter.listPosition, articleId, sortType, 1, params.get("deviceID"), params.get("source"), signature);
    ApiService apiService = ApiFactory.create(ApiService.class);
    String encodeContent = StringUtils.buildUrl(needEncodeContent, null);
    presenter.request = apiService.fetchData(encodeContent, needEncodeContent, params.get("tenant"), authToken, params.get("timeStamp"), encryptKey, params.get("version"), params.get("UserAgent"));
    // The nonce and device id go with the response callback, which uses them to decrypt the reply.
    presenter.request.enqueue(new LiveListResponseCallback(this,encryptKey,deviceID));
  }

  @Override
  public void onStart() {

  }
}
