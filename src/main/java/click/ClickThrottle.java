/*
 * Process-wide double-tap filter: every caller shares one static timestamp, so a quick tap
 * anywhere is suppressed.
 */
package click;

import android.os.SystemClock;

/** Tells a tap that follows the previous one too closely (a double tap) from a real one. */
public final class ClickThrottle {
    private static final long MIN_INTERVAL = 500;
    /**
     * Starts far in the past so the first tap always passes, and halving MIN_VALUE keeps now -
     * lastClick from overflowing.
     */
    private static long lastClick = Long.MIN_VALUE / 2;

    private ClickThrottle() {
    }

    /** True when the last tap that went through was less than half a second ago. */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        // A blocked tap leaves lastClick alone. For taps at 0, 300 and 600 ms, the 300 ms tap is
        // blocked and the 600 ms tap passes.
        if (now - lastClick < MIN_INTERVAL) {
            return true;
        }
        lastClick = now;
        return false;
    }
}
