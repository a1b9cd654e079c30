/*
 * Gets the parsed counts; failures arrive through BaseView's showError.
 */
package app.newsdetail;

import com.galvovex.sbxiangxinews.newsdetail.bean.ArticalStatCountBean;

import base.BaseView;

/** A screen that shows an article's counts (ArticleStatPresenter). */
public interface ArticleStatView extends BaseView {
    void getArticleStatCount(ArticalStatCountBean articleStat);
}
