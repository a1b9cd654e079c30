package app.webview;

import com.galvovex.sbxiangxinews.audio.bean.AudioArticleBean;

import java.util.List;

/** The events the screens post to each other on the EventBus. */
public final class EventMessages {
    private EventMessages() {
    }

    /** The body of an article, as HTML, coming back from the body editor. */
    public static class ArticleContentEvent {
        public final String content;
        /** The body as the editor showed it. */
        public final String text;

        public ArticleContentEvent(String content, String text) {
            this.content = content;
            this.text = text;
        }
    }

    /** The publish pages close: the article was submitted. */
    public static class CloseEvent {
        public final String reason;

        public CloseEvent(String reason) {
            this.reason = reason;
        }
    }

    /** The choices made on page two of publishing an edited article, handed back to page one. */
    public static class PublishEvent {
        public final String pic1;
        public final String pic2;
        public final String pic3;
        public final List<AudioArticleBean.labelsBean> labels;
        public final int bigPic;
        public final int titleImageType;
        public final long linkID;

        public PublishEvent(String pic1, String pic2, String pic3, List<AudioArticleBean.labelsBean> labels, int bigPic, int titleImageType, long linkID) {
            this.pic1 = pic1;
            this.pic2 = pic2;
            this.pic3 = pic3;
            this.labels = labels;
            this.bigPic = bigPic;
            this.titleImageType = titleImageType;
            this.linkID = linkID;
        }
    }
}
