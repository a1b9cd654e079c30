/*
 * Presenter that forwards subscription-list page requests to a single lazily created MySubLoader
 * bound to its view, always passing a fixed 10 as the third argument.
 */
package app.subscribe

import com.galvovex.sbxiangxinews.welcome.presenter.BasePresenter
import subscribeview.MySubView

class MySubPresenter(view: MySubView) : BasePresenter {
    private var view: MySubView? = view
    private var subPresenter: MySubLoader? = null
    fun loadMySubscriptions(
        page: Int,
        banPager: Int,
        pageNum: String,
        cid: String,
        isShowAr: String) {
        // The loader is built on the first call and reused after that; only the view is given to
        // it, and the other two constructor arguments are null.
        if (subPresenter == null) {
            subPresenter = MySubLoader(null, view, null)
        }
        // isShowAr is passed before cid here, the reverse of this method's own parameter order.
        subPresenter?.load(
            page,
            banPager,
            10,
            pageNum,
            isShowAr,
            cid
        )
    }

    override fun detachView() {
    }
}
