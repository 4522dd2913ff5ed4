/*
 * Robolectric tests of the cookie helpers. The first test covers the stored HN cookie: splitting
 * it into pairs, replacing its expiry and city pairs while keeping the rest, and the difference
 * between clearing the user part and clearing everything. The second test covers copying that
 * cookie into the WebView CookieManager, falling back to the WebView's own cookies when nothing is
 * stored, and removing them all.
 */
package cn.calsaza.function.util;

import static org.junit.Assert.*;

import android.content.Context;
import android.webkit.CookieManager;

import cn.calsaza.business.API;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CookieRulesTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void storedCookieKeepsOnePairPerKey() {
        // Keys are trimmed and split at the first '=', so "ab==" stays whole; a key with no '='
        // maps to an empty string.
        assertEquals(Map.of("a", "1", "t", "ab==", "b", "", "c", ""), CookieUtils.splitCookie("a=1; t=ab==;b ; c=".split(";")));

        // An empty cookie still comes back with an expires pair and then the city pair, each
        // followed by "; ".
        CookieRealmHelper.updateHNCookie(app, "", "J");
        assertTrue(CookieRealmHelper.getHNCookie(app).getCookie().matches("expires=[^;]+; HN_siteCityInfo=J; "));
        // The old expires and HN_siteCityInfo pairs are dropped and replaced, while a and t are
        // kept.
        CookieRealmHelper.updateHNCookie(app, "a=1; t=ab==; expires=x; HN_siteCityInfo=old", "new");
        String cookie = CookieRealmHelper.getHNCookie(app).getCookie();
        Map<String, String> pairs = CookieUtils.splitCookie(cookie.split(";"));
        assertEquals("1ab==new", pairs.get("a") + pairs.get("t") + pairs.get("HN_siteCityInfo"));
        assertFalse(cookie, cookie.contains("old") || cookie.contains("expires=x"));

        // clearUserCookie rebuilds the cookie from the city stored through SiteCityUtils, which is
        // K here.
        SiteCityUtils.updateAppCityJson(app, "K");
        CookieRealmHelper.clearUserCookie(app);
        assertTrue(CookieRealmHelper.getHNCookie(app).getCookie().matches("expires=[^;]+; HN_siteCityInfo=K; "));
        // clearCookie removes the stored record itself, so getHNCookie returns null.
        CookieRealmHelper.clearCookie(app);
        assertNull(CookieRealmHelper.getHNCookie(app));
    }

    @Test
    public void webViewCookiesFollowTheStoredOne() {
        CookieManager.getInstance().setCookie(API.getInstance().getBaseUrl(), "z=9");
        // With nothing stored, the WebView cookies of the base URL are returned, and
        // syncCookieByCity leaves them unchanged.
        assertEquals("z=9", CookieUtils.getRealmCookieStr(app));
        CookieUtils.syncCookieByCity(app, "K");
        assertEquals("z=9", CookieUtils.getCookie());

        CookieRealmHelper.updateHNCookie(app, "a=1", "J");
        assertEquals(CookieRealmHelper.getHNCookie(app).getCookie(), CookieUtils.getRealmCookieStr(app));
        CookieUtils.syncCookie(app, null);
        String cookie = CookieUtils.getCookie();
        // the stored expiry is set on each cookie, not as a cookie of its own
        assertTrue(cookie, cookie.contains("a=1") && cookie.contains("HN_siteCityInfo=J") && !cookie.contains("expires"));
        // The WebView city pair changes from J to K while a=1 stays.
        CookieUtils.syncCookieByCity(app, "K");
        cookie = CookieUtils.getCookie();
        assertTrue(cookie, cookie.contains("a=1") && cookie.contains("HN_siteCityInfo=K") && !cookie.contains("=J"));
        // syncCookieByCity changed only the WebView cookies, so syncing the stored cookie to
        // another URL still carries J.
        CookieUtils.syncCookie(app, "http://other.localhost/page");
        assertTrue(CookieManager.getInstance().getCookie("http://other.localhost/page").contains("HN_siteCityInfo=J"));

        CookieUtils.removeCookie(app);
        assertEquals("", CookieUtils.getCookie());
    }
}
