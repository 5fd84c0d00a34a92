/*
 * Builds server URLs and exposes the shared ad settings. The base is read from the system property
 * on every call, so changing the property affects the very next request.
 */
package app.zarchive.core;

/**
 * Where the archive server is, and the app's ad settings.
 */
public class AppConfig {
    /** The one AdConfig instance. */
    public static AdConfig adConfig = AdConfig.instance;

    /**
     * The base URL plus path. The base is a setting: the system property zarchive.api, with the
     * real host as its default.
     */
    public static String apiUrl(String path) {
        return System.getProperty("zarchive.api", "https://log-server.example/cakephp") + path;
    }
}
