/*
 * Lists a presenter's lifecycle steps as default no-ops, so implementers override only the steps
 * they use.
 */
package com.galvovex.sbxiangxinews.welcome.presenter;

/** A screen's presenter; each step is optional. */
public interface BasePresenter {
    default void start() {
    }

    default void refresh() {
    }

    default void detachView() {
    }

    default void detach() {
    }

    default void onDestroy() {
    }

    default void onDetach() {
    }

    default void loadData() {
    }

    default void initialize() {
    }
}
