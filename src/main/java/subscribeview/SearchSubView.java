/*
 * One callback carries the search reply as raw text for the screen to parse.
 */
package subscribeview;

/** Receives the reply of a column search. */
public interface SearchSubView {
    void searchSubColumnsView(String result);
}
