/*
 * Keeps a single cookie string in the app's default SharedPreferences, saved as a Gson-serialized
 * HNCookie under one key. updateHNCookie and clearUserCookie build that string as "name=value; "
 * pairs that include an expiry one year ahead, and they overwrite whatever was stored. getHNCookie
 * reads the string back and clearCookie removes it. With a null Context nothing is written and
 * reads give null.
 */
package cn.calsaza.function.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import cn.calsaza.nativeui.realm.HNCookie;

import com.google.gson.Gson;

import java.util.Date;
import java.util.Map;

public class CookieRealmHelper {

    /**
     * The one preferences key shared by every read and write in this class.
     */
    private static final String COOKIE = "CookieRealmHelper_cookie";

    /**
     * Goes through the application context, so every caller reads and writes the same default
     * preferences file.
     */
    private static SharedPreferences getPreferences(Context context) {
        if (context == null) {
            return null;
        }
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    public static void updateHNCookie(Context context, String oldCookie, String siteCityInfo) {
        //cookie 有效期一年
        Date date = new Date();
        // 1000L makes the product a long: 1000*60*60*24*365 = 31,536,000,000 ms (365 days), which
        // would overflow an int.
        date.setTime(System.currentTimeMillis() + 1000L * 60 * 60 * 24 * 365);
        StringBuilder cookie = new StringBuilder();
        if (TextUtils.isEmpty(oldCookie)) {
            cookie.append("expires").append("=").append(date).append("; ")
                    .append("HN_siteCityInfo")
                    .append("=").append(siteCityInfo).append("; ");
        } else {
            // Splitting on ";" leaves a leading space, as in " c=d", but splitCookie trims keys.
            // The result is a HashMap, so the pairs are written back in no fixed order.
            final Map<String, String> cookieMap = CookieUtils.splitCookie(oldCookie.trim().split(";"));
            // The map is only empty when the trimmed old string is made only of semicolons, such
            // as ";;". In that case split drops every empty piece and returns no elements.
            if (cookieMap.isEmpty()) {
                cookie.append("expires").append("=").append(date).append("; ")
                        .append("HN_siteCityInfo")
                        .append("=").append(siteCityInfo).append("; ");
            } else {
                //简单覆盖
                cookieMap.put("expires", String.valueOf(date));
                // Replaces any old expiry and city value and keeps every other old pair.
                cookieMap.put("HN_siteCityInfo", String.valueOf(siteCityInfo));

                for (Map.Entry<String, String> cookieEntry : cookieMap.entrySet()) {
                    cookie.append(cookieEntry.getKey())
                            .append("=")
                            .append(cookieEntry.getValue())
                            .append("; ");
                }
            }
        }
        HNCookie hnCookie = new HNCookie();
        hnCookie.setCookie(cookie.toString());
        String json = new Gson().toJson(hnCookie);
        SharedPreferences preferences = getPreferences(context);
        if (preferences == null) {
            return;
        }
        // apply() writes the change in the background; a later getHNCookie in this process already
        // sees the new value.
        preferences.edit().putString(COOKIE, json).apply();
    }

    public static HNCookie getHNCookie(Context context) {
        SharedPreferences preferences = getPreferences(context);
        if (preferences == null) {
            return null;
        }
        String json = preferences.getString(COOKIE, null);
        // A missing or empty entry gives null, so callers fall back to other sources.
        return TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, HNCookie.class);
    }

    public static void clearCookie(Context context) {
        SharedPreferences preferences = getPreferences(context);
        if (preferences == null) {
            return;
        }
        // Putting null removes the key, so getHNCookie returns null afterwards.
        preferences.edit().putString(COOKIE, null).apply();
    }

    /**
     * 清除当前的用户下的 cookie
     */
    public static void clearUserCookie(Context context) {

        //cookie 有效期一年
        Date date = new Date();
        date.setTime(System.currentTimeMillis() + 1000L * 60 * 60 * 24 * 365);

        HNCookie hnCookie = new HNCookie();
        // Keeps only the expiry and the app's city info and drops every other stored pair.
        hnCookie.setCookie("expires" + "=" + date + "; " + "HN_siteCityInfo" + "=" + SiteCityUtils.getAppCityJson(context) + "; ");

        String json = new Gson().toJson(hnCookie);
        SharedPreferences preferences = getPreferences(context);
        if (preferences == null) {
            return;
        }
        preferences.edit().putString(COOKIE, json).apply();
    }

}
