/*
 * Gives one shared instance whose server root is read again from the system property on every
 * call, so a changed property applies to the next url built.
 */
package cn.calsaza.business;

/**
 * Where the site's API lives. The system property {@code calsaza.baseUrl} points the app at a
 * server; without it the app asks this machine.
 */
public class API {

    private static final API INSTANCE = new API();

    public static API getInstance() {
        return INSTANCE;
    }

    /**
     * The base url without a trailing slash, e.g. "http://localhost:8080".
     */
    public String getBaseUrl() {
        String url = System.getProperty("calsaza.baseUrl", "http://localhost:8080");
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }
}
