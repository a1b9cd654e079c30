/*
 * Starts one page fetch of the user's own list for a given uid once a domain is available. It
 * signs the common parameters with the paging cursor and builds the query with the caller's uid
 * and the literal "2". The call is stored in presenter.myListCall, and the reply goes to
 * MyListResponseCallback along with the nonce and deviceID needed to decrypt it.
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

class MyListRequest implements ResultCallback<String> {

	final PoliticalPresenter presenter;
	final int rowNumber;
	final int lastFileId;
	/**
	 * This uid comes from the caller, is sent in the query, and is reused on a token retry. It is
	 * not part of the signed text.
	 */
	final String uid;
	MyListRequest(PoliticalPresenter presenter, int rowNumber, int lastFileId,  String uid) {
		this.presenter=presenter;
		this.rowNumber=rowNumber;
		this.lastFileId=lastFileId;
		this.uid=uid;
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
		String sign=null;
		try {
			// This uses the same key path and field order as ListRequest, so the same parameters
			// and cursor yield the same signed text for both lists.
			sign= SignUtils.sign(StringUtils.buildSignKey(domain, "/politics/getPoliticalList"),
					params.get("tenant") + nonce + params.get("timeStamp") + params.get("version") + params.get("appVersion")+resVersion + rowNumber +lastFileId + params.get("deviceID") + params.get("source"));
		}catch (GeneralSecurityException e){
			e.printStackTrace();
		}
		String infoParams = RequestParams.buildMyListParams("2", params.get("sid"),uid, lastFileId,rowNumber,params.get("deviceID"),params.get("source"),sign);

		ApiService easyDemoService = ApiFactory.create(ApiService.class);
		String key = StringUtils.buildUrl(infoParams, null);
		presenter.myListCall = easyDemoService.getPoliticsData(key, infoParams, params.get("tenant"),
				domain, params.get("timeStamp"), params.get("nonce"), params.get("version"),
				params.get("UserAgent"));

		presenter.myListCall.enqueue(new MyListResponseCallback(this, nonce, deviceID));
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
