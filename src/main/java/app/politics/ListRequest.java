/*
 * Starts one page fetch of the politics list once a domain is available. It signs the common
 * parameters together with the paging cursor, builds the list query with the presenter's keyword
 * and the column id, and enqueues the call into presenter.listCall with a ListResponseCallback.
 * The cursor and column id stay on this object so the response side can reissue the same page.
 */
package app.politics;

import app.webview.RequestParams;

import callback.ResultCallback;

import com.galvovex.sbxiangxinews.util.StringUtils;

import java.security.GeneralSecurityException;
import java.util.HashMap;

import api.ApiFactory;
import api.ApiService;

import crypto.SignUtils;

class ListRequest implements ResultCallback<String> {
    final PoliticalPresenter presenter;
    /**
     * rowNumber and lastFileId form the paging cursor, and both are signed and sent.
     */
    final int rowNumber;
    final int lastFileId;
    final String columnId;
    ListRequest(PoliticalPresenter presenter, int rowNumber, int lastFileId, String columnId) {
        this.presenter=presenter;
        this.rowNumber=rowNumber;
        this.lastFileId=lastFileId;
        this.columnId=columnId;
    }

    @Override
    public void onCache(String object) {
    }

    @Override
    public void onSuccess(final String domain) {
        HashMap<String, String> params = RequestParams.getCommonParams();
        final String nonce = params.get("nonce");
        final String deviceID = params.get("deviceID");

        String resVersion = params.get("resVersion");
        // Unlike MyListRequest, the uid here comes from the common parameters, not from the
        // caller.
        String uid=params.get("uid");
        String sign=null;
        try {
            // The concatenation is textual. With rowNumber 20 and lastFileId 105, the signed text
            // holds 20105 between resVersion and deviceID.
            sign= SignUtils.sign(StringUtils.buildSignKey(domain, "/politics/getPoliticalList"),
                    params.get("tenant") + nonce + params.get("timeStamp") + params.get("version") + params.get("appVersion")+resVersion + rowNumber +lastFileId + params.get("deviceID") + params.get("source"));
        }catch (GeneralSecurityException e){
            e.printStackTrace();
        }

        // keyword is read when the query is built, so setKeyword must happen before loadList to
        // affect this page. The literal "1" sits where MyListRequest passes "2".
        String infoParams = RequestParams.buildListParams(columnId, uid, "1", presenter.keyword, params.get("sid"), lastFileId, rowNumber, params.get("deviceID"), params.get("source"),sign);
        ApiService easyDemoService = ApiFactory.create(ApiService.class);
        String key = StringUtils.buildUrl(infoParams, null);
        presenter.listCall = easyDemoService.getPoliticsData(key, infoParams, params.get("tenant"),
                domain, params.get("timeStamp"), params.get("nonce"), params.get("version"),
                params.get("UserAgent"));
        presenter.listCall.enqueue(new ListResponseCallback(this, nonce, deviceID));
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onError(String error) {
        if (presenter.view != null) {
            presenter.view.showError("");
            presenter.view.hideLoading();
        }
    }
}
