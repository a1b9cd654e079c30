/*
 * Delivers the feed's success flag and raw text, and tells the screen to end its loading state.
 */
package subscribeview;

/** Receives a column's detail feed. */
public interface SubDetailView {
    void getSubDetailViewK(boolean success, String result);

    void hideLoading();
}
