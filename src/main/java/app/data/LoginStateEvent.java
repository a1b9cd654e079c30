/*
 * An immutable value: the flag is set once in the constructor and only read afterwards.
 */
package app.data;

/** The user's login changed: logged in or out. */
public class LoginStateEvent {
    public final boolean isLogin;

    public LoginStateEvent(boolean isLogin) {
        this.isLogin = isLogin;
    }
}
