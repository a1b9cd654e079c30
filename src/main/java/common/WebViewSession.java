/*
 * One shared instance, created when the class loads, with a public suspended flag that any code
 * may read or write.
 */
package common;

/**
 * The state the app's web pages share: suspended is set while a page's request waits in another
 * app, so a screen coming back does not yet count it as unanswered.
 */
public class WebViewSession {
    private static final WebViewSession INSTANCE = new WebViewSession();
    public boolean suspended;

    public static WebViewSession getInstance() {
        return INSTANCE;
    }
}
