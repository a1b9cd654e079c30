/*
 * One callback carries the page numbers asked for, whether the load succeeded, and the raw reply
 * text.
 */
package subscribeview;

/**
 * Receives a page of the user's subscribed columns. page and banPager are those the load was asked
 * with, so the screen knows which list the reply is for.
 */
public interface MySubView {
    void getMySubView(int page, int banPager, boolean success, String result);
}
