/*
 * Stand-in for com.tencent.smtt.sdk.CookieSyncManager (Tencent's X5 web SDK, not served on Maven
 * Central). It hands on to the platform's android.webkit.CookieSyncManager.
 */
package com.tencent.smtt.sdk;

import android.content.Context;

@SuppressWarnings("deprecation")
public class CookieSyncManager {

    private final android.webkit.CookieSyncManager manager;

    private CookieSyncManager(android.webkit.CookieSyncManager manager) {
        this.manager = manager;
    }

    public static CookieSyncManager createInstance(Context context) {
        return new CookieSyncManager(android.webkit.CookieSyncManager.createInstance(context));
    }

    public void sync() {
        manager.sync();
    }
}
