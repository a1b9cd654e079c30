// Stand-in for the Aliyun video player view (the player SDK is not rebuilt): a plain view that
// keeps its screen mode and gesture setting; release takes it off the screen.
package com.aliplayer.model.widget;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class AliyunVodPlayerView extends FrameLayout {
    private final ControlView controlView = new ControlView();
    private AliyunScreenMode screenMode = AliyunScreenMode.Small;
    private boolean openGesture;

    public AliyunVodPlayerView(Context context) {
        super(context);
    }

    /** Releases the player. */
    public void z0() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    /** Lays the player out again for its screen mode. */
    public void j1() {
        requestLayout();
    }

    public void setScreenMode(AliyunScreenMode mode) {
        screenMode = mode;
    }

    public void setOpenGesture(boolean open) {
        openGesture = open;
    }

    public ControlView getmControlView() {
        return controlView;
    }

    /** The player's controls: they show the screen mode. */
    public static class ControlView {
        private AliyunScreenMode status = AliyunScreenMode.Small;

        public void setScreenModeStatus(AliyunScreenMode mode) {
            status = mode;
        }
    }
}
