/*
 * Stand-in for com.tencent.smtt.sdk.CookieManager (Tencent's X5 web SDK, not served on Maven
 * Central). It hands every call on to the platform's android.webkit.CookieManager.
 */
package com.tencent.smtt.sdk;

public class CookieManager {

    private final android.webkit.CookieManager manager;

    private CookieManager(android.webkit.CookieManager manager) {
        this.manager = manager;
    }

    public static CookieManager getInstance() {
        return new CookieManager(android.webkit.CookieManager.getInstance());
    }

    public void setAcceptCookie(boolean accept) {
        manager.setAcceptCookie(accept);
    }

    public void setCookie(String url, String value) {
        manager.setCookie(url, value);
    }

    public String getCookie(String url) {
        return manager.getCookie(url);
    }

    @SuppressWarnings("deprecation")
    public void removeSessionCookie() {
        manager.removeSessionCookie();
    }

    @SuppressWarnings("deprecation")
    public void removeAllCookie() {
        manager.removeAllCookie();
    }

    public void flush() {
        manager.flush();
    }
}
