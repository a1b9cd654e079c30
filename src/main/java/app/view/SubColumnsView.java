/*
 * The reply arrives as raw text for the screen to parse.
 */
package app.view;

/** Receives the sub-columns reply of a column; "" when the load failed. */
public interface SubColumnsView {
    void getSubColumnsView(String result);
}
