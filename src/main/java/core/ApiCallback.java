package core;

/** The user's session state. */
public class ApiCallback {
    /** Set when the user logs in, cleared when he logs out. */
    public static boolean isLogined;
    /** Set when a third-party login is allowed for this user. */
    public static boolean isApproveThird;
}
