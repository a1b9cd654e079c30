/*
 * Each load makes one signed GET, signed with the article id, and puts the logged-in uid and a
 * fixed first argument into the URL. The reply reaches the view as a parsed count bean, or as an
 * error message.
 */
package app.newsdetail;

import com.galvovex.sbxiangxinews.newsdetail.bean.ArticalStatCountBean;
import com.galvovex.sbxiangxinews.welcome.presenter.BasePresenter;

import app.net.RequestManager;
import app.webview.RequestParams;
import callback.ResultCallback;

/** Loads an article's comment and praise counts and the user's marks on it from the server. */
public class ArticleStatPresenter implements BasePresenter {
    /**
     * Set to null by release. Both callbacks check it, so a late reply after the screen is gone
     * does nothing.
     */
    private ArticleStatView view;

    public ArticleStatPresenter(ArticleStatView view) {
        this.view = view;
    }

    /**
     * Lets a new screen take over, so replies that arrive later go to it.
     */
    public void attachView(ArticleStatView view) {
        this.view = view;
    }

    public void loadArticleStat(String articleId) {
        String uid = RequestParams.getCommonParams().get("uid");
        RequestManager.getInstance().signedGet("/api/getArticleStatDy", RequestParams.buildArticleStatUrl("xxtjb", articleId, uid), articleId, new ResultCallback<String>() {
            @Override
            public void onSuccess(String json) {
                if (view != null) {
                    view.getArticleStatCount(ArticalStatCountBean.objectFromData(json));
                }
            }

            @Override
            public void onError(String msg) {
                if (view != null) {
                    view.showError(msg);
                }
            }
        });
    }

    /** The screen is gone: answers still on their way are dropped. */
    public void release() {
        view = null;
    }
}
