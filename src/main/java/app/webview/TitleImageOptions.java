/*
 * Fixed label arrays for choosing a title image; an index equals the type number, and the video
 * list lacks type 2.
 */
package app.webview;

/** The kinds of title image an article can have, in the order of their type numbers. */
public final class TitleImageOptions {
    private TitleImageOptions() {
    }

    /** 0 left small image, 1 big image, 2 three images. */
    public static final String[] normalTypes = {"左小图", "大图", "三图"};

    /** A video article has one title image: left small or big. */
    public static final String[] videoTypes = {"左小图", "大图"};
}
