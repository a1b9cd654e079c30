package app.shareview;

/** A screen that shares what it shows. */
public interface ShareView {
}
