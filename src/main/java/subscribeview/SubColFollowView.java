package subscribeview;

/** A screen that follows and unfollows columns (the result goes to the listener it passes). */
public interface SubColFollowView {
}
