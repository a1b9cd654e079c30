package app.webview;

/** The app's session and upload calls. */
public class ApiClient {
}
