package app.shareview;

/** A screen that shares what it shows (ui.ShareView is the same type). */
public interface ShareView {
}
