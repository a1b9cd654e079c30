/*
 * Adds to BaseView a loading state around an edit of the user's info.
 */
package views;

import base.BaseView;

/** A screen that edits the user's info; modifyInfo gets the server's reply text. */
public interface ModifyInfoView extends BaseView {
    void showLoading();

    void hideLoading();

    void modifyInfo(String result);
}
