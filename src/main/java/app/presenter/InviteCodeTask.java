/*
 * Builds, signs and enqueues the invite-code activation request once RequestManager.fetchAppToken,
 * which receives this task, calls onSuccess with the domain string. The common request params
 * supply the uid, nonce, device and version fields. These are joined in a fixed order with the
 * code and signed with a key built from the domain and endpoint, so the server must rebuild the
 * same string. Any earlier presenter.call still running is cancelled first, so InviteCodeCallback
 * sees only the latest request. Errors from here or from the callback reach the view as
 * registInvitedCode(false, msg).
 */
package app.presenter;

import app.webview.RequestParams;

import com.galvovex.sbxiangxinews.util.StringUtils;

import callback.ResultCallback;
import api.ApiFactory;
import api.ApiService;
import crypto.SignUtils;

import java.util.HashMap;

class InviteCodeTask implements ResultCallback<String> {
    final String code;
    final RegisterPresenter presenter;


    InviteCodeTask(RegisterPresenter presenter, String code) {
        this.presenter = presenter;
        this.code = code;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onError(String errorMsg) {
        // With no view attached, the error is dropped.
        if (presenter.view != null)
            presenter.view.registInvitedCode(false, errorMsg);
    }


    @Override
    public void onSuccess(String domainUrl) {
        HashMap<String, String> headers = RequestParams.getCommonParams();
        try{
            final String uid = headers.get("uid");
            final String nonce = headers.get("nonce");
            final String deviceID = headers.get("deviceID");
            final String resVersion = headers.get("resVersion");

            String sign = "";
            String endPoint = "/api/activateInviteDy";
            try {
                String signKey = StringUtils.buildSignKey(domainUrl, endPoint);
                // The concatenation order is part of the signature contract; a null header value
                // is appended as the text null.
                String signData = headers.get("tenant") + nonce + headers.get("timeStamp") + headers.get("version")
                        + headers.get("appVersion") + resVersion + uid + code
                        + deviceID
                        + headers.get("source");
                // If signing throws, sign stays "" and the request is still sent with an empty
                // sign.
                sign = SignUtils.sign(signKey, signData);
            } catch (Exception e) {
                e.printStackTrace();
            }

            ApiService apiService = ApiFactory.create(ApiService.class);


            // Cancelling before replacing keeps one invite request in flight per presenter.
            if (presenter.call != null && !presenter.call.isCanceled()) {
                presenter.call.cancel();
            }

            String reqUrl = presenter.buildInviteUrl(code, sign);
            // wToken is derived from the full request URL, which already carries the sign.
            String wToken =   StringUtils.buildUrl(reqUrl,null);



            presenter.call = apiService.activateInviteCode(

                    wToken,
                    reqUrl,
                    headers.get("tenant"),
                    domainUrl, headers.get("timeStamp"),
                    nonce,
                    headers.get("version"),
                    headers.get("UserAgent"));

            // uid comes from the same params snapshot used for signing; the callback reuses it
            // when it resubmits after a token error.
            presenter.call.enqueue(new InviteCodeCallback(this, uid));


        }catch (Exception e){
            // Any exception while building or enqueuing reports an empty message to the view.
            e.printStackTrace();
            onError("");
        }


    }


}
