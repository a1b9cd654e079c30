/*
 * A view contract whose hooks all default to doing nothing, so implementers override only the
 * loading and error states they show.
 */
package base;

/** What every presenter's view is. */
public interface BaseView {
    default void showLoading() {
    }

    default void hideLoading() {
    }

    default void showNetError() {
    }

    default void showError(String msg) {
    }
}
