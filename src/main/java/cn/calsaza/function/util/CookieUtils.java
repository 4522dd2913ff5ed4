/*
 * Copies the cookie string kept by CookieRealmHelper into the Tencent WebView SDK's CookieManager,
 * for the API base URL or a given URL, and can read or clear that cookie store. Stored strings are
 * cut into name/value pairs by splitCookie. The stored "expires" pair is taken out and added as an
 * attribute to each cookie that is set. Each method that changes the store ends with
 * CookieSyncManager.sync() before Lollipop, or flush() from Lollipop on.
 */
package cn.calsaza.function.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.calsaza.business.API;
import cn.calsaza.nativeui.realm.HNCookie;

import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Cookie管理工具类
 */
public class CookieUtils {

    private static final String TAG = "CookieUtils";
    /**
     * The same pair name that CookieRealmHelper writes the city info under.
     */
    private static final String KEY_SITECITY_INFO = "HN_siteCityInfo";

    /**
     * 同步Cookie
     */
    public static void syncCookieByCity(Context context, String info) {
        // If nothing is stored, it returns before any removal, so the WebView's existing cookies
        // stay in place.
        HNCookie hnCookie = CookieRealmHelper.getHNCookie(context);
        if (hnCookie == null) {
            return;
        }
        String cookieStr = hnCookie.getCookie();
        if (TextUtils.isEmpty(cookieStr)) {
            return;
        }
        CookieManager cookieManager = CookieManager.getInstance();
        // Here the pieces are split on "; " instead of the ";" used by syncCookie.
        final Map<String, String> cookieMap = splitCookie(cookieStr.trim().split("; "));

        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();
        // Every cookie is cleared first, so afterwards the store holds only the stored pairs.
        cookieManager.removeAllCookie();
        // This runs before the loop so that "expires" is never set as a cookie of its own.
        String expires = expiresAttribute(cookieMap);
        for (Map.Entry<String, String> entry : cookieMap.entrySet()) {
            if (KEY_SITECITY_INFO.equals(entry.getKey())) {
                // The stored city value is ignored and replaced by info. Only the WebView cookie
                // changes, not the saved string.
                cookieManager.setCookie(API.getInstance().getBaseUrl(), KEY_SITECITY_INFO + "=" + info + expires);
            } else {
                cookieManager.setCookie(API.getInstance().getBaseUrl(), entry.getKey() + "=" + entry.getValue() + expires);
            }
        }
        // Before Lollipop the change is pushed through CookieSyncManager; after it, flush() writes
        // cookies to storage.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(context).sync();
        } else {
            CookieManager.getInstance().flush();
        }
    }

    /**
     * url 为空时同步到 baseUrl
     */
    public static void syncCookie(Context context, String url) {
        String baseUrl = API.getInstance().getBaseUrl();
        HNCookie hnCookie = CookieRealmHelper.getHNCookie(context);
        // With nothing stored, it rereads the WebView's own decoded cookie for the base URL and
        // sets those pairs again.
        String cookieStr = hnCookie != null ? hnCookie.getCookie() : getCookie();
        if (TextUtils.isEmpty(cookieStr)) {
            return;
        }
        CookieManager cookieManager = CookieManager.getInstance();
        final Map<String, String> cookieMap = splitCookie(cookieStr.trim().split(";"));

        cookieManager.setAcceptCookie(true);
        // Only session cookies are removed here. Other cookies stay, and any with the same name
        // are overwritten.
        cookieManager.removeSessionCookie();

        String expires = expiresAttribute(cookieMap);
        for (Map.Entry<String, String> entry : cookieMap.entrySet()) {
            // For example, with url empty, pair a=b and expires E, the call sets "a=b; expires=E"
            // on the base URL.
            cookieManager.setCookie(TextUtils.isEmpty(url) ? baseUrl : url, entry.getKey() + "=" + entry.getValue() + expires);
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(context).sync();
        } else {
            CookieManager.getInstance().flush();
        }
    }

    /**
     * 清除Cookie
     */
    public static void removeCookie(Context context) {
        // With a null context it returns before touching the cookie store.
        if (context == null) {
            return;
        }
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeSessionCookie();
        cookieManager.removeAllCookie();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(context).sync();
        } else {
            CookieManager.getInstance().flush();
        }
    }


    @NonNull
    public static String getRealmCookieStr(Context context) {
        HNCookie hnCookie = CookieRealmHelper.getHNCookie(context);
        // Prefers the stored string and falls back to the WebView's live cookie for the base URL.
        return hnCookie != null ? hnCookie.getCookie() : getCookie();
    }

    public static String getCookie() {
        String cookie = CookieManager.getInstance().getCookie(API.getInstance().getBaseUrl());
        // TextUtils.isEmpty also covers a null result when no cookie is set.
        if (TextUtils.isEmpty(cookie)) {
            return "";
        }
        try {
            // Turns percent-escapes back into characters, for example "%20" into a space. Every
            // Java platform supports UTF-8, so the catch path is not expected.
            return URLDecoder.decode(cookie, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Takes the stored expiry out of the pairs: it is no cookie of its own, but the expiry
     * attribute that each cookie is set with ("" when none is stored).
     */
    private static String expiresAttribute(Map<String, String> cookieMap) {
        // remove() changes the caller's map, which keeps the loops that follow from sending
        // expires as a pair.
        String expires = cookieMap.remove("expires");
        return expires == null ? "" : "; expires=" + expires;
    }

    /**
     * A null or empty array gives an empty map. Keys are trimmed, values are kept whole, and a
     * repeated key keeps its last value.
     */
    static Map<String, String> splitCookie(String[] arr) {
        Map<String, String> cookie = new HashMap<>();
        if (arr == null || arr.length == 0) {
            return cookie;
        }
        for (String kv : arr) {
            // For example, " a=b=c" stores "a" with "b=c". Both "a=" and "a" store an empty value.
            String[] kvArr = kv.split("=", 2);
            if (kvArr.length == 1) {
                cookie.put(kvArr[0].trim(), "");
            } else {
                cookie.put(kvArr[0].trim(), kvArr[1]);
            }
        }
        return cookie;
    }
}
