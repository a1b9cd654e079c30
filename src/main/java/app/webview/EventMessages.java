package app.webview;

import android.graphics.Bitmap;

/** The events the screens post on the app's EventBus. */
public class EventMessages {

    /** A detail screen was left. */
    public static class DetailExitEvent {
        public final boolean exit;
        public final boolean refresh;
        public final int position;

        public DetailExitEvent(boolean exit, boolean refresh, int position) {
            this.exit = exit;
            this.refresh = refresh;
            this.position = position;
        }
    }

    /** An ask-bar question was praised: its new count. */
    public static class PraiseEvent {
        public final int praiseCount;
        public final String qid;

        public PraiseEvent(int praiseCount, String qid) {
            this.praiseCount = praiseCount;
            this.qid = qid;
        }
    }

    /** A top image was loaded: the bitmap, and whether it is to be shown blurred. */
    public static class BitmapEvent {
        public final String url;
        public final boolean blur;
        public final Bitmap bitmap;

        public BitmapEvent(String url, boolean blur, Bitmap bitmap) {
            this.url = url;
            this.blur = blur;
            this.bitmap = bitmap;
        }
    }
}
