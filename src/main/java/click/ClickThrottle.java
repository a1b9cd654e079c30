package click;

/** Drops a click that follows the last one too closely. */
public class ClickThrottle {
    private static final long INTERVAL_MS = 500;
    private static long lastClick;

    /** True when the last click was less than half a second ago; otherwise this click counts. */
    public static synchronized boolean isFastClick() {
        long now = System.currentTimeMillis();
        if (now - lastClick < INTERVAL_MS) {
            return true;
        }
        lastClick = now;
        return false;
    }
}
