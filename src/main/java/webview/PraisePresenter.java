package webview;

/** Told the server's reply when a question is praised from a list row. */
public interface PraisePresenter {
    /** The reply: {praiseCount, qid}. */
    void priaseResult(String result);
}
