/*
 * Process-wide static login flags and one Session object whose public unionId may be set from
 * anywhere. Nothing here saves them, so they start from their defaults whenever the class is
 * loaded.
 */
package core;

/** The user's session state. */
public class ApiCallback {
    /** Set when the user logs in, cleared when he logs out. */
    public static boolean isLogined;
    /** Set when a third-party login is allowed for this user. */
    public static boolean isApproveThird;

    private static final Session session = new Session();

    /** The login an H5 page made in the app's web views. */
    public static Session getSession() {
        return session;
    }

    /** An H5 login: the WeChat unionId it was made with, null when there is none. */
    public static class Session {
        public String unionId;

        public String getUnionId() {
            return unionId;
        }
    }
}
