/*
 * One shared instance holds the host URL, filled from the app config's serverUrl on its first
 * read. Both accessors are synchronized on that instance, so the first-read fill and a set can't
 * interleave.
 */
package share;

import com.galvovex.sbxiangxinews.ReaderApplication;

/**
 * The app's server address: the host every request goes to and the base of its H5 pages. It
 * starts from the bundled settings (serverUrl) and may be set anew.
 */
public class ServerConfig {
    private static final ServerConfig instance = new ServerConfig();
    private String hostUrl;

    public static ServerConfig getInstance() {
        return instance;
    }

    public synchronized void setHostUrl(String url) {
        // Drops one trailing slash, so paths can be appended with their own; for example, "host/"
        // becomes "host". A null url throws.
        hostUrl = url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    public synchronized String getHostUrl() {
        if (hostUrl == null) {
            setHostUrl(ReaderApplication.getInstace().getConfigBean().serverUrl);
        }
        return hostUrl;
    }

    /** Base of the H5 pages, the same server. */
    public String getBaseUrl() {
        return getHostUrl();
    }
}
