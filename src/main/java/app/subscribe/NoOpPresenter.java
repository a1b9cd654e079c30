/*
 * Final BasePresenter implementation with an empty body and no fields.
 */
package app.subscribe;

import com.galvovex.sbxiangxinews.welcome.presenter.BasePresenter;

public final class NoOpPresenter implements BasePresenter {
}
