/*
 * One callback carrying the refresh flag, the link and file ids, and an extra text.
 */
package app.newsdetail.presenter;

/** Told on each refresh of a live article that the user is still watching it. */
public interface LiveView {
    void loadSeeLiving(boolean refresh, int linkID, int fileId, String extra);
}
