/*
 * Builds and sends the signed request for one page of the activity list once RequestManager
 * supplies an app token. The page and typeId come from the loader's own fields. The sort type and
 * mode are read from the presenter when the token arrives. The call is stored in
 * presenter.activeListCall and sent through NewsListService together with the whole header map.
 * The reply goes to ActiveListResponseCallback along with the nonce and device id used for
 * signing.
 */
package activity.presenter;

import app.webview.RequestParams;

import com.galvovex.sbxiangxinews.ReaderApplication;
import com.galvovex.sbxiangxinews.activites.bean.ActivitesListBean;
import com.galvovex.sbxiangxinews.home.model.NewsListService;
import com.galvovex.sbxiangxinews.util.StringUtils;

import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.HashMap;

import callback.ResultCallback;
import crypto.SignUtils;

class ActiveListLoader implements ResultCallback<String> {
    final ActivitesPresenter presenter;
    final int page;
    final int typeId;

    ActiveListLoader(ActivitesPresenter presenter, int page, int typeId) {
        this.presenter = presenter;
        this.page = page;
        this.typeId = typeId;
    }

    @Override
    public void onSuccess(final String appToken) {
        // The header map is read once, so the signed nonce and timestamp match the headers passed
        // to NewsListService below.
        HashMap<String, String> headers = RequestParams.getCommonParams();
        try {
            final String nonce = headers.get("nonce");// 随机串
            final String deviceID = headers.get("deviceID");
            String resVersion = headers.get("resVersion");
            String path = "/activity/getActiveList";

            // Signed order: tenant, nonce, timeStamp, version, appVersion, resVersion, sortType,
            // page, deviceID, source; a missing header appends the text "null".
            StringBuilder strBuf = new StringBuilder();
            strBuf.append(headers.get("tenant"));
            strBuf.append(nonce);
            strBuf.append(headers.get("timeStamp"));
            strBuf.append(headers.get("version"));
            strBuf.append(headers.get("appVersion"));
            strBuf.append(resVersion);
            // sortType and page enter the signature, while typeId and mode are only sent in the
            // params.
            strBuf.append(presenter.sortType + "");
            strBuf.append(page + "");
            strBuf.append(headers.get("deviceID"));
            strBuf.append(headers.get("source"));

            // If signing throws, the catch below only prints the trace, so no list request is sent
            // and the view is not called.
            String signature = SignUtils.sign(StringUtils.buildSignKey(appToken, path), strBuf.toString());

            String params = RequestParams.buildActiveListParams(headers.get("sid"), presenter.sortType, typeId, headers.get("uid"),
                    presenter.mode, page, headers.get("deviceID"), headers.get("source"), signature);

            // The first argument is "1" when the application's olderVersion flag is set and "0"
            // otherwise.
            presenter.activeListCall = NewsListService.getInstance().requestNewsList(ReaderApplication.getInstace().olderVersion ? "1" : "0", params, headers, appToken, nonce);

            presenter.activeListCall.enqueue(new ActiveListResponseCallback(this, nonce, deviceID));

        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(String error) {
        // A failed token fetch always reports an empty list to getNewData, even for a load-more,
        // whereas the response callback checks reload and loadingMore.
        if (presenter.view != null) {
            presenter.view.getNewData(new ArrayList<ActivitesListBean>());
        }
    }

    @Override
    public void onStart() {

    }
}
