/*
 * Holds the view, the cache and a public retry counter for sub-column loads. Each load starts by
 * asking RequestManager for a token with a SubColumnsRequest, and this class also builds the query
 * URL that request sends.
 */
package app.subscribe;

import com.galvovex.sbxiangxinews.ReaderApplication;

import cache.CacheManager;
import app.net.RequestManager;
import app.view.SubColumnsView;

public class SubColumnsPresenter {
    public CacheManager preferences;
    SubColumnsView view;
    /**
     * Counts reloads after an invalid token. SubColumnsCallback stops reloading once this reaches
     * 3 and reports the failure.
     */
    public int retryCount = 0;

    public SubColumnsPresenter(SubColumnsView mView) {
        this.view = mView;
        // The cache comes from the application context. SubColumnsCallback removes "app_token"
        // from it when the server reports an invalid token.
        preferences = CacheManager.getInstance(ReaderApplication.applicationContext);
    }

    public void loadSubColumns(String uid, String columnId) {
        RequestManager.getInstance().fetchAppToken(new SubColumnsRequest(this, uid, columnId));
    }

    final String buildSubColumnsUrl(String cid, String uid, String deviceId, String subscribe, String source, String sign) {
        // The query order is cid, deviceID, userSubscribe, uid, source, sign, which differs from
        // this method's parameter order.
        String url = "https://h5.news.example/api/".replace("api/", "") + "subscribe/getSubColumnsDy?sid=YOUR_SITE_ID&cid=" + cid + "&deviceID=" + deviceId
                + "&userSubscribe=" + subscribe + "&uid=" + uid + "&source=" + source + "&sign=" + sign;
        return url;
    }

}
