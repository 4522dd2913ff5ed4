/*
 * Stores each field of the chosen city as a separate string in the default preferences, through
 * one private getter and setter pair. Each field can therefore be written on its own, and none is
 * tied to the others.
 */
package cn.calsaza.function.util;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The app's chosen city (name, id, domain and its JSON), kept in the default SharedPreferences.
 * Each getter gives "" when nothing is stored.
 */
public class SiteCityUtils {

    /**
     * Each key is distinct and prefixed with the class name, so these entries do not clash with
     * other keys in the same preferences file.
     */
    private static final String CITY_NAME = "SiteCityUtils_cityName";
    private static final String CITY_ID = "SiteCityUtils_cityId";
    private static final String CITY_DOMAIN = "SiteCityUtils_cityDomain";
    private static final String CITY_JSON = "SiteCityUtils_cityJson";

    private static String get(Context context, String key) {
        // Going through the application context keeps no activity referenced; a missing key falls
        // back to the default given here.
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).getString(key, "");
    }

    private static void update(Context context, String key, String value) {
        // apply() commits in the background, and each update opens its own edit, so several
        // updates in a row are separate writes.
        PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).edit().putString(key, value).apply();
    }

    public static String getAppCityName(Context context) {
        return get(context, CITY_NAME);
    }

    public static void updateAppCityName(Context context, String name) {
        update(context, CITY_NAME, name);
    }

    public static void updateAppCityId(Context context, String cityId) {
        update(context, CITY_ID, cityId);
    }

    public static String getAppCityDomain(Context context) {
        return get(context, CITY_DOMAIN);
    }

    public static void updateAppCityDomain(Context context, String domain) {
        update(context, CITY_DOMAIN, domain);
    }

    public static String getAppCityJson(Context context) {
        return get(context, CITY_JSON);
    }

    public static void updateAppCityJson(Context context, String json) {
        update(context, CITY_JSON, json);
    }
}
